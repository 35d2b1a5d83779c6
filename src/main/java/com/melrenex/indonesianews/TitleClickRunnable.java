/*
 * Switches the page title between the news_language string and English on the UI thread. The text
 * before the title's last space is taken as the language, so "X Y" gives "X"; the title must
 * contain a space. A match to news_language switches to English with the shift icon; otherwise it
 * switches back with the normal icon.
 */
package com.melrenex.indonesianews;

class TitleClickRunnable implements Runnable {

	final TitleClickListener parent;

	// Instantiates a new runnable that toggles the news language.
	TitleClickRunnable(TitleClickListener parent) {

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
