/*
 * Runnable that shows AppRater's shared rate dialog when run.
 */
package com.melrenex.indonesianews;

final class ShowAlertRunnable implements Runnable {
	
	@Override
	public void run() {       
		
		AppRater.rateDialog.show();
	}
	
}
