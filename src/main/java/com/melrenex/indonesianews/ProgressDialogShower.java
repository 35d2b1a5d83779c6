package com.melrenex.indonesianews;

import android.app.Dialog;
import android.app.ProgressDialog;

/**
 * Run it on the UI thread, since it creates and shows a dialog. Each run replaces liveProgressDialog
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
		this.fragment.liveProgressDialog = new ProgressDialog(this.fragment.getActivity());
		this.fragment.liveProgressDialog.setTitle(this.fragment.getResources().getString(R.string.tab_rss_feed));
		this.fragment.liveProgressDialog.setMessage(this.fragment.getResources().getString(R.string.please_wait));
		this.fragment.liveProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		this.fragment.liveProgressDialog.setIcon(R.drawable.ic_launcher);
		this.fragment.liveProgressDialog.setCancelable(true);
		// Stop also cancels liveNewsTask; see ProgressStopListener.
		this.fragment.liveProgressDialog.setButton(Dialog.BUTTON_NEGATIVE, this.fragment.getResources().getString(R.string.stop), new ProgressStopListener(this));
		this.fragment.liveProgressDialog.show();
	}
}
