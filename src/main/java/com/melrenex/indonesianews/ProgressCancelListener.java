/*
 * Stop-button handler for BaseFragment.showProgress's dialog: it cancels the clicked dialog, then
 * dismisses progressDialog, and swallows any exception.
 */
package com.melrenex.indonesianews;

import android.content.DialogInterface;

class ProgressCancelListener implements DialogInterface.OnClickListener {

	final BaseFragment fragment;

	// Instantiates a new onlick listener.
	ProgressCancelListener(BaseFragment fragment) {

		this.fragment = fragment;
	}

    @Override
    public void onClick(DialogInterface dialog, int which) {
		try {
			dialog.cancel();
		    this.fragment.progressDialog.dismiss();
		} catch (Exception e) {
		}
    }

}
