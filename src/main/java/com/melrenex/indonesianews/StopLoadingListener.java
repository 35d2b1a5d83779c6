/*
 * Stop button for the page's loading dialog: it halts the WebView, cancels the clicked dialog and
 * closes the progress dialog.
 */
package com.melrenex.indonesianews;

import android.content.DialogInterface;

class StopLoadingListener
    implements android.content.DialogInterface.OnClickListener
{

    StopLoadingListener(LoadWebPage loadWebPage)
    {
        page = loadWebPage;
    }

    public void onClick(DialogInterface dialoginterface, int i)
    {
        // Any exception is swallowed; if webView has already been nulled by DestroyWebViewTask,
        // the dialogs are left open because the later steps never run.
        try
        {
            page.webView.stopLoading();
            dialoginterface.cancel();
            page.progressDialog.dismiss();
        }
        catch (Exception e) { }
    }

    final LoadWebPage page;
}
