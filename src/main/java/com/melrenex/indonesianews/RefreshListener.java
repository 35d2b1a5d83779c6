package com.melrenex.indonesianews;

/**
 * Manual refresh. It leaves search mode before queueing, so NewsLoopRunnable loads the latest news
 * rather than search results.
 */
class RefreshListener implements android.support.v4.widget.bl {

	final LiveNewsFragment fragment;

	// Instantiates a new listener to refresh news manually.
	RefreshListener(LiveNewsFragment fragment) {

		this.fragment = fragment;
	}

	@Override
	public void a() {
    	LiveNewsFragment.searchMode = false;
        this.fragment.queueFeeds();
	}

}
