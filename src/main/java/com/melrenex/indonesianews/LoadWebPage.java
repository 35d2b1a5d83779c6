/*
 * Shows one web page inside a WebView, using the URL and paper name from the launching intent,
 * with a menu for home, refresh, sharing, rating, contact, about and exit. readAppType builds the
 * WebView, which lives in the static contentFrame. Pausing, destroying, the power key, sharing and
 * opening more apps all take the view out of the frame and set the static needsReload flag, and
 * showPage then replaces it with a fresh, reloaded view. onSaveInstanceState keeps the WebView's
 * state in savedState, and onResume restores from that instead of calling showPage. Loading goes
 * through startLoading, which shows a cancelable progress dialog before handing work to
 * PageLoadTask.
 */
package com.melrenex.indonesianews;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.NavUtils;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.Toast;

import java.lang.reflect.InvocationTargetException;
import java.net.InetAddress;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;

@SuppressLint("SetJavaScriptEnabled")
public class LoadWebPage extends BaseAdActivity
{
	WebView webView;
	Intent intent;
	String paperName;
	AlertDialog.Builder infoBuilder;
	AlertDialog.Builder contactBuilder;
	AlertDialog.Builder exitBuilder;
	private AlertDialog exitDialog = null;
	protected ProgressDialog progressDialog = null;

	/**
	 * Both static URLs are set to the intent's URL_TO_FETCH value on every onCreate.
	 */
	static String fetchUrl = null;
	static String currentUrl = null;
	/**
	 * Static, so the double-tap hint toast appears once per process rather than once per page.
	 */
	private static boolean hintShown = false;
	/**
	 * True whenever the WebView has been taken out of contentFrame; showPage then rebuilds and
	 * reloads, and readAppType clears it.
	 */
	private static boolean needsReload = false;
	/**
	 * Static frame found in onCreate; the WebView is added to it and removed from it around every
	 * pause and resume.
	 */
	protected static FrameLayout contentFrame = null;
	/**
	 * Menu item ids; onCreateOptionsMenu and onOptionsItemSelected must agree on these values.
	 */
	private final int menuHome = 0;
	private final int menuExit = 1;
	private final int menuAbout = 2;
	private final int menuContact = 3;
	private final int menuRefresh = 4;
	private final int menuOtherApps = 5;
	private final int menuRateApp = 6;
	private final int menuShare = 7;

	/**
	 * Each alias equals menuOtherApps (5), so the case labelled menuOtherAppsAlias is what handles
	 * the other-apps item.
	 */
	private final int menuOtherAppsAlias = 5;
	private final int menuOtherAppsAlias2 = 5;
	private final int menuOtherAppsAlias3 = 5;
	private final int menuOtherAppsAlias4 = 5;

	/**
	 * Bundle last filled by onSaveInstanceState; onResume restores from it when it is non-empty.
	 */
	private Bundle savedState = null;
	/**
	 * Created in onCreate; readAppType reads the stored text size from it.
	 */
	private NewsDataStore settingsStore = null;
	
