package com.melrenex.indonesianews;

/**
 * Shows the fragment's current progressDialog; showProgress posts this to the UI thread.
 */
class ProgressShowTask implements Runnable {

	final BaseFragment fragment;

	// Instantiates a new runnable to show a ProgressDialog
	ProgressShowTask(BaseFragment fragment) {

		this.fragment = fragment;
	}

    public void run() {
    	this.fragment.progressDialog.show();
    }
}
