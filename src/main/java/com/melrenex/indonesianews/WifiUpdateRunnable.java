/*
 * Posted to the UI thread only when on Wi-Fi; it lets refreshPending fetch the queued feeds.
 */
package com.melrenex.indonesianews;

class WifiUpdateRunnable implements Runnable{

	final NewsUpdateActivity act;
	
	WifiUpdateRunnable(NewsUpdateActivity act){
		
		this.act = act;
	}

	@Override
	public synchronized void run() {
		
		act.refreshPending();

	}

}
