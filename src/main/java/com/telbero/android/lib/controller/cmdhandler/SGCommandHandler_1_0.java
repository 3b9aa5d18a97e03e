/*
 * Passes every 1.0 client command from a page's web view straight on to visitor, which is
 * inherited from SGCommandHandlerGeneral, without checking or changing the command. Java picks a
 * visit overload by the command's static type, so each command class needs its own method here and
 * a matching one on visitor. The web view that sent the command goes along with it, so visitor
 * acts on that view. The class keeps no fields of its own, so its behavior depends only on
 * visitor.
 */
package com.telbero.android.lib.controller.cmdhandler;

import com.telbero.android.lib.model.commands.client.v_1_0.SGbroadcastEvent_1_0;
import com.telbero.android.lib.model.commands.client.v_1_0.SGclearCache_1_0;
import com.telbero.android.lib.model.commands.client.v_1_0.SGcloseScanner_1_0;
import com.telbero.android.lib.model.commands.client.v_1_0.SGcloseView_1_0;
import com.telbero.android.lib.model.commands.client.v_1_0.SGdataResponse_1_0;
import com.telbero.android.lib.model.commands.client.v_1_0.SGflushTab_1_0;
import com.telbero.android.lib.model.commands.client.v_1_0.SGgetLocation_1_0;
import com.telbero.android.lib.model.commands.client.v_1_0.SGgetPushNotificationToken_1_0;
import com.telbero.android.lib.model.commands.client.v_1_0.SGgetWebStorageEntry_1_0;
import com.telbero.android.lib.model.commands.client.v_1_0.SGhideBackgroundMenu_1_0;
import com.telbero.android.lib.model.commands.client.v_1_0.SGhideMenuBar_1_0;
import com.telbero.android.lib.model.commands.client.v_1_0.SGhideNavigationBar_1_0;
import com.telbero.android.lib.model.commands.client.v_1_0.SGhideSplashScreen_1_0;
import com.telbero.android.lib.model.commands.client.v_1_0.SGonload_1_0;
import com.telbero.android.lib.model.commands.client.v_1_0.SGopenPageExtern_1_0;
import com.telbero.android.lib.model.commands.client.v_1_0.SGopenPage_1_0;
import com.telbero.android.lib.model.commands.client.v_1_0.SGopenScanner_1_0;
import com.telbero.android.lib.model.commands.client.v_1_0.SGpageSizeDidChange_1_0;
import com.telbero.android.lib.model.commands.client.v_1_0.SGpopTabToRoot_1_0;
import com.telbero.android.lib.model.commands.client.v_1_0.SGpopTab_1_0;
import com.telbero.android.lib.model.commands.client.v_1_0.SGpreloadView_1_0;
import com.telbero.android.lib.model.commands.client.v_1_0.SGpresentNotification_1_0;
import com.telbero.android.lib.model.commands.client.v_1_0.SGpushNotificationResponseFinished_1_0;
import com.telbero.android.lib.model.commands.client.v_1_0.SGpushNotificationResponse_1_0;
import com.telbero.android.lib.model.commands.client.v_1_0.SGrefreshPage_1_0;
import com.telbero.android.lib.model.commands.client.v_1_0.SGregisterEvents_1_0;
import com.telbero.android.lib.model.commands.client.v_1_0.SGreplacePage_1_0;
import com.telbero.android.lib.model.commands.client.v_1_0.SGsendDataRequest_1_0;
import com.telbero.android.lib.model.commands.client.v_1_0.SGsetAutologinKey_1_0;
import com.telbero.android.lib.model.commands.client.v_1_0.SGsetBackgroundMenu_1_0;
import com.telbero.android.lib.model.commands.client.v_1_0.SGsetFlashlightMode_1_0;
import com.telbero.android.lib.model.commands.client.v_1_0.SGsetMaintenanceMode_1_0;
import com.telbero.android.lib.model.commands.client.v_1_0.SGsetMenuBar_1_0;
import com.telbero.android.lib.model.commands.client.v_1_0.SGsetNavigationBarParams_1_0;
import com.telbero.android.lib.model.commands.client.v_1_0.SGsetNavigationBar_1_0;
import com.telbero.android.lib.model.commands.client.v_1_0.SGsetPage_1_0;
import com.telbero.android.lib.model.commands.client.v_1_0.SGsetScrollingEnabled_1_0;
import com.telbero.android.lib.model.commands.client.v_1_0.SGsetSplashScreen_1_0;
import com.telbero.android.lib.model.commands.client.v_1_0.SGsetTouchInputEnabled_1_0;
import com.telbero.android.lib.model.commands.client.v_1_0.SGsetVariable_1_0;
import com.telbero.android.lib.model.commands.client.v_1_0.SGsetViewProperties_1_0;
import com.telbero.android.lib.model.commands.client.v_1_0.SGsetWebStorageEntry_1_0;
import com.telbero.android.lib.model.commands.client.v_1_0.SGshareItem_1_0;
import com.telbero.android.lib.model.commands.client.v_1_0.SGshowAlert_1_0;
import com.telbero.android.lib.model.commands.client.v_1_0.SGshowBackgroundMenu_1_0;
import com.telbero.android.lib.model.commands.client.v_1_0.SGshowMenuBar_1_0;
import com.telbero.android.lib.model.commands.client.v_1_0.SGshowNavigationBar_1_0;
import com.telbero.android.lib.model.commands.client.v_1_0.SGshowSplashScreen_1_0;
import com.telbero.android.lib.model.commands.client.v_1_0.SGshowTab_1_0;
import com.telbero.android.lib.model.commands.client.v_1_0.SGstartMonitoringResources_1_0;
import com.telbero.android.lib.model.commands.client.v_1_0.SGstartScanner_1_0;
import com.telbero.android.lib.model.commands.client.v_1_0.SGstopMonitoringResources_1_0;
import com.telbero.android.lib.model.commands.client.v_1_0.SGstopScanner_1_0;
import com.telbero.android.lib.model.commands.client.v_1_0.SGtakeScreenshot_1_0;
import com.telbero.android.lib.model.commands.client.v_1_0.SGtoggleKeyboard_1_0;
import com.telbero.android.lib.model.commands.client.v_1_0._SGsetCurrentLocale_1_0;
import com.telbero.android.lib.model.commands.client.v_1_0._SGsetLocalization_1_0;
import com.telbero.android.lib.model.commands.client.v_1_0._SGupdateLocalization_1_0;

