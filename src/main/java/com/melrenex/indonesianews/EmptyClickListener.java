/*
 * Click listener whose onClick does nothing; it only stores the activity.
 */
package com.melrenex.indonesianews;

import android.view.View;

class EmptyClickListener implements View.OnClickListener
{
	final CMainActivity activity;

	EmptyClickListener(CMainActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onClick(View arg0) { }
}
