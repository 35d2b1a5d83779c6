/*
 * Handles the rate button: it closes the shared rating dialog, then asks the system to view a link
 * built from the market prefix resource and the app's package name.
 */
package com.melrenex.indonesianews;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

final class MarketOpenListener implements View.OnClickListener {

    MarketOpenListener(final Context applicationContext) {
        context = applicationContext;

    }

    @Override
    public void onClick(final View view) {

        // Clears the shared AppRater.rateDialog before leaving, so later code sees it as null.
        if (AppRater.rateDialog != null)
            AppRater.rateDialog.dismiss();

        AppRater.rateDialog = null;

        try {
            // The URI is the R.string.app_market_id text followed by AppRater.packageName; if no
            // installed app can open it, the exception is printed and the click does nothing more.
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(context.getResources().getString(R.string.app_market_id) + AppRater.packageName)));
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }

    }

    final Context context;

}
