package com.melrenex.indonesianews;

import android.content.DialogInterface;

class UpgradeYesListener implements DialogInterface.OnClickListener {

	final BaseFragment baseFragment;

	// Instantiates a new onlick listener for upgrade check Yes.
	UpgradeYesListener(BaseFragment baseFragment) {

		this.baseFragment = baseFragment;
	}

	/**
	 * Yes on the upgrade dialog opens the app's market page through rateApp.
	 */
	public void onClick(DialogInterface dialog, int which) {
		this.baseFragment.rateApp();
	}

}
