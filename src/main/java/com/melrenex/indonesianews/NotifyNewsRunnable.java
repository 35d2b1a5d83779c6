/*
 * Posted to the UI thread by LoadNewsTask.showNews; it redraws the news list, then sets the page
 * title to the task's url.
 */
package com.melrenex.indonesianews;

class NotifyNewsRunnable implements Runnable {
	
	final LoadNewsTask task;

	// Instantiates a new notify news runnable.
	NotifyNewsRunnable(LoadNewsTask task) {

		this.task = task;
	}

	public synchronized void run() {
		this.task.fragment.newsAdapter.notifyDataSetChanged();
		this.task.fragment.setPageTitle(this.task.url);
	}

}
