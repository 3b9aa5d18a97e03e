/*
 * Smartphone main screen. It runs SGActivityMain's setup, then inflates the smartphone layout and
 * binds the inherited container fields to its views. It wires three test buttons to the listener
 * classes and forwards any "telbero" push value. Finally it either shows the server config dialog
 * or posts the app start.
 */
package com.telbero.android.view;

import android.os.Bundle;
import android.widget.Button;
import android.widget.FrameLayout;

import com.telbero.android.app10876.R;
import com.telbero.android.lib.controller.Interface.Identifiable;
import com.telbero.android.lib.view.custom.container.SGPushOverlayContainer;
import com.telbero.android.lib.view.custom.container.SGSplashScreenContainer;
import com.telbero.android.lib.view.custom.dialog.SGServerConfigDialog;

public class SGActivitySmartphone extends SGActivityMain implements Identifiable {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Must run first: it initializes the library, and isDebugMode below reads the debug mode
		// set there.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.a_smartphone_main_layout);

		// findViewById finds these views only after setContentView; the fields are inherited, not
		// declared here.
		mainContentLayout = (FrameLayout) findViewById(R.id.flMainContentSmartphone);
		navigationBarLayout = (FrameLayout) findViewById(R.id.flNavigationBarSmartphone);
		menuBarLayout = (FrameLayout) findViewById(R.id.flMenuBarSmartphone);
		splashScreenContainer = (SGSplashScreenContainer) findViewById(R.id.sgSplashScreenContainerSmartphone);
		pushOverlayContainer = (SGPushOverlayContainer) findViewById(R.id.sgPushOverlayContainerSmartphone);
		walletLayout = (FrameLayout) findViewById(R.id.flGoogleWalletContainerSmartphone);

		((Button) findViewById(R.id.testButtonAddFragment)).setOnClickListener(new AddFragmentClickListener(this));
		((Button) findViewById(R.id.testButtonRemoveFragment)).setOnClickListener(new RemoveFragmentClickListener(this));
		((Button) findViewById(R.id.testButtonConnectToGoogleApi)).setOnClickListener(new ConnectGoogleApiClickListener(this));

		// Reads the "telbero" extra that GcmIntentService puts on the notification's intent.
		handlePushNotification();

		// Example: a debug build with the preference unset (default 1) on a fresh create shows the
		// dialog, whose onProceed then posts the app start; after a rotation, savedInstanceState
		// is non-null, so postAppStart runs directly.
		if(isDebugMode() && getIntPreferenceOrDefault("show_server_config_dialog", 1) == 1 && savedInstanceState == null) {
			SGServerConfigDialog dialog = new SGServerConfigDialog();
			dialog.show(getSupportFragmentManager(), "SGServerConfigDialog");
		} else {
			postAppStart();
		}

	}

}
