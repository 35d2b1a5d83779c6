/*
 * Hides both flash-news views with GONE so they take no layout space; because it touches views, it
 * must run on the UI thread.
 */
package com.melrenex.indonesianews;

import android.view.View;
import android.widget.TextView;

class HideFlashNewsRunnable
    implements Runnable
{

    public void run()
    {
        ((TextView)activity.findViewById(R.id.flashNewsTextView)).setVisibility(View.GONE);
        ((TextView)activity.findViewById(R.id.flashNewsTimeTextView)).setVisibility(View.GONE);
    }

    HideFlashNewsRunnable(CMainActivity activity)
    {
        this.activity = activity;
    }

    final CMainActivity activity;
}
