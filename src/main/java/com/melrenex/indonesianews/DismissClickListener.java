package com.melrenex.indonesianews;

import android.view.View;

/**
 * Holds no state, so one instance can serve any number of views.
 */
final class DismissClickListener implements View.OnClickListener {

	// Dismisses the dialog held by AppRater, if any.
	public void onClick(View v) {
		if (AppRater.rateDialog != null) {
			AppRater.rateDialog.dismiss();
		}
	}

}
