/*
 * Shows a modal overlay whose content is a web page described by a presentNotification command.
 * showLayer adds the view, hooks the web view's listeners, starts loading the page and prepares
 * the content animations; nothing animates until onPageLoaded, which makes the layer visible,
 * plays both show animations and starts the optional timeout. The page receives viewWillAppear,
 * viewDidAppear, viewWillDisappear and viewDidDisappear in that order across show and hide.
 * provokeDismiss plays the hide animations, whose end leads through NotificationHideListener to
 * dismissLayer, which also releases the web view and the timer.
 */
package com.telbero.android.lib.view.custom.layer;

import android.os.CountDownTimer;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;

import com.telbero.android.lib.SGAnimationResources;
import com.telbero.android.lib.SGIdResources;
import com.telbero.android.lib.SGLayoutResources;
import com.telbero.android.lib.controller.Interface.CommandCallback;
import com.telbero.android.lib.controller.Interface.StateListener;
import com.telbero.android.lib.controller.Interface.WebViewHandler;
import com.telbero.android.lib.controller.WebViewEventRegistry;
import com.telbero.android.lib.controller.WebViewManager;
import com.telbero.android.lib.controller.util.VersionParser;
import com.telbero.android.lib.model.commands.SGCommand;
import com.telbero.android.lib.model.commands.client.v_1_0.SGpresentNotification_1_0;
import com.telbero.android.lib.view.SGActivityAbstract;
import com.telbero.android.lib.view.custom.SGWebView;

/**
 * Layer for displaying a notification.
 * 
 * 
 */
public final class NotificationLayer extends AbstractLayer implements StateListener, CommandCallback, WebViewHandler {
	
	private SGpresentNotification_1_0 notification;
	/**
	 * Package-visible so the show and hide runnables can send view events to the page.
	 */
	SGWebView webView;
	private int margin;
	private ViewGroup contentWrapper;
	private Animation contentShowAnimation;
	private Animation contentHideAnimation;
	private CountDownTimer timeoutTimer;
	private WebViewEventRegistry eventRegistry;
	
	@Override
	public final boolean isModal() {
		return true;
	}
	
	public NotificationLayer(final SGActivityAbstract activity, final SGpresentNotification_1_0 notification) {
		super(activity, SGLayoutResources.sg_layer_notification);
		
		this.notification = notification;
		
		contentWrapper = (ViewGroup) layerView.findViewById(SGIdResources.rlContentWrapper);
		webView = (SGWebView) layerView.findViewById(SGIdResources.wvNotification);
		margin = VersionParser.toPixels(20, SGActivityAbstract.displayDensity);
		
		// set content margin
		final RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) contentWrapper.getLayoutParams();
		params.bottomMargin = margin;
		params.topMargin = margin;
		params.rightMargin = margin;
		params.leftMargin = margin;
		
		eventRegistry = WebViewEventRegistry.getInstance();
		
