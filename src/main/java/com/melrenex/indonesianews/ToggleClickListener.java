package com.melrenex.indonesianews;

import android.view.View;

/**
 * Posts the language toggle to the UI thread; TitleClickListener does the same work.
 */
class ToggleClickListener implements View.OnClickListener {

	final LiveNewsFragment fragment;

	// Instantiates a new onlick listener that toggles the news language.
	ToggleClickListener(LiveNewsFragment fragment) {

		this.fragment = fragment;
	}

	public void onClick(View v) {
		this.fragment.getActivity().runOnUiThread(new ToggleClickRunnable(this));
	}

}
