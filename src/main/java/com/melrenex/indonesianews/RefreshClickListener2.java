package com.melrenex.indonesianews;

import android.content.DialogInterface;
import android.os.Bundle;

class RefreshClickListener2
    implements android.content.DialogInterface.OnClickListener
{

    public void onClick(DialogInterface dlg, int sumthin)
    {
        // The refresh is posted through the activity handler, so it runs after this click returns.
        activity.handler.post(new RefreshRunnable(this));
    }

    RefreshClickListener2(CMainActivity p1, Bundle p2)
    {
        activity = p1;
        bundle = p2;
    }

    final CMainActivity activity;
    final Bundle bundle;
}
