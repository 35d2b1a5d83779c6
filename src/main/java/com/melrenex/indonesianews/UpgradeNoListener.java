package com.melrenex.indonesianews;

import android.content.DialogInterface;

/**
 * No button of the upgrade dialog; it only cancels the dialog.
 */
class UpgradeNoListener implements DialogInterface.OnClickListener {

	final BaseFragment baseFragment;

	// Instantiates a new onlick listener for upgrade check No.
	UpgradeNoListener(BaseFragment baseFragment) {

		this.baseFragment = baseFragment;
	}

	public void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
	}

}
