package com.melrenex.indonesianews;

class AdapterRefreshRunnableAlt implements Runnable {
	final TabWebNewsFragment fragment;

	AdapterRefreshRunnableAlt(TabWebNewsFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public synchronized void run() {
		fragment.newsAdapter.notifyDataSetChanged();
	}
}
