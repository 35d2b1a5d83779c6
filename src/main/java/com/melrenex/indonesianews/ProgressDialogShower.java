package com.melrenex.indonesianews;

import android.app.Dialog;
import android.app.ProgressDialog;

/**
 * Run it on the UI thread, since it creates and shows a dialog. Each run replaces progressDialog3
 * with a new RSS progress dialog.
 */
class ProgressDialogShower implements Runnable {

	final LiveNewsFragment fragment;

	// Instantiates a new progress dialog show runnable.
	ProgressDialogShower(LiveNewsFragment fragment) {

		this.fragment = fragment;
	}

	@Override
	public void run() {
		this.fragment.progressDialog3 = new ProgressDialog(this.fragment.getActivity());
		this.fragment.progressDialog3.setTitle(this.fragment.getResources().getString(R.string.tab_rss_feed));
		this.fragment.progressDialog3.setMessage(this.fragment.getResources().getString(R.string.please_wait));
		this.fragment.progressDialog3.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		this.fragment.progressDialog3.setIcon(R.drawable.ic_launcher);
		this.fragment.progressDialog3.setCancelable(true);
		// Stop also cancels liveNewsTask; see ProgressStopListener.
		this.fragment.progressDialog3.setButton(Dialog.BUTTON_NEGATIVE, this.fragment.getResources().getString(R.string.stop), new ProgressStopListener(this));
		this.fragment.progressDialog3.show();
	}
}
