/*
 * Cancels the clicked dialog, which closes it and notifies the dialog's cancel listener if one was
 * registered.
 */
package com.melrenex.indonesianews;

import android.content.DialogInterface;

class DialogCloseListener
    implements android.content.DialogInterface.OnClickListener
{

    DialogCloseListener(LoadWebPage loadWebPage)
    {
        page = loadWebPage;
    }

    public void onClick(DialogInterface dialoginterface, int i)
    {
        dialoginterface.cancel();
    }

    final LoadWebPage page;
}