	private void initSettingsStore()
	{
		settingsStore = new NewsDataStore(this);
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		// requestFeature has to run before setContentView adds content, which is why it comes
		// first; showPage later turns this progress bar on.
		getWindow().requestFeature(Window.FEATURE_PROGRESS);

		intent = getIntent();

		if(intent != null)
		{
			paperName = intent.getStringExtra("PAPER_NAME");
			// The title is the app name, a dash and the paper name; an absent PAPER_NAME extra is
			// concatenated as the text null.
			paperName = getResources().getString(R.string.app_name) + "-" + paperName;
			this.setTitle(paperName);
			LoadWebPage.currentUrl = LoadWebPage.fetchUrl = intent.getStringExtra("URL_TO_FETCH");			
			setContentView(R.layout.webview_state_preserve);
			contentFrame = (FrameLayout) findViewById(R.id.webViewPlaceholder);
			
			initSettingsStore();
						
			try
			{
				// Interstitials are tried only when the package name does not contain "live"; a
				// failed lookup skips them.
				if(!(getPackageManager().getPackageInfo(getPackageName(), 0).packageName).contains("live"))
				{
					maybeShowInterstitial();
				}
			}
			catch(PackageManager.NameNotFoundException e)
			{
				e.printStackTrace();
			}
			
			if(!LoadWebPage.hintShown)
			{
				LoadWebPage.hintShown = true;
				Toast.makeText(LoadWebPage.this, getResources().getString(R.string.double_tap_message), Toast.LENGTH_SHORT).show();				
			}
		}
		else
		{
			// Without an intent, control goes back to the main activity.
			Intent intent = new Intent(this, CMainActivity.class);
			startActivity(intent);
			finish();
		}
		
		// When offline, the main activity is started and this one finishes; this check runs after
		// either branch above.
		if(!isOnline())
		{
			Toast.makeText(this, getResources().getString(R.string.internet_not_available), Toast.LENGTH_SHORT).show();
			Intent intent = new Intent(this, CMainActivity.class);
			startActivity(intent);
			finish();
		}

		super.onCreate(savedInstanceState);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		boolean rv = true;
		// Back and power are handled here only when a WebView exists and the event is a key press.
		if (this.webView != null && event.getAction() == KeyEvent.ACTION_DOWN)
		{
			switch (keyCode)
			{
				case KeyEvent.KEYCODE_BACK:
				{
					// Back walks the page history first and finishes only when no history is left,
					// returning true without calling super.
					if (webView.canGoBack())
					{
						webView.goBack();    					
					}
					else	                        	
					{
						this.finish();
					}
					return rv;
				}
				
				case KeyEvent.KEYCODE_POWER:
				{
					if(webView != null)
					{
						// Power takes the view out of the frame and flags a rebuild, then still
						// passes the key on to super.
						contentFrame.removeView(webView);
					}
					LoadWebPage.needsReload = true;
					break;
				}
				default:
					break;
			}
		}
		
		rv = super.onKeyDown(keyCode, event);
		return rv;
	}

	@Override
	public void sendAnalytics(String actionName)
	{
		EasyTracker tracker = EasyTracker.getInstance(this);
		tracker.send(MapBuilder
				.createEvent(getResources().getString(R.string.app_name), getClass().getSimpleName(), actionName, null)
				.build());
	}

	@Override
	public void onResume()
	{
		super.onResume();

		// A state saved by onSaveInstanceState wins over a fresh load; a new view is built first
		// if none exists, since restoreState needs one.
		if(savedState != null && !savedState.isEmpty())
		{
			if(webView == null)
				readAppType();
			webView.restoreState(savedState);
			// A reused view was paused by onPause.
			webView.onResume();
			// Both a reused view, removed by onPause, and a newly built one are outside the frame
			// at this point.
			contentFrame.addView(webView);
		}
		else
			showPage();
	}
	
	@Override
	protected void onStart()
	{
		super.onStart();
		EasyTracker.getInstance(this).activityStart(this);
	}

	@Override
	protected void onStop()
	{
		super.onStop();
		EasyTracker.getInstance(this).activityStop(this);
	}

	@SuppressWarnings("deprecation")
	@SuppressLint("NewApi")
	protected void readAppType()
	{
		// Every call builds a new WebView and clears needsReload; destroying the previous view is
		// left to the caller, as showPage does.
		webView = new WebView(this);
		LoadWebPage.needsReload = false;
		webView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setSupportMultipleWindows(false);
		webView.getSettings().setAllowFileAccess(false);
		webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(false);
		webView.getSettings().setSupportZoom(true);
		webView.setBackgroundColor(Color.TRANSPARENT);
		webView.getSettings().setBuiltInZoomControls(true);
		webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
		webView.setScrollbarFadingEnabled(true);
		webView.requestFocus(View.FOCUS_DOWN);
		webView.getSettings().setLoadsImagesAutomatically(true);
		// Page text that does not declare its own charset is decoded as Latin-1.
		webView.getSettings().setDefaultTextEncodingName("Latin-1");

		// Zoom support was switched on just above, so this block always runs: it fits pages to the
		// screen width and sets font-size floors of 4 and 2.
		if (webView.getSettings().supportZoom())
		{
			webView.getSettings().setSupportZoom(true);
			webView.getSettings().setLoadWithOverviewMode(true);
			webView.getSettings().setUseWideViewPort(true);
			webView.getSettings().setBuiltInZoomControls(true);
			webView.getSettings().setSupportZoom(true);
			webView.getSettings().setMinimumFontSize(4);
			webView.getSettings().setMinimumLogicalFontSize(2);
		}

		// Page events go to WebPageClient, which is given this activity.
		WebPageClient webPageClient = new WebPageClient(this);
		webView.setWebViewClient(webPageClient);
		webView.canGoBack();
		webView.canGoForward();
		webView.getSettings().setDomStorageEnabled(true);
		
		webView.setPadding(5, 5, 5, 5);
		// History, cache, displayed content and form data are wiped so each rebuilt view starts
		// empty.
		webView.clearHistory();
		webView.clearCache(true);
		webView.clearView();
		webView.clearFormData();

		if(this.settingsStore != null)
		{
			// When a stored settings bundle exists, its text_size string becomes the default font
			// size; it must parse as an integer or parseInt throws NumberFormatException.
			Bundle bundle = this.settingsStore.readAppType();
			if(bundle != null)
			{
				String textSizeStr = bundle.getString("text_size");
				webView.getSettings().setDefaultFontSize(Integer.parseInt(textSizeStr));
			}
		}

		// All cookies are removed on every rebuild, so no cookie survives a pause and resume.
		CookieManager cm = CookieManager.getInstance();
		cm.removeAllCookie();			
	}

