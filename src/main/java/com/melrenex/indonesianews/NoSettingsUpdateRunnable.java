/*
 * Posted when no data option is saved; refreshPending then fetches on any network type.
 */
package com.melrenex.indonesianews;

class NoSettingsUpdateRunnable implements Runnable {

	final NewsUpdateActivity act;
	
	NoSettingsUpdateRunnable(NewsUpdateActivity act){
		
		this.act = act;
	}

	@Override
	public synchronized void run() {
		act.refreshPending();
	}

}
