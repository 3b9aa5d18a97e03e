package com.telbero.android.lib.controller;

import android.annotation.SuppressLint;
import android.os.Build;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;

import com.telbero.android.lib.view.SGActivityAbstract;

/**
 * Single pass, once the width is measured, on contentLayout's observer. Unlike the hide listeners,
 * it writes neither the width tag nor host.savedMenuWidth.
 */
final class RightMarginLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
	
	/*
	 * Methods
	 */
	@SuppressLint("NewApi")
	@Override
	public final void onGlobalLayout() {
		
		// get the menu width
		int currentWidth = host.flMenuLayout.getWidth();
		
		if (hiddenWidth == 0) {
			hiddenWidth = currentWidth;
		}
		// Zero means not measured yet: the listener stays for a pass with the real width.
		if (hiddenWidth == 0) {
			return;
		}
		
		// remove global layout listener
		if (SGActivityAbstract.isSdkVersionAtLeast(Build.VERSION_CODES.JELLY_BEAN)) {
			host.contentLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
		} else {
			// deprecated
			host.contentLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
		}
		
		// move the menu out of view by a negative right margin
		RelativeLayout.LayoutParams mainLParams = (RelativeLayout.LayoutParams) host.flMenuLayout.getLayoutParams();
		mainLParams.rightMargin = hiddenWidth * -1;
		host.flMenuLayout.setLayoutParams(mainLParams);
		
		host.flMenuLayout.setVisibility(View.VISIBLE);
		
	}
	
	/*
	 * Attributes
	 */
	private int hiddenWidth;
	
	private SlideMenuGestureListener host;
	
	/*
	 * Constructors
	 */
	RightMarginLayoutListener(SlideMenuGestureListener host) {
		this.host = host;
		
		hiddenWidth = 0;
	}
	
} // end RightMarginLayoutListener
