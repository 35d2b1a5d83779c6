/*
 * Posted after a non-empty favourites load: it refreshes the adapter on the UI thread, then
 * dismisses the spinner.
 */
package com.melrenex.indonesianews;

class NotifyAfterLoadRunnable implements Runnable {

	final LoadFavouritesTask task;

	NotifyAfterLoadRunnable(LoadFavouritesTask o) {
		task = o;
	}

	public synchronized void run() {
		task.owner.adapter.notifyDataSetChanged();
		task.owner.hideProgress();
	}
}