	protected void showPage()
	{
		// Turns on the window progress bar requested in onCreate.
		getWindow().setFeatureInt(Window.FEATURE_PROGRESS, Window.PROGRESS_VISIBILITY_ON);
		// A new view is needed on the first show or after anything has set needsReload, and only
		// then does loading restart.
		if (webView == null || LoadWebPage.needsReload)
		{
			// The view being replaced is already out of the frame and is released.
			if (webView != null)
				webView.destroy();
			this.readAppType();
			startLoading();
		}
		// The view must have no parent here, because addView throws IllegalStateException for a
		// child that is already attached.
		if (webView != null)
		{
			contentFrame.addView(this.webView);
		}
	}

	public void startLoading()
	{
		// The dialog comes first so it is up while PageLoadTask runs; runOnUiThread runs the task
		// at once on the UI thread and posts it otherwise.
		showProgressDialog();		
		runOnUiThread(new PageLoadTask(this));
	}

	private void reloadPage()
	{
		// Any load in progress is stopped before a new one starts, so two loads do not overlap.
		webView.stopLoading();
		startLoading();
	}

	public boolean canResolveHosts()
	{
		// Stays false only when the lookup throws, for example with no network; any completed
		// lookup yields true.
		boolean reachable = false;
		try
		{
			if(!InetAddress.getByName("google.com").equals(""))
				reachable=true;
		} catch (Exception e) { }
		return reachable;
	}

	protected void showProgressDialog()
	{
		progressDialog = new ProgressDialog(this);
		progressDialog.setTitle(getResources().getString(R.string.app_name));
		progressDialog.setMessage(getResources().getString(R.string.please_wait));
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setIcon(R.drawable.ic_launcher);
		// The dialog can be cancelled with back, and its Stop button goes to StopLoadingListener;
		// ShowDialogTask displays it on the UI thread.
		progressDialog.setCancelable(true);
		progressDialog.setButton(DialogInterface.BUTTON_NEGATIVE, getResources().getString(R.string.stop), new StopLoadingListener(this));
		runOnUiThread(new ShowDialogTask(this));
	}

	protected void dismissProgressDialog()
	{
		// Does nothing when no dialog was created or it is already hidden, so onPause and
		// onDestroy can both call it.
		if(progressDialog != null && progressDialog.isShowing())
			progressDialog.dismiss();
	}

	@Override
	public void onPause()
	{
		super.onPause();

		// The exit dialog is dismissed so it is not left open across the pause.
		if(exitDialog != null)
			exitDialog.dismiss();

		try
		{
			// WebView.onPause is looked up and invoked by reflection; the four listed exceptions
			// are only printed.
			Class.forName("android.webkit.WebView")
			.getMethod("onPause", (Class[])null)
			.invoke(webView, (Object[])null);
		}
		catch(ClassNotFoundException cnfe)
		{
			cnfe.printStackTrace();
		}
		catch(NoSuchMethodException nsme)
		{
			nsme.printStackTrace();
		}
		catch(InvocationTargetException ite)
		{
			ite.printStackTrace();
		}
		catch(IllegalAccessException iae)
		{
			iae.printStackTrace();
		}

		dismissProgressDialog();
		// The view leaves the frame and needsReload is set, so the next showPage builds a fresh
		// view unless onResume restores a saved state.
		if(webView != null)
		{
			webView.onPause();
			contentFrame.removeView(webView);
		}
		LoadWebPage.needsReload = true;
	}