import com.telbero.android.lib.view.custom.SGWebView;

/**
 * Handles the 1.0 commands by handing each one to visitor unchanged.
 */
public class SGCommandHandler_1_0 extends SGCommandHandlerGeneral
{
	/**
	 * Like every method here, this one adds no checks. A null webView or command reaches visitor
	 * as it is, and anything visitor throws goes back to the caller of this visit.
	 */
	@Override
	public void visit(SGWebView webView, SGonload_1_0 command)
	{
		visitor.visit(webView, command);
	}

	/**
	 * Alerts and the notification command below each have their own overload, so visitor can tell
	 * them apart by type alone.
	 */
	@Override
	public void visit(SGWebView webView, SGshowAlert_1_0 command)
	{
		visitor.visit(webView, command);
	}

	@Override
	public void visit(SGWebView webView, SGpresentNotification_1_0 command)
	{
		visitor.visit(webView, command);
	}

	/**
	 * Forwarded on the calling thread with no delay or queueing; any ordering of commands comes
	 * from the order in which the caller invokes visit.
	 */
	@Override
	public void visit(SGWebView webView, SGcloseView_1_0 command)
	{
		visitor.visit(webView, command);
	}

	/**
	 * Cache clearing gets nothing extra here; what it affects is decided entirely by visitor.
	 */
	@Override
	public void visit(SGWebView webView, SGclearCache_1_0 command)
	{
		visitor.visit(webView, command);
	}

	@Override
	public void visit(SGWebView webView, SGtakeScreenshot_1_0 command)
	{
		visitor.visit(webView, command);
	}

	/**
	 * The mode flag inside the command is not read here; visitor reads it.
	 */
	@Override
	public void visit(SGWebView webView, SGsetMaintenanceMode_1_0 command)
	{
		visitor.visit(webView, command);
	}

	@Override
	public void visit(SGWebView webView, SGshareItem_1_0 command)
	{
		visitor.visit(webView, command);
	}

	/**
	 * Touch input, view properties, page size and scrolling commands (this one and the next three)
	 * all pass through untouched; their values are read only by visitor.
	 */
	@Override
	public void visit(SGWebView webView, SGsetTouchInputEnabled_1_0 command)
	{
		visitor.visit(webView, command);
	}

	@Override
	public void visit(SGWebView webView, SGsetViewProperties_1_0 command)
	{
		visitor.visit(webView, command);
	}

	@Override
	public void visit(SGWebView webView, SGpageSizeDidChange_1_0 command)
	{
		visitor.visit(webView, command);
	}

