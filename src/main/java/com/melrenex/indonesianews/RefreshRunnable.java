package com.melrenex.indonesianews;

import android.widget.Toast;

class RefreshRunnable
    implements Runnable
{

    public void run()
    {
        // Reruns acceptLicense with the saved bundle, then shows a long toast (1 means
        // LENGTH_LONG).
        listener.activity.acceptLicense(listener.bundle);
        Toast toast = Toast.makeText(listener.activity, listener.activity.getResources().getString(R.string.refresh_initial_view_message), 1);
        toast.show();
    }

    RefreshRunnable(RefreshClickListener2 p1)
    {
        listener = p1;
    }

    final RefreshClickListener2 listener;
}
