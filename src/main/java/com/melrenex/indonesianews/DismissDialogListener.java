/*
 * Dialog button handler that cancels the clicked dialog and then dismisses the fragment's paper
 * progress dialog; any exception from either step is swallowed.
 */
package com.melrenex.indonesianews;

import android.content.DialogInterface;

class DismissDialogListener implements DialogInterface.OnClickListener {
	final TabWebNewsFragment fragment;
	
	DismissDialogListener(TabWebNewsFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		try {
			dialog.cancel();
			fragment.paperProgressDialog.dismiss();
		} catch (Exception e) {

		}
	}
}
