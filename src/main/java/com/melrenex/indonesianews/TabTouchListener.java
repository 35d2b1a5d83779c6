/*
 * On each touch release, copies the tab host's current tag into the static
 * CMainActivity.currentTabTag.
 */
package com.melrenex.indonesianews;

import android.view.MotionEvent;
import android.view.View;

class TabTouchListener implements View.OnTouchListener
{
	final CMainActivity activity;

	TabTouchListener(CMainActivity activity)
	{
		super();
		this.activity = activity;
	}

	@Override
	public boolean onTouch(View view, MotionEvent event)
	{
		if(event.getAction() == MotionEvent.ACTION_UP)
		{
			CMainActivity.currentTabTag = activity.tabHost.getCurrentTabTag();
		}
		// Returning false leaves the event unconsumed, so normal tab touch handling still runs.
		return false;
	}
}
