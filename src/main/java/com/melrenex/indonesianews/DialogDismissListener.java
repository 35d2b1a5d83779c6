/*
 * Button handler that closes its dialog through cancel, so the dialog's cancel listener runs as
 * well as the dismissal.
 */
package com.melrenex.indonesianews;

import android.content.DialogInterface;

class DialogDismissListener
    implements android.content.DialogInterface.OnClickListener
{

    DialogDismissListener(LoadWebPage loadWebPage)
    {
        page = loadWebPage;
    }

    public void onClick(DialogInterface dialoginterface, int i)
    {
        dialoginterface.cancel();
    }

    final LoadWebPage page;
}
