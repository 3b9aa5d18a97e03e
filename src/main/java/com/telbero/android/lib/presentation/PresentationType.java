/*
 * Six menu placements, matched by name through valueOf on a string.
 */
package com.telbero.android.lib.presentation;

public enum PresentationType {

	backgroundLeft,
	backgroundRight,
	foregroundLeft,
	foregroundRight,
	pushInFromLeft,
	pushInFromRight
}
