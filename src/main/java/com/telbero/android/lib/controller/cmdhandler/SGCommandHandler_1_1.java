/*
 * Adds pass-through handling for the 1.1 client commands: scanner capture, mode and open, page
 * opening, tab showing and wallet button commands, each forwarded to the inherited visitor with
 * its web view. Everything else comes from SGCommandHandler_1_0, so a 1.0 command with the same
 * name still goes through the 1.0 method.
 */
package com.telbero.android.lib.controller.cmdhandler;

import com.telbero.android.lib.model.commands.client.v_1_1.SGgoogleWalletEnd_1_1;
import com.telbero.android.lib.model.commands.client.v_1_1.SGhideGoogleWalletButton_1_1;
import com.telbero.android.lib.model.commands.client.v_1_1.SGopenPage_1_1;
import com.telbero.android.lib.model.commands.client.v_1_1.SGopenScanner_1_1;
import com.telbero.android.lib.model.commands.client.v_1_1.SGscannerCaptureImage_1_1;
import com.telbero.android.lib.model.commands.client.v_1_1.SGsetScannerMode_1_1;
import com.telbero.android.lib.model.commands.client.v_1_1.SGshowGoogleWalletButton_1_1;
import com.telbero.android.lib.model.commands.client.v_1_1.SGshowTab_1_1;
import com.telbero.android.lib.view.custom.SGWebView;

/**
 * Handles the 1.1 scanner, page, tab and wallet commands by handing each one to visitor unchanged.
 * Each override replaces the inherited method, so this class adds no handling of its own for these
 * commands.
 */
public class SGCommandHandler_1_1 extends SGCommandHandler_1_0
{
	/**
	 * Every override here is final, so a further subclass cannot change how these commands reach
	 * the visitor.
	 */
	@Override
	public final void visit(SGWebView webView, SGscannerCaptureImage_1_1 scannerCaptureImage_1_1)
	{
		// The command is forwarded under its parameter name as it stands, with no check.
		visitor.visit(webView, scannerCaptureImage_1_1);
	}

	/**
	 * Overloads the 1.0 scanner open rather than replacing it, because the parameter type differs.
	 * Which method runs depends on the command's class.
	 */
	@Override
	public final void visit(SGWebView webView, SGopenScanner_1_1 openScanner_1_1)
	{
		visitor.visit(webView, openScanner_1_1);
	}

	@Override
	public final void visit(SGWebView webView, SGsetScannerMode_1_1 setScannerMode_1_1)
	{
		visitor.visit(webView, setScannerMode_1_1);
	}

	/**
	 * Sits next to the inherited 1.0 openPage overload; a 1.0 command never arrives here.
	 */
	@Override
	public final void visit(SGWebView webView, SGopenPage_1_1 openPage_1_1)
	{
		visitor.visit(webView, openPage_1_1);
	}

	/**
	 * Sits next to the inherited 1.0 showTab overload in the same way.
	 */
	@Override
	public final void visit(SGWebView webView, SGshowTab_1_1 showTab_1_1)
	{
		visitor.visit(webView, showTab_1_1);
	}

	/**
	 * The show and hide wallet button commands are forwarded separately. Neither records any
	 * button state here.
	 */
	@Override
	public final void visit(SGWebView webView, SGshowGoogleWalletButton_1_1 showGoogleWalletButton_1_1)
	{
		visitor.visit(webView, showGoogleWalletButton_1_1);
	}

	@Override
	public final void visit(SGWebView webView, SGhideGoogleWalletButton_1_1 hideGoogleWalletButton_1_1)
	{
		visitor.visit(webView, hideGoogleWalletButton_1_1);
	}

	/**
	 * The end of the wallet flow is its own command class, forwarded like the other two.
	 */
	@Override
	public final void visit(SGWebView webView, SGgoogleWalletEnd_1_1 sgGoogleWalletEnd_1_1)
	{
		visitor.visit(webView, sgGoogleWalletEnd_1_1);
	}
}
