/*
 * Keeps navigation inside the page's WebView, remembers the current URL on the page, and on load
 * errors shows a message and returns to CMainActivity when hosts cannot be resolved.
 */
package com.melrenex.indonesianews;

import android.content.Intent;
import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

public class WebPageClient extends WebViewClient
{

    public WebPageClient(LoadWebPage loadWebPage)
    {
        page = loadWebPage;
    }

    public void onPageStarted(WebView webview, String url, Bitmap bitmap)
    {
        if (!url.startsWith("http://"))
            ;
        super.onPageStarted(webview, url, bitmap);
    }

    public boolean shouldOverrideUrlLoading(WebView webview, String url)
    {
        // A request for the URL already loaded, compared case-insensitively, ends the activity
        // instead of reloading.
        if (page.currentUrl.equalsIgnoreCase(url))
        {
            webview.stopLoading();
            page.finish();
        } else
        {
            page.currentUrl = url;
            // Links containing "tel:+" are not opened; the page reloads its fetchUrl instead.
            if (page.currentUrl.contains("tel:+"))
                page.currentUrl = page.fetchUrl;
            webview.loadUrl(page.currentUrl);
        }
        // Returning true tells the WebView the request was handled here, so it never opens an
        // outside app or browser itself.
        return true;
    }

    @Override
	public void onPageFinished(WebView webview, String url)
    {
        super.onPageFinished(page.webView, url);
    }

    @Override
	public void onReceivedError(WebView webview, int errorCode, String description, String failingUrl)
    {
        webview.clearCache(true);
        Toast.makeText(page, page.getResources().getString(R.string.sorry_page_cant_be_loaded), Toast.LENGTH_SHORT).show();
        // If hosts still resolve, the user stays on the page after the toast; otherwise control
        // goes back to the main activity and this one finishes.
        if (!page.canResolveHosts())
        {
            Intent intent = new Intent(page, CMainActivity.class);
            page.startActivity(intent);
            page.finish();
        }
    }

    final LoadWebPage page;
}
