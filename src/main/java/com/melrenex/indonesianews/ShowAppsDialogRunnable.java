/*
 * Runnable that shows the activity's progress dialog, which must already exist when this runs.
 */
package com.melrenex.indonesianews;

class ShowAppsDialogRunnable
    implements Runnable
{

    public void run()
    {
        apps.progressDialog.show();
    }

    ShowAppsDialogRunnable(CListMoreApps apps)
    {
        this.apps = apps;
    }

    final CListMoreApps apps;
}
