package com.melrenex.indonesianews;

import android.content.DialogInterface;

/**
 * Only cancels the dialog it is attached to.
 */
class LiveContactCancelListener implements DialogInterface.OnClickListener {

	final LiveNewsFragment fragment;

	// Instantiates a new onlick listener that cancels the dialog.
	LiveContactCancelListener(LiveNewsFragment fragment) {

		this.fragment = fragment;
	}

    @Override
    public void onClick(DialogInterface dialog, int which) {
    	dialog.cancel();
    }

}
