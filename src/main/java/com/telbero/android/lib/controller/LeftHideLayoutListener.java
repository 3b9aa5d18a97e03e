package com.telbero.android.lib.controller;

import android.annotation.SuppressLint;
import android.os.Build;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;

import com.telbero.android.lib.SGIdResources;
import com.telbero.android.lib.view.SGActivityAbstract;

/**
 * Two passes of global layout. The first pass hides the menu off the left edge with a negative
 * margin. The second pass shows the menu and unregisters this listener.
 */
final class LeftHideLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
	
	/*
	 * Methods
	 */
	@Override
	@SuppressLint("NewApi")
	public final void onGlobalLayout() {
		
		// Width is re-read and re-tagged on both passes, so the value saved last is the one
		// measured after the margin was applied.
		host.savedMenuWidth = host.flMenuLayout.getWidth();
		// save the width for later use to get default width
		host.flMenuLayout.setTag(SGIdResources.widthBeforeHide, host.savedMenuWidth);
		if (!marginApplied) {
			// margin wasn't applied yet, apply it
			RelativeLayout.LayoutParams menuLParams = (RelativeLayout.LayoutParams) host.flMenuLayout.getLayoutParams();
			// The full width as a negative margin puts the menu just left of its parent; a width
			// of 240 gives leftMargin -240.
			menuLParams.leftMargin = host.savedMenuWidth * -1;
			host.flMenuLayout.setLayoutParams(menuLParams);
			
			// A width of 0 hides nothing yet; the pass with the real width applies it.
			marginApplied = host.savedMenuWidth != 0;
		} else {
			// margin was already applied, make menu visible
			host.flMenuLayout.setVisibility(View.VISIBLE);
			
			// remove global layout listener
			if (SGActivityAbstract.isSdkVersionAtLeast(Build.VERSION_CODES.JELLY_BEAN)) {
				host.flMenuLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
			} else {
				// deprecated
				host.flMenuLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
			}
		}
	}
	
	private SlideMenuGestureListener host;
	
	/*
	 * Attributes
	 */
	private boolean marginApplied;
	
	/*
	 * Constructors
	 */
	LeftHideLayoutListener(SlideMenuGestureListener host)
	{
		this.host = host;
		
		marginApplied = false;
	}
	
} // end LeftHideLayoutListener
