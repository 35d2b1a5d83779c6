package com.melrenex.indonesianews;

final class ShowAlertRunnable implements Runnable {
	
	@Override
	public void run() {       
		
		AdHelper.rateDialog.show();
	}
	
}
