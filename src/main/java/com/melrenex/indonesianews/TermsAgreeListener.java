/*
 * On agreement, posts a RefreshRunnable to the activity's handler, which reruns acceptLicense with
 * the bundle saved here and shows a toast; the click itself returns at once.
 */
package com.melrenex.indonesianews;

import android.content.DialogInterface;
import android.os.Bundle;

class TermsAgreeListener
    implements android.content.DialogInterface.OnClickListener
{

    public void onClick(DialogInterface dlg, int sumthin)
    {
        activity.handler.post(new RefreshRunnable(this));
    }

    TermsAgreeListener(CMainActivity activity, Bundle bundle)
    {
        this.activity = activity;
        this.bundle = bundle;
    }

    final CMainActivity activity;
    final Bundle bundle;
}
