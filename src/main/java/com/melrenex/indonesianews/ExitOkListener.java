/*
 * Button listener that finishes the Activity passed to its constructor, which can be any Activity,
 * whatever button index it receives.
 */
package com.melrenex.indonesianews;

import android.app.Activity;
import android.content.DialogInterface;

class ExitOkListener
    implements android.content.DialogInterface.OnClickListener
{

    public void onClick(DialogInterface dlg, int sumthin)
    {
        activity.finish();
    }

    ExitOkListener(Activity activity)
    {
        this.activity = activity;
    }

    final Activity activity;
}
