/*
 * UI-thread job that shows one headline in the flash-news view with a marquee and a leading clubs
 * symbol. It also shows the entry's feed name in the second view when present, and makes the
 * headline clickable. The entry is captured from activity.configJson in the constructor, so later
 * changes to that field do not affect this update.
 */
package com.melrenex.indonesianews;

import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import org.json.JSONException;
import org.json.JSONObject;

class FlashNewsUpdater
    implements Runnable
{

    public synchronized void run()
    {
        // A null headline view skips the whole update, including the feed name and the click
        // listener.
        if(headlineView != null)
        {
            headlineView.findViewById(R.id.flashNewsTextView).setVisibility(View.VISIBLE);
            headlineView.setTypeface(Typeface.createFromAsset(thread.activity.getAssets(), "fonts/Unna-Regular.otf"));
            headlineView.setText(thread.activity.getResources().getString(R.string.space_character) + thread.activity.getResources().getString(R.string.clubs_symbol) + " " + headline);
            headlineView.setSelected(true);
            headlineView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
            headlineView.setSingleLine(false);
            // The feed name and click target come from config, the headline's own entry, which the
            // flash thread may already have moved past in activity.configJson.
            if(config.has("newsFeedName"))
            {
                timeView.findViewById(R.id.flashNewsTimeTextView).setVisibility(View.VISIBLE);
                timeView.setTypeface(Typeface.createFromAsset(thread.activity.getAssets(), "fonts/OldStandard-Italic.ttf"));
                try
                {
                    timeView.setText(config.getString("newsFeedName"));
                }
                catch(JSONException ex)
                {
                    ex.printStackTrace();
                }
            }
            // A new listener is set on every update, so a click opens the link of the headline
            // shown most recently.
            headlineView.setOnClickListener(new FlashNewsClickListener(this));
        }
    }

    FlashNewsUpdater(FlashNewsThread thread, TextView headlineView, String headline, TextView timeView)
    {
        this.thread = thread;
        this.headlineView = headlineView;
        this.headline = headline;
        this.timeView = timeView;
        config = thread.activity.configJson;
    }

    final FlashNewsThread thread;
    final TextView headlineView;
    final String headline;
    final TextView timeView;
    final JSONObject config;
}
