package com.melrenex.indonesianews;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import org.json.JSONException;

class FlashNewsClickListener
    implements android.view.View.OnClickListener
{

    public void onClick(View v)
    {
        // Opens the shown headline's link in LoadWebPage when online, otherwise shows a short
        // toast (0 means LENGTH_SHORT).
        if(updater.thread.activity.isNetworkAvailable())
        {
            Intent intent = new Intent(updater.thread.activity, LoadWebPage.class);
            try
            {
                // Extras come from the shown headline's entry. On a JSON error the page starts
                // without them.
                intent.putExtra("URL_TO_FETCH", updater.config.getString("link"));
                intent.putExtra("PAPER_NAME", updater.config.getString("headlines"));
            }
            catch(JSONException e)
            {
                e.printStackTrace();
            }
            intent.putExtra("NAVIGATION_PAGE", "");
            updater.thread.activity.startActivity(intent);
        } else
        {
            Toast toast = Toast.makeText(updater.thread.activity, updater.thread.activity.getResources().getString(R.string.internet_not_available), Toast.LENGTH_SHORT);
            toast.show();
        }
    }

    FlashNewsClickListener(FlashNewsUpdater updater)
    {
        this.updater = updater;
    }

    final FlashNewsUpdater updater;
}
