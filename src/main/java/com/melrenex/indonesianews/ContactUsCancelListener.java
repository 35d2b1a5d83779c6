/*
 * Negative ("OK") button of the dialog built by showContactDialog: it only cancels that dialog and
 * never uses owner.
 */
package com.melrenex.indonesianews;

import android.content.DialogInterface;

class ContactUsCancelListener implements DialogInterface.OnClickListener {
	
	final TabMyFavouriteFragment owner;

	ContactUsCancelListener(TabMyFavouriteFragment o) {
		owner = o;
	}

	public void onClick(DialogInterface dialog, int id){
        dialog.cancel();
	}
}