	@Override
	public void onDestroy()
	{
		// The progress dialog is closed and a rebuild is flagged first; then the view is detached
		// and stopped before DestroyWebViewTask runs on the UI thread.
		dismissProgressDialog();
		LoadWebPage.needsReload = true;
		if(webView != null)
		{
			contentFrame.removeView(webView);
			webView.stopLoading();
			webView.getSettings().setSupportZoom(false);
			webView.getSettings().setBuiltInZoomControls(false);
			webView.clearHistory();
			webView.clearCache(true);

			ViewConfiguration.getZoomControlsTimeout();
			
			runOnUiThread(new DestroyWebViewTask(this));
			// The sync manager is created first because older platform versions need it before
			// CookieManager is used.
			CookieSyncManager.createInstance(this);
			CookieManager cm = CookieManager.getInstance();
			cm.removeAllCookie();
		}

		System.gc();
		finish();
		super.onDestroy();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		// Cleared first so repeated calls do not stack duplicate items.
		menu.clear();

		menu.add(Menu.NONE, menuHome, Menu.NONE, getString(R.string.menu_home)).setIcon(R.drawable.ic_home);
		menu.add(Menu.NONE, menuRefresh, Menu.NONE, getString(R.string.menu_refresh)).setIcon(R.drawable.ic_refresh);

		// The other-apps and rate items appear only when the android_app_store string equals
		// Google, in any letter case.
		if (getResources().getString(R.string.android_app_store).equalsIgnoreCase("Google"))
		{
			menu.add(Menu.NONE, menuOtherApps, Menu.NONE, getString(R.string.menu_other_apps)).setIcon(R.drawable.ic_more_apps);
			menu.add(Menu.NONE, menuRateApp, Menu.NONE, getString(R.string.menu_rate_app)).setIcon(R.drawable.ic_rate_app);
		}

		menu.add(Menu.NONE, menuContact, Menu.NONE, getString(R.string.menu_contact_us)).setIcon(R.drawable.ic_contact_us);

		menu.add(Menu.NONE, menuShare, Menu.NONE, getString(R.string.menu_share_app)).setIcon(R.drawable.ic_share);

		menu.add(Menu.NONE, menuAbout, Menu.NONE, getString(R.string.menu_about)).setIcon(R.drawable.ic_about);
		menu.add(Menu.NONE, menuExit, Menu.NONE, getString(R.string.menu_exit)).setIcon(R.drawable.ic_exit);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		// Handled cases return true, and unknown ids go to super.
		boolean rv = true;
		switch (item.getItemId())
		{
			case menuHome:
			{
				Intent intent = new Intent(this, CMainActivity.class);
				startActivity(intent);
				finish();
				break;
			}

			case menuAbout:
			{
				AlertDialog.Builder infoBuilder = new AlertDialog.Builder(this);

				try
				{
					infoBuilder
					.setTitle(R.string.owner_message)
					.setMessage(String.format(getString(R.string.about_details), getResources().getString(R.string.app_name), getPackageManager().getPackageInfo(getPackageName(), 0).versionName))
					.setIcon(R.drawable.ic_owner)
					.setNegativeButton(R.string.back, new DialogCancelListener(this));
				}
				catch(Resources.NotFoundException e)
				{
					e.printStackTrace();
				}
				catch(PackageManager.NameNotFoundException e)
				{
					e.printStackTrace();
				}
				// If a lookup in the chain throws, the dialog is still shown with only the parts
				// set before the failure.
				infoBuilder.create();
				infoBuilder.show();
				break;
			}

			case menuContact:
			{
				showContactDialog();
				break;
			}
			
			case menuExit:
			{
				// Non-live builds show an interstitial when online and the exit dialog when
				// offline, and live builds always get the exit dialog; a failed package lookup
				// does nothing.
				boolean isUsingLiveVersion = true;
				String appPackageName = "";
				try
				{
					appPackageName = getPackageManager().getPackageInfo(getPackageName(), 0).packageName;
					if(!appPackageName.contains("live"))
						isUsingLiveVersion = false;
				}
				catch(PackageManager.NameNotFoundException e)
				{
					e.printStackTrace();
					break;
				}

				if(!isUsingLiveVersion)
				{
					if(isOnline())
					{
						this.showInterstitial(true);
					}
					else
					{
						this.showExitDialog();
					}
				}
				else
				{
					this.showExitDialog();
				}
				break;
			}

			case menuRefresh:
			{
				this.sendAnalytics(getString(R.string.menu_refresh));
				reloadPage();
				break;
			}

			case menuOtherAppsAlias:
			{
				this.sendAnalytics(getString(R.string.menu_other_apps));
				openMoreApps();
				break;
			}

			case menuRateApp:
			{
				this.sendAnalytics(getString(R.string.menu_rate_app));
				rateApp();
				break;
			}
			
			case menuShare:
			{
				this.sendAnalytics(getString(R.string.menu_share_app));
				shareApp();
				break;
			}

			case android.R.id.home:
			{
				// The action bar's up button returns to the parent activity and finishes this one.
				NavUtils.navigateUpFromSameTask(this);
				finish();
				break;
			}

			default:
				rv = super.onOptionsItemSelected(item);
		}
		return rv;
	}

