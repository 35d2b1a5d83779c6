/*
 * Pull-to-refresh handler. Clearing the static searchMode flag first makes NewsLoopRunnable start
 * RefreshNewsTask instead of LoadNewsTask; the fragment then re-queues its feeds.
 */
package com.melrenex.indonesianews;

import android.support.v4.widget.SwipeRefreshLayout;

class RefreshListener implements SwipeRefreshLayout.OnRefreshListener {

	final LiveNewsFragment fragment;

	// Instantiates a new listener to refresh news manually.
	RefreshListener(LiveNewsFragment fragment) {

		this.fragment = fragment;
	}

	@Override
	public void onRefresh() {
    	LiveNewsFragment.searchMode = false;
        this.fragment.queueFeeds();
	}

}
