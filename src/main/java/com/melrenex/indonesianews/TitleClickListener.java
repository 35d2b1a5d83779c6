package com.melrenex.indonesianews;

import android.view.View;

class TitleClickListener implements View.OnClickListener {

	final LiveNewsFragment fragment;

	// Instantiates a new onlick listener that toggles the news language.
	TitleClickListener(LiveNewsFragment fragment) {

		this.fragment = fragment;
	}

	/**
	 * Posts the language toggle to the UI thread; ToggleClickListener does the same work.
	 */
	public void onClick(View v) {
		this.fragment.getActivity().runOnUiThread(new TitleClickRunnable(this));
	}

}
