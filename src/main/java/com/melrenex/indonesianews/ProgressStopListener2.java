package com.melrenex.indonesianews;

import android.content.DialogInterface;

class ProgressStopListener2 implements DialogInterface.OnClickListener {

	final ShowProgressRunnable showTask;

	ProgressStopListener2(ShowProgressRunnable t) {
		showTask = t;
	}

	public void onClick(DialogInterface dialog, int id){
        // Exceptions raised while closing are ignored, so a Stop tap never throws.
        try{
        	dialog.cancel();
        	showTask.owner.progressDialog4.dismiss();
        }
        catch(Exception ignored){
        }
	}
}
