/*
 * Keeps one more-apps row's child views, so MoreAppsAdapter looks them up once per inflated row
 * rather than on every bind.
 */
package com.melrenex.indonesianews;

import android.widget.ImageView;
import android.widget.TextView;

class AppViewHolder
{

    TextView name;
    TextView caption;
    TextView priceLabel;
    ImageView icon;
    ImageView arrow;
	final CListMoreApps apps;

    AppViewHolder(CListMoreApps outer)
    {
    	apps = outer;
    }
}
