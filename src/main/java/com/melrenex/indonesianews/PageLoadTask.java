package com.melrenex.indonesianews;

import android.content.Intent;
import android.widget.Toast;

/**
 * Loads page.currentUrl only when both network checks pass; otherwise shows a toast, returns to
 * CMainActivity and finishes the page.
 */
class PageLoadTask implements Runnable
{
    final LoadWebPage page;

    PageLoadTask(LoadWebPage loadWebPage)
    {
        page = loadWebPage;
    }

    public void run()
    {
        if ((page.isOnline()) && (page.canResolveHosts()))
        {
            page.webView.loadUrl(page.currentUrl);

            page.webView.setWebChromeClient(new ProgressChromeClient(this, page));

        }
        else
        {
            Toast.makeText(page, page.getResources().getString(R.string.internet_not_available), Toast.LENGTH_SHORT).show();
            Intent i = new Intent(page, CMainActivity.class);
            page.startActivity(i);
            page.finish();
        }
    }
}
