/*
 * Holds one newspaper row's image and title views so the adapter finds them once per inflated row.
 */
package com.melrenex.indonesianews;

import android.widget.ImageView;
import android.widget.TextView;

class NewsPaperViewHolder {
	ImageView image;
	TextView title;
	
	final TabWebNewsFragment fragment;
	
	NewsPaperViewHolder(TabWebNewsFragment fragment) {
		this.fragment = fragment;
	}
}
