package com.melrenex.indonesianews;

/**
 * Makes tabEntry the current tab and restyles the tab bar; b() on the held transaction is called
 * last.
 */
class TabSwitchTask implements Runnable
{
	final TabEntry tabEntry;
	final android.support.v4.app.ae fragmentTransaction;
	final CMainActivity activity;

	TabSwitchTask(CMainActivity activity, TabEntry tabEntry, android.support.v4.app.ae fragmentTransaction)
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
		activity.f().b();
		activity.styleTabs(activity.tabHost);
		fragmentTransaction.b();
	}
}
