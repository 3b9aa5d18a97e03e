package com.telbero.android.lib.controller;

import android.annotation.SuppressLint;
import android.os.Build;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;

import com.telbero.android.lib.SGIdResources;
import com.telbero.android.lib.view.SGActivityAbstract;

/**
 * Two passes like the hide listener, but the width is kept from the first nonzero reading and
 * removal is done on contentLayout's observer.
 */
final class LeftSlideLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
	
	/*
	 * Methods
	 */
	@SuppressWarnings("deprecation")
	@SuppressLint("NewApi")
	@Override
	public final void onGlobalLayout() {
		
		int currentWidth = host.flMenuLayout.getWidth();
		
		// Zero means not measured yet. A pass that still reads 0 leaves it at 0, so a later pass
		// takes the real width.
		if (hiddenWidth == 0) {
			hiddenWidth = currentWidth;
			// save the width for later use to get default width
			host.flMenuLayout.setTag(SGIdResources.widthBeforeHide, hiddenWidth);
		}
		
		if (!marginApplied) {
			// move the menu out of view by a negative left margin
			RelativeLayout.LayoutParams mainLParams = (RelativeLayout.LayoutParams) host.flMenuLayout.getLayoutParams();
			mainLParams.leftMargin = hiddenWidth * -1;
			host.flMenuLayout.setLayoutParams(mainLParams);
			
			// A width of 0 hides nothing yet; the pass with the real width applies it.
			marginApplied = hiddenWidth != 0;
		} else {
			// margin was already applied, make menu visible
			
			// remove global layout listener
			if (SGActivityAbstract.isSdkVersionAtLeast(Build.VERSION_CODES.JELLY_BEAN)) {
				// Removal happens on contentLayout's observer, so the listener must have been
				// added there for this to detach it.
				host.contentLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
				
			} else {
				// deprecated
				host.contentLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
			}
			
			host.flMenuLayout.setVisibility(View.VISIBLE);
			
		}
	}
	
	/*
	 * Attributes
	 */
	private boolean marginApplied;
	
	private int hiddenWidth;
	
	private SlideMenuGestureListener host;
	
	/*
	 * Constructors
	 */
	LeftSlideLayoutListener(SlideMenuGestureListener host) {
		this.host = host;
		
		hiddenWidth = 0;
		marginApplied = false;
	}
	
} // end LeftSlideLayoutListener
