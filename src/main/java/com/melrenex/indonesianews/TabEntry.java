/*
 * Record of one tab: its tag, fragment class, arguments and owning activity; the constructor
 * leaves the fragment field unset.
 */
package com.melrenex.indonesianews;

import android.os.Bundle;
import android.support.v4.app.Fragment;

class TabEntry
{
	final CMainActivity activity;
	String tag;
	Class clazz;
	Bundle args;
	Fragment fragment;

	TabEntry(CMainActivity activity, String tag, Class clazz, Bundle args)
	{
		this.activity = activity;
		this.tag = tag;
		this.clazz = clazz;
		this.args = args;
	}
}
