package com.melrenex.indonesianews;

import android.widget.Toast;

class RefreshRunnable
    implements Runnable
{

    public void run()
    {
        // Reruns acceptLicense with the saved bundle, then shows a long toast.
        listener.activity.acceptLicense(listener.bundle);
        Toast toast = Toast.makeText(listener.activity, listener.activity.getResources().getString(R.string.refresh_initial_view_message), Toast.LENGTH_LONG);
        toast.show();
    }

    RefreshRunnable(TermsAgreeListener listener)
    {
        this.listener = listener;
    }

    final TermsAgreeListener listener;
}
