/*
 * Posted to the UI thread by RefreshNewsTask.showLatestNews so the news list redraws after
 * newsItems changes.
 */
package com.melrenex.indonesianews;

class NotifyRefreshRunnable implements Runnable {
	
	final RefreshNewsTask task;

	// Instantiates a new notify refresh runnable.
	NotifyRefreshRunnable(RefreshNewsTask task) {

		this.task = task;
	}

	public synchronized void run() {
		this.task.fragment.newsAdapter.notifyDataSetChanged();
	}

}
