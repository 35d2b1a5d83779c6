/*
 * Button handler that cancels the dialog it belongs to; cancelling also dismisses it and fires any
 * cancel listener set on it.
 */
package com.melrenex.indonesianews;

import android.content.DialogInterface;

class DialogCancelListener implements DialogInterface.OnClickListener
{
    final LoadWebPage page;

    DialogCancelListener(LoadWebPage loadWebPage)
    {
        page = loadWebPage;
    }

    public void onClick(DialogInterface dialoginterface, int i)
    {
        dialoginterface.cancel();
    }
}
