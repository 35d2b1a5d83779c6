package com.melrenex.indonesianews;

import android.app.ProgressDialog;

/**
 * Builds a new spinner on each run and overwrites progressDialog4, so hideProgress reaches only
 * the latest one.
 */
class ShowProgressRunnable implements Runnable {

	final TabMyFavouriteFragment owner;

	ShowProgressRunnable(TabMyFavouriteFragment o) {
		owner = o;
	}

	public void run() {
		owner.progressDialog4 = new ProgressDialog(owner.getActivity());
		owner.progressDialog4.setTitle(owner.getResources().getString(R.string.tab_my_favourite));
		owner.progressDialog4.setMessage(owner.getResources().getString(R.string.please_wait));
		owner.progressDialog4.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		owner.progressDialog4.setIcon(com.melrenex.indonesianews.R.drawable.ic_launcher);
		owner.progressDialog4.setCancelable(true);
		// Stop only closes the dialog; any running load continues.
		owner.progressDialog4.setButton(ProgressDialog.BUTTON_NEGATIVE, owner.getResources().getString(R.string.stop), new ProgressStopListener2(this));
		owner.progressDialog4.show();
	}
}
