/*
 * Reports WebView load progress in the activity's title and progress bar, and at 100 percent
 * restores the paper's title and closes the page's progress dialog.
 */
package com.melrenex.indonesianews;

import android.app.Activity;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

class ProgressChromeClient extends WebChromeClient
{
    final PageLoadTask task;
    final Activity activity;

    ProgressChromeClient(PageLoadTask pageLoadTask, Activity activity)
    {
        task = pageLoadTask;
        this.activity = activity;

    }

    public void onProgressChanged(WebView webview, int progress)
    {
        // The title is the loading text followed by the percentage; for example, progress 42 shows
        // that text with "42%" appended.
        activity.setTitle((new StringBuilder(String.valueOf(task.page.getResources().getString(R.string.page_is_loading)))).append(progress).append("%").toString());
        activity.setProgress(progress);
        if (progress == 100)
        {
            // paperName must be non-null here; an empty name falls back to the app name resource.
            if (task.page.paperName.length() > 0)
                activity.setTitle(task.page.paperName);
            else
                activity.setTitle(R.string.app_name);
            task.page.dismissProgressDialog();
        }
    }
}