	@Override
	public void shareApp()
	{
		Intent share = new Intent(Intent.ACTION_SEND);
		share.setType("text/plain");
		
		try
		{
			// The shared text is the store link string followed by the package name; if either
			// lookup throws, the chooser opens without text.
			share.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.google_play_link) + getPackageManager().getPackageInfo(getPackageName(), 0).packageName);
		}
		catch(Resources.NotFoundException e)
		{
			e.printStackTrace();
		}
		catch(PackageManager.NameNotFoundException e)
		{
			e.printStackTrace();
		}

		startActivity(Intent.createChooser(share, getResources().getString(R.string.menu_share_app)));
		// The chooser covers this screen, so the view is dropped and rebuilt when the user comes
		// back.
		if(webView != null)
			contentFrame.removeView(webView);
		LoadWebPage.needsReload = true;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
		try
		{
			// Same package-name check as onCreate: interstitials are tried only for packages
			// without "live".
			if(!(getPackageManager().getPackageInfo(getPackageName(), 0).packageName).contains("live"))
			{
				maybeShowInterstitial();
			}
		}
		catch(PackageManager.NameNotFoundException e)
		{
			e.printStackTrace();
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState)
	{
		// The WebView writes its state into outState, and savedState keeps that same bundle for
		// onResume; with no view, nothing is written and savedState is left as it was.
		if(outState != null && webView != null)
		{
			savedState = new Bundle();
			webView.saveState(outState);
			savedState = outState;
			super.onSaveInstanceState(outState);		
		}		
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState)
	{
		// State is restored here only into an existing view; otherwise onResume restores later
		// through savedState.
		if(savedInstanceState != null && webView != null)
		{
			super.onRestoreInstanceState(savedInstanceState);
			webView.restoreState(savedInstanceState);
		}
	}

	protected void rateApp()
	{
		this.onContentChanged();
		// No editor is passed, so the prompt's no-thanks listener gets null on this path, unlike
		// the launch-count path in AppRater.recordLaunch.
		AppRater.showRatePrompt(this, null);
	}	

	private void openMoreApps()
	{
		// When online, it opens the list and drops the view for a rebuild on return; when offline,
		// it only shows a toast.
		if(isOnline())
		{
			Intent intent = new Intent(this, CListMoreApps.class);
			startActivity(intent);

			if(webView != null)
				contentFrame.removeView(webView);
			LoadWebPage.needsReload = true;
		}
		else
		{
			Toast.makeText(this, getResources().getString(R.string.internet_not_available), Toast.LENGTH_SHORT).show();
		}
	}

	public void showContactDialog()
	{
		contactBuilder = new AlertDialog.Builder(this);
		String msg = getResources().getString(R.string.contact_us_message);
		contactBuilder
		.setTitle(R.string.menu_contact_us)
		.setMessage(msg)
		.setIcon(R.drawable.ic_owner)
		.setNegativeButton(R.string.ok, new DialogDismissListener(this));
		contactBuilder.create();
		contactBuilder.show();
	}
	
	public void showExitDialog()
	{
		exitBuilder = new AlertDialog.Builder(this);
		exitBuilder
		.setTitle(R.string.exit_application)
		.setIcon(R.drawable.ic_launcher)
		.setMessage(R.string.exit_confirm_message)
		.setCancelable(false)
		.setPositiveButton(R.string.yes, new ExitOkListener(this))
		.setNegativeButton(R.string.no, new DialogCloseListener(this));
		exitBuilder.create();
		// The dialog cannot be cancelled, so the user must pick yes or no; the shown dialog is
		// kept so onPause can dismiss it.
		exitDialog = exitBuilder.show();
	}

	@Override
	public void onDetachedFromWindow()
	{
		super.onDetachedFromWindow();
	}

	@Override
	public void onBackPressed()
	{
		super.onBackPressed();
	}
}
