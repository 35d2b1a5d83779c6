/*
 * Swipe-to-refresh handler that clears the fragment's needsProgressDialog flag before calling
 * refreshNews, so that refresh sees the flag already false.
 */
package com.melrenex.indonesianews;

import android.support.v4.widget.SwipeRefreshLayout;

class FragmentRefreshListener implements SwipeRefreshLayout.OnRefreshListener {
	final TabWebNewsFragment fragment;

	FragmentRefreshListener(TabWebNewsFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onRefresh() {
		fragment.needsProgressDialog = false;
		fragment.refreshNews();
	}
}
