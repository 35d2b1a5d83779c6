/*
 * Button listener that cancels its dialog, which also fires any OnCancelListener set on that
 * dialog.
 */
package com.melrenex.indonesianews;

import android.content.DialogInterface;

class MainCancelListener
    implements android.content.DialogInterface.OnClickListener
{

    public void onClick(DialogInterface dlg, int sumthin)
    {
        dlg.cancel();
    }

    MainCancelListener(CMainActivity activity)
    {
        this.activity = activity;
    }

    final CMainActivity activity;
}
