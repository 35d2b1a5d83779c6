/*
 * Positive button of the single-record delete prompt: it deletes recordKey through
 * owner.deleteRecord and toasts the outcome. Only after a successful delete does it start a fresh
 * LoadFavouritesTask, so the list is rebuilt from the store without the removed row.
 */
package com.melrenex.indonesianews;

import android.content.DialogInterface;
import android.widget.Toast;

class DeleteConfirmListener implements DialogInterface.OnClickListener {
	
	final TabMyFavouriteFragment owner;
	final String recordKey;

	DeleteConfirmListener(TabMyFavouriteFragment o, String key) {
		owner = o;
		recordKey = key;
	}

	public void onClick(DialogInterface dialog, int id){ 
        if(owner.deleteRecord(recordKey)){
			Toast.makeText( owner.getActivity().getBaseContext(), owner.getResources().getString(R.string.general_delete_record_successful), Toast.LENGTH_SHORT).show();
			new LoadFavouritesTask(owner).execute();
		}
		else{
			Toast.makeText( owner.getActivity().getBaseContext(), owner.getResources().getString(R.string.general_delete_record_failed), Toast.LENGTH_SHORT).show();
		}
	}
}
