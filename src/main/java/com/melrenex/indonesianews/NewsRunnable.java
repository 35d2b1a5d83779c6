/*
 * Runs one LiveNewsFragment.processNextFeed step, synchronized on this runnable instance.
 */
package com.melrenex.indonesianews;

class NewsRunnable implements Runnable {

	final LiveNewsFragment fragment;

	// Instantiates a new news runnable.
	NewsRunnable(LiveNewsFragment fragment) {

		this.fragment = fragment;
	}

	public synchronized void run() {
		this.fragment.processNextFeed();
	}

}
