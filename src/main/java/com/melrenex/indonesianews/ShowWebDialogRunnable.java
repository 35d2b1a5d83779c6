/*
 * Runnable that shows the fragment's paper progress dialog when run.
 */
package com.melrenex.indonesianews;

class ShowWebDialogRunnable implements Runnable {
	final TabWebNewsFragment fragment;

	ShowWebDialogRunnable(TabWebNewsFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void run() {
		fragment.paperProgressDialog.show();
	}
}
