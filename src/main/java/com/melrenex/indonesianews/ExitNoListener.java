package com.melrenex.indonesianews;

import android.content.DialogInterface;

/**
 * No button of the exit dialog; it only cancels the dialog.
 */
class ExitNoListener implements DialogInterface.OnClickListener {

	final BaseFragment baseFragment;

	// Instantiates a new onlick listener for Exit No.
	ExitNoListener(BaseFragment baseFragment) {

		this.baseFragment = baseFragment;
	}

	public void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
	}

}