		// The web view found in the layout is replaced by whatever WebViewManager returns for it,
		// bound to this notification.
		webView = WebViewManager.getInstance(activity).attachWebView(webView, "notification", null, this.notification);
	}
	
	@Override
	public final void onPageLoaded(final SGWebView view) {
		// contentShowAnimation is set only by showLayer, so a page that finishes loading before
		// showLayer has run, or after the activity starts finishing, shows nothing.
		if ((view != null) && (contentShowAnimation != null) && (showAnimation != null) && (activity != null) && !activity.isFinishing()) {
			
			// update intrinsic content size
			view.requestContentSize(true);
			
			webView.sendIntegerEvent("viewWillAppear", Integer.valueOf(1));
			
			// The layer is made visible only here, once the page has loaded.
			layerView.setVisibility(View.VISIBLE);
			
			contentWrapper.startAnimation(contentShowAnimation);
			layerView.startAnimation(showAnimation);
			
			if (notification != null) {
				if (notification.hasTimeOut()) {
					
					// Seconds become milliseconds and any running timer is replaced, so a second
					// page load restarts the countdown; for 4 seconds the timer runs 4000 ms with
					// a 4001 ms interval, so no tick fires.
					final int millisec = notification.getTimeOut() * 1000;
					
					// reset timer
					if (timeoutTimer != null) {
						timeoutTimer.cancel();
						timeoutTimer = null;
					} // end if
					
					timeoutTimer = new NotificationTimeoutTimer(this, millisec, millisec + 1);
					timeoutTimer.start();
					
				} // end if
				
				if (notification.hasNotificationParams()) {
					webView.sendTemplateUpdate(notification.getNotificationParamsJson());
				} // end if
			} // end if
		} // end if
		
	}
	
	/**
	 * An HTTP error of the web view is forwarded and then closes the layer without the hide
	 * animation.
	 */
	@Override
	public final void onHttpError(final SGWebView view, final int statusCode, final SGCommand command) {
		
		if (activity != null) {
			activity.onHttpError(view, statusCode, command);
		} // end if
		
		dismissLayer();
		
	}
	
	@Override
	public final void showLayer() {
		super.showLayer();
		
		// A show request while the show animation still runs closes the layer instead.
		if (animatingShow) {
			dismissLayer();
			return;
		} // end if
		
		if ((notification == null) || !(notification instanceof SGpresentNotification_1_0)) {
			dismissLayer();
		} else {
			
			if (webView != null) {
				
				webView.addHttpErrorListener(this);
				webView.addLifecycleListener(this);
				webView.addStateListener(this);
			} // end if
			
			final String url = notification.getSource();
			final String content = notification.getContent();
			final String baseUrl = notification.getBaseUrl();
			
			// let the activity handle the command if it can
			if (activity.isApiUrlCommand(notification)) {
				
				// Pages the activity recognises as API commands are fetched by the activity into
				// this web view; otherwise inline content with a base URL wins over a plain source
				// URL, and with neither nothing is loaded.
				activity.handleGetPage(webView, (SGCommand) notification);
				
			} else if (SGCommand.areValidAttributeValues(content, baseUrl)) {
				
				webView.loadDataWithBaseURL(baseUrl, content, "text/html", "utf-8", null);
			} else if (SGCommand.isValidAttributeValue(url)) {
				webView.loadUrl(url);
			} // end if
			
			// The speed factor scales a 300 ms base duration; an unparsable or negative value
			// falls back to 1, so "0.5" gives 150 ms, "2" gives 600 ms, "-1" gives 300 ms and "0"
			// gives 0 ms.
			double factor = 1D;
			
			if (notification.hasAnimationSpeedFactor()) {
				
				try {
					factor = Double.parseDouble(notification.getAnimationSpeedFactor());
					
					if (factor < 0) {
						factor = 1D;
					} // end if
				} catch (final RuntimeException e) {
					factor = 1D;
				} // end catch
			} // end if
			
			// Each presentation type pairs a show and a hide animation for the content; unknown
			// types fade like the centered type.
			switch (notification.getPresentationType()) {
				case PRESENTATION_TOP_TO_BOTTOM: {
					contentShowAnimation = AnimationUtils.loadAnimation(activity, SGAnimationResources.sg_pull_down_in);
					contentHideAnimation = AnimationUtils.loadAnimation(activity, SGAnimationResources.sg_pull_down_out);
					break;
				}
				
				case PRESENTATION_LEFT_TO_RIGHT: {
					contentShowAnimation = AnimationUtils.loadAnimation(activity, SGAnimationResources.sg_slide_in_left);
					contentHideAnimation = AnimationUtils.loadAnimation(activity, SGAnimationResources.sg_slide_out_right);
					break;
				}
				
				case PRESENTATION_CENTERED_FADE: {
					contentShowAnimation = AnimationUtils.loadAnimation(activity, SGAnimationResources.sg_fade_in);
					contentHideAnimation = AnimationUtils.loadAnimation(activity, SGAnimationResources.sg_fade_out);
					break;
				}
				case PRESENTATION_PUSH_BOTTOM: {
					contentShowAnimation = AnimationUtils.loadAnimation(activity, SGAnimationResources.sg_push_up_in);
					contentHideAnimation = AnimationUtils.loadAnimation(activity, SGAnimationResources.sg_pull_down_out);
					break;
				}
				case PRESENTATION_PUSH_TOP: {
					contentShowAnimation = AnimationUtils.loadAnimation(activity, SGAnimationResources.sg_pull_down_in);
					contentHideAnimation = AnimationUtils.loadAnimation(activity, SGAnimationResources.sg_push_up_out);
					break;
				}
				default: {
					contentShowAnimation = AnimationUtils.loadAnimation(activity, SGAnimationResources.sg_fade_in);
					contentHideAnimation = AnimationUtils.loadAnimation(activity, SGAnimationResources.sg_fade_out);
					break;
				}
			} // end switch
			
			final long duration = (long) (300.0 * factor);
			
			// The same duration applies to the content animations and to the layer's own fades, so
			// both parts move together.
			contentShowAnimation.setDuration(duration);
			contentHideAnimation.setDuration(duration);
			showAnimation.setDuration(duration);
			hideAnimation.setDuration(duration);
			
			// Only the content animations get listeners here, so their start and end drive
			// animatingShow, animatingHide and the appear and disappear events.
			contentShowAnimation.setAnimationListener(new NotificationShowListener(this));
			contentHideAnimation.setAnimationListener(new NotificationHideListener(this));
		} // end if
	}
	
	/**
	 * starts dismissing of layer by using a hide animation
	 */
	@Override
	public final void provokeDismiss() {
		super.provokeDismiss();
		
		// While a hide is already running, a further request removes the layer at once instead of
		// waiting for the animation.
		if (!animatingHide) {
			
			if (webView != null) {
				webView.sendIntegerEvent("viewWillDisappear", Integer.valueOf(1));
			} // end if
			
			if (contentWrapper != null) {
				contentWrapper.startAnimation(contentHideAnimation);
				layerView.startAnimation(hideAnimation);
			} // end if
		} else {
			dismissLayer();
		} // end if
	}
	
	/**
	 * removes layerView from view hierarchy
	 */
	@Override
	public final void dismissLayer() {
		// The base class removes the view and notifies the handler first; then the web view is
		// unregistered and released, the timer cancelled and the notification dropped, so a later
		// showLayer dismisses again.
		super.dismissLayer();
		
		if (eventRegistry != null) {
			eventRegistry.unregisterView(webView);
		} // end if
		
		// release webView
		if (webView != null) {
			webView.releaseWebView();
		} // end if
		
		// cancel timer
		if (timeoutTimer != null) {
			timeoutTimer.cancel();
			timeoutTimer = null;
		} // end if
		
		notification = null;
	}
}
