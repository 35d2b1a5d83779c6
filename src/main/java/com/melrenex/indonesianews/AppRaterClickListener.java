/*
 * Click handler that, when an editor was supplied, commits the do-not-show-again flag under the
 * key taken from resources, then dismisses AppRater's shared rate dialog if one exists.
 */
package com.melrenex.indonesianews;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;

final class AppRaterClickListener implements View.OnClickListener {
	final SharedPreferences.Editor editor;
	final Context context;
	
	AppRaterClickListener(SharedPreferences.Editor editor, Context c) {
		this.editor = editor;
		this.context = c;
	}
	
    public void onClick(View v) {
        if (editor != null) {
            editor.putBoolean(context.getResources().getString(R.string.app_rater_do_not_show_again), true);
            editor.commit();
        }

        if (AppRater.rateDialog != null) {
            AppRater.rateDialog.dismiss();
        }
    }
}
