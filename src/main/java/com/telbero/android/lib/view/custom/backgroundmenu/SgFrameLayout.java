/*
 * A FrameLayout that also stores a menu's presentation type, null for the content layout, and
 * derives the swipe direction from it.
 */
package com.telbero.android.lib.view.custom.backgroundmenu;

import android.content.Context;
import android.widget.FrameLayout;

import com.telbero.android.lib.presentation.SwipeDirection;

/**
 * A side menu or the content beside it, with the way the menu is presented.
 */
public class SgFrameLayout extends FrameLayout {

	private String presentationType;

	public SgFrameLayout(Context context, String presentationType) {
		super(context);
		this.presentationType = presentationType;
	}

	public String getPresentationType() {
		return presentationType;
	}

	/**
	 * Package-private, so only this package changes the type after construction.
	 */
	void setPresentationType(String presentationType) {
		this.presentationType = presentationType;
	}

	/**
	 * A menu presented from the left is opened by a drag to the right from the left edge.
	 */
	public SwipeDirection getSwipeDirection() {
		// Null or any type not ending in "Left", such as "slideleft", gives right.
		return presentationType != null && presentationType.endsWith("Left") ? SwipeDirection.left : SwipeDirection.right;
	}
}
