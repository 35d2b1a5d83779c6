/*
 * Plain holder pairing a label with a value, tied to a LiveNewsFragment.
 */
package com.melrenex.indonesianews;

class NewsEntry {

	final LiveNewsFragment fragment;

	String label = null;
	String value = null;
	   
	public NewsEntry(LiveNewsFragment fragment, String label, String value) {

		this.fragment = fragment;
		this.label = label;
	    this.value = value;
	}   
}
