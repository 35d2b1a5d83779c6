/*
 * Supplies every tab with an empty View of zero minimum size built on the stored context, so the
 * tab host draws no content of its own.
 */
package com.melrenex.indonesianews;

import android.content.Context;
import android.view.View;
import android.widget.TabHost;

class DummyTabContentFactory implements TabHost.TabContentFactory
{
	private final Context context_;
	final CMainActivity activity;
	
	public DummyTabContentFactory(CMainActivity activity, Context fontsTabWidgetActivity)
	{
		this.activity = activity;
		context_ = fontsTabWidgetActivity;
	}

	@Override
	public View createTabContent(String tag)
	{
		View v = new View(context_);
		v.setMinimumWidth(0);
		v.setMinimumHeight(0);
		return v;
	}
}
