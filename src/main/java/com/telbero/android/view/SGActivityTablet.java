/*
 * Tablet main screen, running the same sequence as SGActivitySmartphone on the tablet layout's
 * view ids: library setup, view binding, push forwarding, then dialog or app start.
 */
package com.telbero.android.view;

import android.os.Bundle;
import android.widget.FrameLayout;

import com.telbero.android.app10876.R;
import com.telbero.android.lib.controller.Interface.Identifiable;
import com.telbero.android.lib.view.custom.container.SGPushOverlayContainer;
import com.telbero.android.lib.view.custom.container.SGSplashScreenContainer;
import com.telbero.android.lib.view.custom.dialog.SGServerConfigDialog;

public class SGActivityTablet extends SGActivityMain implements Identifiable {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Runs first so the library is initialized and isDebugMode is set before the check below.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.a_tablet_main_layout);

		// Tablet layout ids. Unlike the smartphone activity, no test buttons are bound.
		mainContentLayout = (FrameLayout) findViewById(R.id.flMainContentTablet);
		navigationBarLayout = (FrameLayout) findViewById(R.id.flNavigationBarTablet);
		menuBarLayout = (FrameLayout) findViewById(R.id.flMenuBarTablet);
		splashScreenContainer = (SGSplashScreenContainer) findViewById(R.id.sgSplashScreenContainerTablet);
		pushOverlayContainer = (SGPushOverlayContainer) findViewById(R.id.sgPushOverlayContainerTablet);
		walletLayout = (FrameLayout) findViewById(R.id.flGoogleWalletContainerTablet);

		// Forwards a "telbero" value from a tapped push notification, if present.
		handlePushNotification();

		// The dialog appears only in debug mode with the preference at 1 (the default) and no
		// saved state; otherwise the app start is posted immediately.
		if(isDebugMode() && getIntPreferenceOrDefault("show_server_config_dialog", 1) == 1 && savedInstanceState == null) {
			SGServerConfigDialog dialog = new SGServerConfigDialog();
			dialog.show(getSupportFragmentManager(), "SGServerConfigDialog");
		} else {
			postAppStart();
		}
	}

}
