/*
 * Handles the spinner's Stop button: it cancels the clicked dialog, then dismisses the owner's
 * current favouritesProgressDialog, and ignores any exception from either step.
 */
package com.melrenex.indonesianews;

import android.content.DialogInterface;

class FavouritesProgressStopListener implements DialogInterface.OnClickListener {

	final ShowProgressRunnable showTask;

	FavouritesProgressStopListener(ShowProgressRunnable t) {
		showTask = t;
	}

	public void onClick(DialogInterface dialog, int id){
        try{
        	dialog.cancel();
        	showTask.owner.favouritesProgressDialog.dismiss();
        }
        catch(Exception ignored){
        }
	}
}
