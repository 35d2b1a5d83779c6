/*
 * Negative-button listener that cancels the dialog it was clicked in, which also runs that
 * dialog's cancel handling.
 */
package com.melrenex.indonesianews;

import android.content.DialogInterface;

class AppsNegativeListener implements DialogInterface.OnClickListener{
    final CListMoreApps apps;

    public void onClick(DialogInterface dlg, int sumthin) {
    	dlg.cancel();
    	
    }
    
    AppsNegativeListener(CListMoreApps apps) {
        this.apps = apps;
    }
}
