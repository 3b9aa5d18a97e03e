/*
 * Five named ways of presenting views; no drawing behaviour is defined here.
 */
package com.telbero.android.lib.presentation;

/**
 * Styles/types to present views.
 * 
 */
public enum PresentationStyle {

	PRESENTATION_CENTERED_FADE,

	PRESENTATION_PUSH_TOP,

	PRESENTATION_PUSH_BOTTOM,

	PRESENTATION_LEFT_TO_RIGHT,

	PRESENTATION_TOP_TO_BOTTOM
}
