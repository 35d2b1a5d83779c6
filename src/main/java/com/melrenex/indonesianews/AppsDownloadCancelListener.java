/*
 * Button listener that stops a download: it cancels the activity's fetch task if one exists, then
 * cancels its own dialog and dismisses the progress dialog.
 */
package com.melrenex.indonesianews;

import android.content.DialogInterface;

class AppsDownloadCancelListener
    implements android.content.DialogInterface.OnClickListener
{

    public void onClick(DialogInterface dlg, int sumthin)
    {
        try
        {
            // cancel(true) also interrupts the task's background thread if it is running.
            if(apps.fetchTask != null)
                apps.fetchTask.cancel(true);
            dlg.cancel();
            apps.progressDialog.dismiss();
        }
        catch(Exception ex) { }
    }

    AppsDownloadCancelListener(CListMoreApps apps)
    {
        this.apps = apps;
    }

    final CListMoreApps apps;
}