	@Override
	public void visit(SGWebView webView, SGsetScrollingEnabled_1_0 command)
	{
		visitor.visit(webView, command);
	}

	/**
	 * Preloading gets no handling here of its own; visitor decides what it does.
	 */
	@Override
	public void visit(SGWebView webView, SGpreloadView_1_0 command)
	{
		visitor.visit(webView, command);
	}

	/**
	 * Starting and stopping resource monitoring are separate classes, so each reaches its own
	 * visitor method and the handler never pairs them.
	 */
	@Override
	public void visit(SGWebView webView, SGstartMonitoringResources_1_0 command)
	{
		visitor.visit(webView, command);
	}

	@Override
	public void visit(SGWebView webView, SGstopMonitoringResources_1_0 command)
	{
		visitor.visit(webView, command);
	}

	/**
	 * Variable and web storage commands follow. Set and get are separate overloads, so a get can
	 * never run visitor's set handling.
	 */
	@Override
	public void visit(SGWebView webView, SGsetVariable_1_0 command)
	{
		visitor.visit(webView, command);
	}

	@Override
	public void visit(SGWebView webView, SGsetWebStorageEntry_1_0 command)
	{
		visitor.visit(webView, command);
	}

	@Override
	public void visit(SGWebView webView, SGgetWebStorageEntry_1_0 command)
	{
		visitor.visit(webView, command);
	}

	/**
	 * The key in the command is handed on unread and is not kept by this class.
	 */
	@Override
	public void visit(SGWebView webView, SGsetAutologinKey_1_0 command)
	{
		visitor.visit(webView, command);
	}

	@Override
	public void visit(SGWebView webView, SGrefreshPage_1_0 command)
	{
		visitor.visit(webView, command);
	}

	/**
	 * A request and its response are separate command classes, each forwarded on its own. This
	 * class does nothing to match a response to its request.
	 */
	@Override
	public void visit(SGWebView webView, SGsendDataRequest_1_0 command)
	{
		visitor.visit(webView, command);
	}

	@Override
	public void visit(SGWebView webView, SGdataResponse_1_0 command)
	{
		visitor.visit(webView, command);
	}

	@Override
	public void visit(SGWebView webView, SGtoggleKeyboard_1_0 command)
	{
		visitor.visit(webView, command);
	}

	/**
	 * Location and push token requests are forwarded like the rest. Any answer to the page comes
	 * from visitor, not from this method.
	 */
	@Override
	public void visit(SGWebView webView, SGgetLocation_1_0 command)
	{
		visitor.visit(webView, command);
	}

	@Override
	public void visit(SGWebView webView, SGgetPushNotificationToken_1_0 command)
	{
		visitor.visit(webView, command);
	}

	/**
	 * ResponseFinished and Response are distinct classes and reach distinct visitor overloads,
	 * even though their names overlap.
	 */
	@Override
	public void visit(SGWebView webView, SGpushNotificationResponseFinished_1_0 command)
	{
		visitor.visit(webView, command);
	}

	@Override
	public void visit(SGWebView webView, SGpushNotificationResponse_1_0 command)
	{
		visitor.visit(webView, command);
	}

	/**
	 * Event registration and event broadcast (next) are forwarded separately. This class keeps no
	 * list of registered events.
	 */
	@Override
	public void visit(SGWebView webView, SGregisterEvents_1_0 command)
	{
		visitor.visit(webView, command);
	}

	@Override
	public void visit(SGWebView webView, SGbroadcastEvent_1_0 command)
	{
		visitor.visit(webView, command);
	}

	/**
	 * Page replacement is forwarded like openPage and setPage below, each under its own overload.
	 */
	@Override
	public void visit(SGWebView webView, SGreplacePage_1_0 command)
	{
		visitor.visit(webView, command);
	}

	/**
	 * SGCommandHandler_1_1 adds an overload for the 1.1 class, so this 1.0 form is still the one
	 * called for 1.0 commands.
	 */
	@Override
	public void visit(SGWebView webView, SGshowTab_1_0 command)
	{
		visitor.visit(webView, command);
	}

	/**
	 * Flush, pop to root and pop are three separate tab commands. Each one reaches its own visitor
	 * method.
	 */
	@Override
	public void visit(SGWebView webView, SGflushTab_1_0 command)
	{
		visitor.visit(webView, command);
	}

	@Override
	public void visit(SGWebView webView, SGpopTabToRoot_1_0 command)
	{
		visitor.visit(webView, command);
	}

	@Override
	public void visit(SGWebView webView, SGpopTab_1_0 command)
	{
		visitor.visit(webView, command);
	}

