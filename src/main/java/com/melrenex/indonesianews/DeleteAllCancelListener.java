/*
 * "No" button of the delete-all prompt: it cancels the dialog and leaves every stored favourite
 * untouched.
 */
package com.melrenex.indonesianews;

import android.content.DialogInterface;

class DeleteAllCancelListener implements DialogInterface.OnClickListener {

	final TabMyFavouriteFragment owner;

	DeleteAllCancelListener(TabMyFavouriteFragment o) {
		owner = o;
	}

	public void onClick(DialogInterface dialog, int id){
        dialog.cancel();
	}
}
