/*
 * "No" button of the single-record delete prompt: it cancels the dialog, so the record stays
 * stored.
 */
package com.melrenex.indonesianews;

import android.content.DialogInterface;

class DeleteCancelListener implements DialogInterface.OnClickListener {
	
	final TabMyFavouriteFragment owner;

	DeleteCancelListener(TabMyFavouriteFragment o) {
		owner = o;
	}

	public void onClick(DialogInterface dialog, int id){
        dialog.cancel();
	}
}