	/**
	 * The background menu, navigation bar and menu bar each have a show, hide and set command, all
	 * forwarded the same way.
	 */
	@Override
	public void visit(SGWebView webView, SGshowBackgroundMenu_1_0 command)
	{
		visitor.visit(webView, command);
	}

	@Override
	public void visit(SGWebView webView, SGhideBackgroundMenu_1_0 command)
	{
		visitor.visit(webView, command);
	}

	@Override
	public void visit(SGWebView webView, SGsetBackgroundMenu_1_0 command)
	{
		visitor.visit(webView, command);
	}

	@Override
	public void visit(SGWebView webView, SGshowNavigationBar_1_0 command)
	{
		visitor.visit(webView, command);
	}

	@Override
	public void visit(SGWebView webView, SGhideNavigationBar_1_0 command)
	{
		visitor.visit(webView, command);
	}

	@Override
	public void visit(SGWebView webView, SGsetNavigationBar_1_0 command)
	{
		visitor.visit(webView, command);
	}

	/**
	 * Bar parameters are a separate class from setNavigationBar, so they arrive at visitor as a
	 * distinct call.
	 */
	@Override
	public void visit(SGWebView webView, SGsetNavigationBarParams_1_0 command)
	{
		visitor.visit(webView, command);
	}

	@Override
	public void visit(SGWebView webView, SGshowMenuBar_1_0 command)
	{
		visitor.visit(webView, command);
	}

	@Override
	public void visit(SGWebView webView, SGhideMenuBar_1_0 command)
	{
		visitor.visit(webView, command);
	}

	@Override
	public void visit(SGWebView webView, SGsetMenuBar_1_0 command)
	{
		visitor.visit(webView, command);
	}

	@Override
	public void visit(SGWebView webView, SGsetPage_1_0 command)
	{
		visitor.visit(webView, command);
	}

	/**
	 * The 1.1 subclass adds an overload for SGopenPage_1_1 next to this one, so a 1.0 command
	 * still comes here.
	 */
	@Override
	public void visit(SGWebView webView, SGopenPage_1_0 command)
	{
		visitor.visit(webView, command);
	}

	/**
	 * Opening a page outside the app is its own command class, kept apart from openPage.
	 */
	@Override
	public void visit(SGWebView webView, SGopenPageExtern_1_0 command)
	{
		visitor.visit(webView, command);
	}

	/**
	 * The three localization command classes keep their leading underscore; they are forwarded
	 * exactly like the others.
	 */
	@Override
	public void visit(SGWebView webView, _SGsetLocalization_1_0 command)
	{
		visitor.visit(webView, command);
	}

	@Override
	public void visit(SGWebView webView, _SGupdateLocalization_1_0 command)
	{
		visitor.visit(webView, command);
	}

	@Override
	public void visit(SGWebView webView, _SGsetCurrentLocale_1_0 command)
	{
		visitor.visit(webView, command);
	}

	/**
	 * Hiding, setting and showing the splash screen are three separate overloads.
	 */
	@Override
	public void visit(SGWebView webView, SGhideSplashScreen_1_0 command)
	{
		visitor.visit(webView, command);
	}

	@Override
	public void visit(SGWebView webView, SGsetSplashScreen_1_0 command)
	{
		visitor.visit(webView, command);
	}

	@Override
	public void visit(SGWebView webView, SGshowSplashScreen_1_0 command)
	{
		visitor.visit(webView, command);
	}

	/**
	 * The flashlight mode value is read by visitor, not here.
	 */
	@Override
	public void visit(SGWebView webView, SGsetFlashlightMode_1_0 command)
	{
		visitor.visit(webView, command);
	}

	/**
	 * The 1.1 subclass adds overloads for SGopenScanner_1_1 and other scanner commands; this 1.0
	 * open still handles 1.0 commands.
	 */
	@Override
	public void visit(SGWebView webView, SGopenScanner_1_0 command)
	{
		visitor.visit(webView, command);
	}

	/**
	 * Close, start and stop scanner are separate classes. This class does not check their order,
	 * so an order the scanner needs has to be enforced by visitor.
	 */
	@Override
	public void visit(SGWebView webView, SGcloseScanner_1_0 command)
	{
		visitor.visit(webView, command);
	}

	@Override
	public void visit(SGWebView webView, SGstartScanner_1_0 command)
	{
		visitor.visit(webView, command);
	}

	@Override
	public void visit(SGWebView webView, SGstopScanner_1_0 command)
	{
		visitor.visit(webView, command);
	}
}
