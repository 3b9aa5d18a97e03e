package com.telbero.android.lib.view;

import android.view.animation.Animation;

/**
 * Sends disappear events to a neighbor fragment's web view during a transition. A push notifies
 * the previous fragment and a pop notifies the next one.
 */
final class TransitionAnimationListener implements Animation.AnimationListener {

	private boolean isPush;
	private SGBaseFragment fragment;

	TransitionAnimationListener(SGBaseFragment fragment, boolean isPush) {
		this.fragment = fragment;
		this.isPush = isPush;
	}

	@Override
	public final void onAnimationStart(Animation animation) {
		// At the start of the animation the neighbor gets viewWillDisappear; it gets
		// viewDidDisappear only when the animation ends.
		if (isPush) {
			if (fragment.hasPreviousFragment()) {
				// send View Will Disappear
				fragment.previousFragment.getWebView().sendIntegerEvent("viewWillDisappear", 1);
			}
		} else {
			// here the event goes to the webView of the next fragment
			if (fragment.hasNextFragment()) {
				fragment.nextFragment.getWebView().sendIntegerEvent("viewWillDisappear", 1);
			}
		}
	}


	/**
	 * Repeats send no events.
	 */
	@Override
	public final void onAnimationRepeat(Animation animation) {
	}


	@Override
	public final void onAnimationEnd(Animation animation) {
		if (isPush) {
			// here the strategy is to inject the event on the previous webView
			if (fragment.hasPreviousFragment()) {
				// send View Did disappear
				fragment.previousFragment.getWebView().sendIntegerEvent("viewDidDisappear", 1);
			}
		} else {
			// here the event goes to the webView of the next fragment
			if (fragment.hasNextFragment()) {
				fragment.nextFragment.getWebView().sendIntegerEvent("viewDidDisappear", 1);
			}
		}
	}
}
