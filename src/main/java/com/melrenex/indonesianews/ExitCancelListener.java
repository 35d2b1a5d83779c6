/*
 * Finishes the main activity whenever the dialog it is set on is cancelled, whether by the back
 * key or by a call to cancel().
 */
package com.melrenex.indonesianews;

import android.content.DialogInterface;

class ExitCancelListener
    implements android.content.DialogInterface.OnCancelListener
{

    public void onCancel(DialogInterface dlg)
    {
        activity.finish();
    }

    ExitCancelListener(CMainActivity activity)
    {
        this.activity = activity;
    }

    final CMainActivity activity;
}
