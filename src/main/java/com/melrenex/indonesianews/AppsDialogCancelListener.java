/*
 * Dialog button listener that cancels the dialog it was clicked in, whatever button index it
 * receives.
 */
package com.melrenex.indonesianews;

import android.content.DialogInterface;

class AppsDialogCancelListener implements DialogInterface.OnClickListener {
    final CListMoreApps apps;

    public void onClick(DialogInterface dlg, int sumthin) {
    	dlg.cancel();
    }
    
    AppsDialogCancelListener(CListMoreApps apps) {
        this.apps = apps;
    }
}
