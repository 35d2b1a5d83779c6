/*
 * Tears down the page's WebView and nulls the field, so a second run, or any caller that checks
 * for null, skips it.
 */
package com.melrenex.indonesianews;

class DestroyWebViewTask implements Runnable
{
    final LoadWebPage page;

    DestroyWebViewTask(LoadWebPage loadWebPage)
    {
        page = loadWebPage;
    }

    public void run()
    {
        if(page.webView != null)
        {
            page.webView.removeAllViews();
            page.webView.clearFormData();
            page.webView.destroy();
            page.webView = null;
        }
    }
}
