/*
 * Background thread that cycles headlines through the main screen's flash-news views while the
 * activity's running flag is set. While newsSources is still null, it waits up to readTimeout ms
 * for the activity's fetchThread and then loads headlines from settings. For each headline it sets
 * activity.configJson and posts a FlashNewsUpdater to the UI thread, then sleeps requestTimeout
 * ms. After the last headline it reloads the list and starts again at index 0.
 */
package com.melrenex.indonesianews;

import android.widget.TextView;

import org.json.JSONException;

class FlashNewsThread
    extends Thread
{

    // cycles through the loaded headlines and shows them one after another
    public synchronized void run()
    {
        while(activity.running)
        {
            if(activity.settings != null)
            {
                if(activity.newsSources != null)
                {
                    while(activity.running)
                    {
                        if(activity.newsSources != null && activity.newsSources.length() > 0)
                        {
                            for(int i = 0; i < activity.newsSources.length(); i++)
                            {
                                try
                                {
                                    if(!activity.running)
                                        break;
                                    // If newsSources was replaced by a shorter array, an index
                                    // past its end restarts at 0 instead of throwing.
                                    if(i >= activity.newsSources.length())
                                        i = 0;
                                    // configJson is set before the updater is built, because
                                    // FlashNewsUpdater's constructor copies it as that headline's
                                    // config.
                                    activity.configJson = activity.newsSources.getJSONObject(i);
                                    String headline = activity.configJson.getString("headlines");
                                    TextView headlineView = (TextView)activity.findViewById(R.id.flashNewsTextView);
                                    TextView timeView = (TextView)activity.findViewById(R.id.flashNewsTimeTextView);
                                    activity.runOnUiThread(new FlashNewsUpdater(this, headlineView, headline, timeView));
                                    // Each headline stays on screen for requestTimeout ms before
                                    // the next one is posted.
                                    Thread.sleep(AppConstants.requestTimeout);
                                    // For example, with 3 headlines, after index 2 i becomes -1,
                                    // the loop increment makes it 0, and the reloaded list starts
                                    // from its first entry.
                                    if(i == activity.newsSources.length() - 1)
                                    {
                                        // reload and continue with the first headline after the loop increment
                                        i = -1;
                                        activity.newsSources = activity.settings.loadHeadlines();
                                    }
                                }
                                catch(JSONException ex)
                                {
                                    ex.printStackTrace();
                                }
                                catch(InterruptedException iex)
                                {
                                    iex.printStackTrace();
                                }
                            }
                        }
                    }
                    // Reached only after the inner loop ends because running became false, so the
                    // outer check then stops the thread.
                    continue;
                }
                // No headlines yet: this waits up to readTimeout ms for the fetch thread, then
                // loads whatever settings holds. If the result is still null, the outer loop comes
                // back here.
                if(activity.newsSources == null && activity.settings != null)
                {
                    try
                    {
                        activity.fetchThread.join(AppConstants.readTimeout);
                    }
                    catch(InterruptedException ex)
                    {
                        ex.printStackTrace();
                    }
                    activity.newsSources = activity.settings.loadHeadlines();
                }
            }
        }
    }

    FlashNewsThread(CMainActivity activity)
    {
        this.activity = activity;
    }

    final CMainActivity activity;
}
