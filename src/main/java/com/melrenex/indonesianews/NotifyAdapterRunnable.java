/*
 * Posted by deleteAllRecords so that the adapter refresh after clearing favouritesArray runs on
 * the UI thread.
 */
package com.melrenex.indonesianews;

class NotifyAdapterRunnable implements Runnable {

	final TabMyFavouriteFragment owner;

	NotifyAdapterRunnable(TabMyFavouriteFragment o) {
		owner = o;
	}

	public synchronized void run() {
		owner.adapter.notifyDataSetChanged();
	}
}
