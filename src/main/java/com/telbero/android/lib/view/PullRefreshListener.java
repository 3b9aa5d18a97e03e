/*
 * Starts a content refresh of a fragment's web view when its swipe container is pulled, turning
 * the refreshing indicator on first.
 */
package com.telbero.android.lib.view;

import android.support.v4.widget.SwipeRefreshLayout;

/**
 * @see SwipeRefreshLayout.OnRefreshListener    to learn about these callbacks
 */
final class PullRefreshListener implements SwipeRefreshLayout.OnRefreshListener {

	private SGBaseFragment fragment;

	PullRefreshListener(SGBaseFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onRefresh() {
		fragment.refreshContainer.setRefreshing(true);
		fragment.webView.refreshContent();
	}
}
