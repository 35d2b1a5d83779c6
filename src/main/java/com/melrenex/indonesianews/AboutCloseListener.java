/*
 * Button listener for the About dialog built by BaseFragment.showAboutDialog; pressing Back
 * cancels that dialog.
 */
package com.melrenex.indonesianews;

import android.content.DialogInterface;

class AboutCloseListener implements DialogInterface.OnClickListener {

	final BaseFragment fragment;

	// Instantiates a new onlick listener.
	AboutCloseListener(BaseFragment fragment) {

		this.fragment = fragment;
	}

    @Override
    public void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
    }

}
