package com.telbero.android.lib.controller;

import android.annotation.SuppressLint;
import android.os.Build;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;

import com.telbero.android.lib.SGIdResources;
import com.telbero.android.lib.view.SGActivityAbstract;

/**
 * Single pass: records the width, pushes the menu past the right edge, shows it and unregisters on
 * the first callback.
 */
final class RightHideLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
	
	/*
	 * Methods
	 */
	@Override
	@SuppressLint("NewApi")
	public final void onGlobalLayout() {
		
		host.savedMenuWidth = host.flMenuLayout.getWidth();
		// Zero means not measured yet: the listener stays for a pass with the real width.
		if (host.savedMenuWidth == 0) {
			return;
		}
		// save the width for later use to get default width
		host.flMenuLayout.setTag(SGIdResources.widthBeforeHide, host.savedMenuWidth);
		
		RelativeLayout.LayoutParams menuLParams = (RelativeLayout.LayoutParams) host.flMenuLayout.getLayoutParams();
		// Full width as a negative right margin; a width of 300 gives rightMargin -300, set before
		// the menu becomes visible.
		menuLParams.rightMargin = host.savedMenuWidth * -1;
		host.flMenuLayout.setLayoutParams(menuLParams);
		
		host.flMenuLayout.setVisibility(View.VISIBLE);
		
		// remove global layout listener
		if (SGActivityAbstract.isSdkVersionAtLeast(Build.VERSION_CODES.JELLY_BEAN)) {
			host.flMenuLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
		} else {
			// deprecated
			host.flMenuLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
		}
		
	}
	
	private SlideMenuGestureListener host;
	
	/*
	 * Constructors
	 */
	RightHideLayoutListener(SlideMenuGestureListener host) {
		this.host = host;
	}
	
} // end RightHideLayoutListener
