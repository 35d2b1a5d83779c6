/*
 * Runnable that, when run, tells the fragment's news adapter its data changed so the list redraws
 * its rows.
 */
package com.melrenex.indonesianews;

class AdapterRefreshRunnable implements Runnable {
	final TabWebNewsFragment fragment;

	AdapterRefreshRunnable(TabWebNewsFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public synchronized void run() {

		fragment.newsAdapter.notifyDataSetChanged();
	}
}
