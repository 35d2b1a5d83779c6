/*
 * Posted to the UI thread when mobile data is allowed; it starts the queued feed fetches through
 * refreshPending.
 */
package com.melrenex.indonesianews;

class DataOptionUpdateRunnable implements Runnable {

	final NewsUpdateActivity act;
	
	DataOptionUpdateRunnable(NewsUpdateActivity act){
		
		this.act = act;
	}

	@Override
	public synchronized void run() {
		act.refreshPending();
		

	}

}
