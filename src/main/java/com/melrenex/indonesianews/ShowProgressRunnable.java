/*
 * Posted to the UI thread by showProgress to show a cancelable spinner titled with
 * tab_my_favourite. Its Stop button gets a FavouritesProgressStopListener that holds this
 * runnable, so the listener can reach the owner's current dialog.
 */
package com.melrenex.indonesianews;

import android.app.ProgressDialog;

/**
 * Builds a new spinner on each run and overwrites favouritesProgressDialog, so hideProgress reaches only
 * the latest one.
 */
class ShowProgressRunnable implements Runnable {

	final TabMyFavouriteFragment owner;

	ShowProgressRunnable(TabMyFavouriteFragment o) {
		owner = o;
	}

	public void run() {
		owner.favouritesProgressDialog = new ProgressDialog(owner.getActivity());
		owner.favouritesProgressDialog.setTitle(owner.getResources().getString(R.string.tab_my_favourite));
		owner.favouritesProgressDialog.setMessage(owner.getResources().getString(R.string.please_wait));
		owner.favouritesProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		owner.favouritesProgressDialog.setIcon(com.melrenex.indonesianews.R.drawable.ic_launcher);
		// Being cancelable lets the back key close the spinner as well as Stop.
		owner.favouritesProgressDialog.setCancelable(true);
		owner.favouritesProgressDialog.setButton(ProgressDialog.BUTTON_NEGATIVE, owner.getResources().getString(R.string.stop), new FavouritesProgressStopListener(this));
		owner.favouritesProgressDialog.show();
	}
}
