package com.telbero.android.lib.presentation;

/**
 * enum / definition of slide directions
 * 
 */
public enum SwipeDirection {
	left,
	right,
	/**
	 * No slide branch handles none, so nothing moves for it.
	 */
	none
}
