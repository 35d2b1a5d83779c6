/*
 * Same toggle as TitleClickRunnable: the part of the page title before its last space decides the
 * result, so the title must hold a space. If it equals news_language, ignoring case, the title
 * becomes English with the shift icon; otherwise it becomes news_language with the normal icon.
 */
package com.melrenex.indonesianews;

class ToggleClickRunnable implements Runnable {

	final ToggleClickListener parent;

	// Instantiates a new runnable that toggles the news language.
	ToggleClickRunnable(ToggleClickListener parent) {

		this.parent = parent;
	}

	public void run() {
	    String pageTitle = this.parent.fragment.pageTitle.getText().toString();
	    String language = pageTitle.substring(0, pageTitle.lastIndexOf(" "));
	    if (language.equalsIgnoreCase(this.parent.fragment.getResources().getString(R.string.news_language))) {
			this.parent.fragment.setPageTitle(this.parent.fragment.getResources().getString(R.string.live_news_english));
			this.parent.fragment.getActivity().findViewById(R.id.toggleNewsIcon).setBackgroundResource(R.drawable.ic_toggle_shift);
	    }
	    else {
			this.parent.fragment.setPageTitle(this.parent.fragment.getResources().getString(R.string.news_language));
			this.parent.fragment.getActivity().findViewById(R.id.toggleNewsIcon).setBackgroundResource(R.drawable.ic_toggle_normal);
	    }
	}

}
