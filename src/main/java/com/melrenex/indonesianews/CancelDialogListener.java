/*
 * Dialog button handler that only cancels the dialog whose button was clicked.
 */
package com.melrenex.indonesianews;

import android.content.DialogInterface;

class CancelDialogListener implements DialogInterface.OnClickListener {
	final TabWebNewsFragment fragment;
	
	CancelDialogListener(TabWebNewsFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
	}
}
