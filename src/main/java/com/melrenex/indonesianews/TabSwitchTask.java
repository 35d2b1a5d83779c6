package com.melrenex.indonesianews;

import android.support.v4.app.FragmentTransaction;

/**
 * Makes tabEntry the current tab and restyles the tab bar; the held transaction is committed,
 * allowing state loss, last.
 */
class TabSwitchTask implements Runnable
{
	final TabEntry tabEntry;
	final FragmentTransaction fragmentTransaction;
	final CMainActivity activity;

	TabSwitchTask(CMainActivity activity, TabEntry tabEntry, FragmentTransaction fragmentTransaction)
	{
		super();
		this.activity = activity;
		this.tabEntry = tabEntry;
		this.fragmentTransaction = fragmentTransaction;
	}

	@Override
	public void run()
	{
		activity.currentTab = tabEntry;
		activity.getSupportFragmentManager().executePendingTransactions();
		activity.styleTabs(activity.tabHost);
		fragmentTransaction.commitAllowingStateLoss();
	}
}
