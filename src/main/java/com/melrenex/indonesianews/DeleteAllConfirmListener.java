/*
 * "Yes" button of the delete-all prompt: it calls owner.deleteAllRecords, which shows its own
 * result toast and clears the list.
 */
package com.melrenex.indonesianews;

import android.content.DialogInterface;

class DeleteAllConfirmListener implements DialogInterface.OnClickListener {

	final TabMyFavouriteFragment owner;

	DeleteAllConfirmListener(TabMyFavouriteFragment o) {
		owner = o;
	}

	public void onClick(DialogInterface dialog, int id){
        owner.deleteAllRecords();
	}
}
