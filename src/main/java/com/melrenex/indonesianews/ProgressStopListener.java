/*
 * Stop-button handler for the RSS progress dialog from ProgressDialogShower. It cancels the
 * fragment's liveNewsTask when present, interrupting its thread, then cancels and dismisses the
 * dialog; any exception is swallowed.
 */
package com.melrenex.indonesianews;

import android.content.DialogInterface;

class ProgressStopListener implements DialogInterface.OnClickListener {

	final ProgressDialogShower parent;

	// Instantiates a new onlick listener for the Progress dialog Stop button.
	ProgressStopListener(ProgressDialogShower parent) {

		this.parent = parent;
	}

    @Override
    public void onClick(DialogInterface dialog, int which) {
		try {
			if (this.parent.fragment.liveNewsTask != null) {
				this.parent.fragment.liveNewsTask.cancel(true);
			}
			dialog.cancel();
		    this.parent.fragment.liveProgressDialog.dismiss();
		} catch (Exception e) {
		}
    }

}
