/*
 * Holds one favourites row's views so the adapter looks them up once per inflated row, kept as
 * that row's tag.
 */
package com.melrenex.indonesianews;

import android.widget.ImageView;
import android.widget.TextView;

class FavouriteViewHolder {

	ImageView icon, arrow;
	TextView name, category, newsSource, caption;

	final TabMyFavouriteFragment fragment;

	FavouriteViewHolder(TabMyFavouriteFragment fragment) {
		this.fragment = fragment;
	}
}
