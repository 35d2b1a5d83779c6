/*
 * Runs the app's main tabbed screen. On first launch it shows a terms dialog, and it builds the
 * screen only after the "LicenseAccepted" preference is set. Building the screen opens the
 * settings store, writes default rows, loads ads and creates three tabs whose fragments are
 * swapped by tag in onTabChanged. When a network is up, it checks the stored live-news feed list
 * and requests a new one from the server if the list is empty or stale. It saves the reply with
 * the "General" feed first and then starts the updater. A fetch thread and the updater run from
 * onResume and are stopped in onStop and onDestroy.
 */
package com.melrenex.indonesianews;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.purchase.InAppPurchase;
import com.google.android.gms.ads.purchase.InAppPurchaseListener;

import java.lang.reflect.Field;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Objects;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
 * This activity will show the main page with tabs.
 */
public class CMainActivity extends FragmentActivity implements
		TabHost.OnTabChangeListener, InAppPurchaseListener, JsonResultListener,
		StringResultListener {

	/**
	 * String form of the build type constant, public so other classes can read it.
	 */
	public static final String buildType = BuildType.DEV_BUILD.toString();

	TabHost tabHost;

	Context context = null;

	protected AlertDialog.Builder exitDialogBuilder = null;

	protected AlertDialog disclaimerDialog = null;

	Resources resources = null;

	NewsDataStore settings = null;

	private AlertDialog exitDialog = null;

	private NewsLoadTask serverTask = null;

	public SharedPreferences prefs = null;

	public SharedPreferences.Editor prefsEditor = null;

	public View disclaimerView = null;

	Handler handler = new Handler();

	/**
	 * Maps each tab's tag, which is its localized title string, to its TabEntry. setupTabs fills
	 * it and onTabChanged reads it.
	 */
	private HashMap tabEntries = new HashMap();

	TabEntry currentTab = null;

	Bundle savedState = null;

	Intent launchIntent = null;

	private boolean backNavigating = false;

	private boolean newsLoaded = false;

	String pendingFeed = null;

	JSONObject configJson = null;

	JSONArray newsSources = null;

	/**
	 * Static, so it is shared by every instance of the activity. onTabChanged writes it and
	 * onBackPressed compares it against the tab titles.
	 */
	static String currentTabTag = null;

	NewsUpdateActivity newsUpdater = null;

	NewsUpdateActivity backupUpdater = null;

	Thread fetchThread = null;

	/**
	 * Cleared by onPause and stopFetch and set again by onResume when a network is up.
	 */
	boolean running = true;

	private RelativeLayout adLayout = null;

	private InterstitialAd interstitialAd = null;

	private android.view.View.OnClickListener clickListener = new EmptyClickListener(
			this);

	/*
	 * Initialize all class level variable
	 */
	private void initSettings() {
		// Must run before initDefaults, refreshIfStale and any other method that reads settings;
		// the database is opened here.
		settings = new NewsDataStore(this);
		newsUpdater = new NewsUpdateActivity(this);

		if (settings != null) {
			settings.openDatabase(this);
		}
	}

	private void refreshUi() {

		// Posted through runOnUiThread so the flash-news view is changed on the UI thread even
		// when this is reached from elsewhere.
		this.runOnUiThread(new HideFlashNewsRunnable(this));

	}

	private void initDefaults() {
		// A null app-type row means first run, so defaults are written once and later launches
		// keep the user's values.
		if (settings.readAppType() == null) {
			Bundle values = new Bundle();
			values.putString("uid",
					Integer.toString(randomUid()));
			values.putString("config_row_id", null);
			values.putString("data_option",
					AppConstants.defaultTimeOption);
			values.putString("text_size",
					Integer.toString(AppConstants.defaultEveningHour));
			values.putString("news_option",
					AppConstants.bothNewsType);
			values.putString("home_page",
					AppConstants.webNewsType);

			settings.saveAppSettings(values);
		}
		// Load and store the news updated and deleted times
		if (settings.loadUpdatedAndDeletedTimes() == null) {
			Bundle values = new Bundle();
			values.putString("config_row_id", null);
			values.putString("uid", Integer.toString(1000));
			values.putString("news_updated_time",
					Long.toString(System.currentTimeMillis()));
			values.putString("news_deleted_time",
					Long.toString(System.currentTimeMillis()));
			settings.saveUpdatedAndDeletedTimes(values);
		}

		// Ads load every time the screen is built, not only on first run.
		initAds();
	}

	private void refreshIfStale() {
		if (settings != null) {
			JSONArray headlines = settings.loadLiveNewsFeeds();
			// With no stored feed list there is nothing to compare, so a fetch is started at once.
			if (headlines == null || headlines.length() == 0) {
				fetchLiveNews();
			} else {
				String lastUpdateDate = settings.getLastUpdateDate();
				if (lastUpdateDate != null) {
					long storedTimeStamp = Long.parseLong(lastUpdateDate);
					// Adds 15 to the stored stamp and compares the result with the current day
					// stamp. For example, a stored value of 100 gives 115: a current stamp of 116
					// fetches, and 115 only starts the updater. If no date is stored, neither
					// happens.
					long expireTimeStamp = storedTimeStamp + 15;
					long currentTimeStamp = Integer.parseInt(settings
							.currentDayStamp());
					if (currentTimeStamp > expireTimeStamp) {
						fetchLiveNews();
					} else {
						startUpdater();
					}

				}
			}
		}
	}

	/**
	 * Starts the background news fetching thread
	 */
	private synchronized void startFetch() {

		if (isNetworkAvailable()) {

			if (settings != null) {
				// newsSources is filled before the thread is created, so it holds the current
				// headlines when the thread starts.
				newsSources = settings.loadHeadlines();
			}

			fetchThread = new FlashNewsThread(this);
			if (fetchThread != null && !fetchThread.isAlive()) {
				fetchThread.start();
			}

		}

	}

	/**
	 * Stops currently running news fetching thread
	 */
	private synchronized void stopFetch() {
		// The flag is cleared even when no thread is alive. fetchThread is set to null only if the
		// thread was still running.
		running = false;
		if (fetchThread != null && fetchThread.isAlive()) {
			fetchThread.interrupt();
			fetchThread = null;
		}
	}

	/**
	 * Starts the news updater
	 */
	private synchronized void startUpdater() {

		// newsUpdater is normally created by initSettings. This covers calls that come before it,
		// such as onResume, and uses the application context.
		if (newsUpdater == null) {
			newsUpdater = new NewsUpdateActivity(
					this.getApplicationContext());

		}

		newsUpdater.startUpdates(this);

	}

	@Override
	public void onFeedsReceived(JSONArray headLines) {
		// Only arrays whose text contains an object are stored, so an empty array "[]" leaves the
		// saved contents as they were.
		if (headLines.toString().contains("{")) {
			settings.saveLiveNewsContents(headLines);
		}
	}

	/** {@inheritDoc} */
	@Override
	protected void onCreate(Bundle icicle) {

		// Window features must be requested before super.onCreate and before any content view is
		// set.
		getWindow().requestFeature(Window.FEATURE_PROGRESS);
		super.onCreate(icicle);

		launchIntent = getIntent();

		int tabIndex = -1;
		if (launchIntent != null) {
			String tab = launchIntent.getStringExtra("TAB_TO_SELECT");
			if (tab != null) {
				// The extra carries the tab index as a string. When it is present it takes
				// priority over the saved home page.
				tabIndex = Integer.parseInt(tab);
			}
		}

		prefs = getPreferences(Context.MODE_PRIVATE);
		prefsEditor = prefs.edit();

		Boolean licenseResult = prefs.getBoolean("LicenseAccepted", false);

		// Until the terms are accepted, none of the settings, defaults or tabs are set up;
		// acceptLicense does that after the user agrees.
		if (!licenseResult) {
			showDisclaimer(icicle);
		} else {

			initSettings();
			prefsEditor.putBoolean("LicenseAccepted", true);
			prefsEditor.commit();
			initDefaults();

			String homePage = settings.readAppType().getString(
					"home_page");

			// A tab asked for by the launch intent wins. Home page values map to tab indices in the
			// order setupTabs adds the tabs: favourites 0, web news 1, live news 2. Anything else
			// opens web news.
			if (tabIndex != -1) {
				showTabs(icicle, tabIndex);
			} else if (homePage.equalsIgnoreCase(AppConstants.favoritesType)) {
				showTabs(icicle, 0);
			} else if (homePage.equalsIgnoreCase(AppConstants.webNewsType)) {
				showTabs(icicle, 1);
			} else if (homePage.equalsIgnoreCase(AppConstants.liveNewsType)) {
				showTabs(icicle, 2);
			} else {
				showTabs(icicle, 1);
			}

		}

		// Kept so onBackPressed can rebuild the tabs with the same state bundle.
		savedState = icicle;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			disableMenuKeyFlag();
		}

	}

	private void showTabs(Bundle icicle, int selectedTab) {
		if (isNetworkAvailable()) {
			// Runs before the layout is set, so a server fetch may already be underway while the
			// tabs are created.
			refreshIfStale();
		}
		resources = getResources();
		setContentView(R.layout.tabs_layout);
		setupTabs(icicle, selectedTab);
		if (icicle != null) {
			// A restored instance reopens the tab it had, overriding the index passed to
			// setupTabs.
			tabHost.setCurrentTabByTag(icicle.getString("tab"));
		}
	}

	private void showDisclaimer(Bundle icicle) {
		disclaimerView = View.inflate(this, R.layout.activity_webview, null);
		WebView displayHtml = (WebView) disclaimerView
				.findViewById(R.id.webview);
		displayHtml.setVerticalScrollBarEnabled(true);
		displayHtml.invokeZoomPicker();
		int year = Calendar.getInstance().get(Calendar.YEAR);
		// The localized terms text is formatted with the app name and the current year, then
		// wrapped in a white-background HTML page.
		String html_text = "<html><head></head>"
				+ "<body style=\"text-align:justify;color:black;background-color:white;\">"
				+ String.format(getString(R.string.tc_main_text),
						getResources().getString(R.string.app_name), year)
				+ " </body></html>";
		displayHtml.loadData(html_text, "text/html", "utf-8");

		// Build Dialog
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getResources().getString(R.string.app_name) + " - "
				+ getResources().getString(R.string.tc_disclaimer));
		builder.setIcon(R.drawable.ic_launcher);
		builder.setView(disclaimerView);
		builder.setPositiveButton(R.string.tc_I_agree,
				new TermsAgreeListener(this, icicle));
		builder.setNegativeButton(R.string.cancel, new ExitOkListener(this));
		builder.setOnCancelListener(new ExitCancelListener(this));

		// Stored so that onPause can dismiss the dialog and onResume can show it again while it is
		// unanswered.
		disclaimerDialog = builder.show();
	}

	public void acceptLicense(Bundle icicle) {
		// Completes the first-run path that onCreate skipped. The references are cleared so
		// onResume stops showing the dialog again, and the tabs open on web news regardless of the
		// home-page default.
		prefsEditor.putBoolean("LicenseAccepted", true);
		prefsEditor.commit();
		disclaimerView.setVisibility(View.INVISIBLE);
		disclaimerView = null;
		disclaimerDialog = null;
		initSettings();

		initDefaults();
		showTabs(icicle, 1);

	}

	/**
	 * Below method will disable Hard Menu button flag for the device having
	 * Menu button
	 */
	private void disableMenuKeyFlag() {

		try {
			ViewConfiguration config = ViewConfiguration.get(this);
			// Uses reflection to set ViewConfiguration's private static flag to false, so the
			// framework treats the device as having no hardware menu key. Any failure is printed
			// and ignored. onCreate calls this only on Ice Cream Sandwich and later.
			Field menuKeyField = ViewConfiguration.class
					.getDeclaredField("sHasPermanentMenuKey");
			if (menuKeyField != null) {
				menuKeyField.setAccessible(true);
				menuKeyField.setBoolean(config, false);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** {@inheritDoc} */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		if (outState != null && tabHost != null) {
			outState.putString("tab", tabHost.getCurrentTabTag()); // remember
																	// which
																	// tab is
																	// current
			outState.putString("WORKAROUND_FOR_BUG_19917_KEY",
					"WORKAROUND_FOR_BUG_19917_VALUE");
			super.onSaveInstanceState(outState);
		}
	}

	/**
	 * Step 2: Setup TabHost
	 */
	private void setupTabs(Bundle icicle, int nextIndex) {

		// The layout must supply a TabHost with the platform tabhost id. setup() must be called
		// before tabs are added.
		tabHost = (TabHost) findViewById(android.R.id.tabhost);
		tabHost.setup(); // important!

		TabHost.TabSpec spec;
		TabEntry currentTabEntry;

		// The tags are the localized titles, and the add order fixes the indices: favourites 0,
		// web news 1, live news 2.
		spec = tabHost.newTabSpec(
				resources.getString(R.string.tab_my_favourite)).setIndicator(
				resources.getString(R.string.tab_my_favourite), null);
		currentTabEntry = new TabEntry(this,
				resources.getString(R.string.tab_my_favourite),
				TabMyFavouriteFragment.class, icicle);
		addTab(this, tabHost, spec, currentTabEntry);
		tabEntries.put(currentTabEntry.tag, currentTabEntry);

		spec = tabHost.newTabSpec(resources.getString(R.string.tab_web_news))
				.setIndicator(resources.getString(R.string.tab_web_news));
		currentTabEntry = new TabEntry(this,
				resources.getString(R.string.tab_web_news),
				TabWebNewsFragment.class, icicle);
		addTab(this, tabHost, spec, currentTabEntry);
		tabEntries.put(currentTabEntry.tag, currentTabEntry);

		spec = tabHost.newTabSpec(resources.getString(R.string.tab_rss_feed))
				.setIndicator(resources.getString(R.string.tab_rss_feed), null);
		currentTabEntry = new TabEntry(this,
				resources.getString(R.string.tab_rss_feed),
				LiveNewsFragment.class, icicle);
		addTab(this, tabHost, spec, currentTabEntry);
		tabEntries.put(currentTabEntry.tag, currentTabEntry);

		// setCurrentTab is called before the listener is registered, so it does not reach
		// onTabChanged. That is why onTabChanged is called directly first, to attach the fragment.
		// Any index other than 0 to 2 falls back to web news.
		switch (nextIndex) {
		case 0:
			onTabChanged(resources.getString(R.string.tab_my_favourite));
			tabHost.setCurrentTab(nextIndex);
			break;
		case 1:
			onTabChanged(resources.getString(R.string.tab_web_news));
			tabHost.setCurrentTab(nextIndex);
			break;
		case 2:
			onTabChanged(resources.getString(R.string.tab_rss_feed));
			tabHost.setCurrentTab(nextIndex);
			break;
		default:
			onTabChanged(resources.getString(R.string.tab_web_news));
			tabHost.setCurrentTab(1);
			break;
		}
		tabHost.setOnTabChangedListener(this);

		int count = tabHost.getTabWidget().getChildCount();
		for (int i = 0; i < count; i++) {
			RelativeLayout.LayoutParams textParams = new RelativeLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			textParams.alignWithParent = true;
			textParams.addRule(RelativeLayout.CENTER_HORIZONTAL);

			// Assumes each indicator view contains the platform title TextView. The green colour
			// set next is overridden with white for each of the three tabs.
			TextView tv = (TextView) tabHost.getTabWidget().getChildAt(i)
					.findViewById(android.R.id.title);
			tv.setTextColor(Color.parseColor("#3cff00"));

			if (i == 0) {
				tv.setTextSize(24);
				tv.setTextColor(Color.WHITE);
				tv.setLayoutParams(textParams);

			} else if (i == 1) {
				tv.setTextSize(24);
				tv.setTextColor(Color.WHITE);

				tv.setLayoutParams(textParams);
			} else if (i == 2) {
				tv.setTextSize(24);

				tv.setLayoutParams(textParams);
				tv.setTextColor(Color.WHITE);
			}

			tv.setTypeface(null, Typeface.BOLD);
			tv.setGravity(Gravity.CENTER);
			tv.setTypeface(Typeface.createFromAsset(
					this.getAssets(), "fonts/Unna-Regular.otf"));

			tabHost.getTabWidget().getChildAt(i)
					.setOnTouchListener(new TabTouchListener(this));
		}

		// styleTabs must run after the current tab is set, because it colours that tab blue.
		refreshUi();
		styleTabs(tabHost);
	}

	/**
	 * To style tabbar
	 */
	public void styleTabs(TabHost myTabHost) {
		// Every tab first gets the gradient background, then the selected one is repainted, so
		// only one tab stands out.
		for (int i = 0; i < myTabHost.getTabWidget().getChildCount(); i++) {
			myTabHost.getTabWidget().getChildAt(i)
					.setBackgroundResource(R.drawable.gradient_for_tabs);
		}
		myTabHost.getTabWidget()
				.getChildAt(myTabHost.getCurrentTab())
				.setBackgroundColor(Color.BLUE);
	}

	/**
	 * Step 3: Add Tab and attach Factory
	 * 
	 * @param activity
	 *            - the activity owning the tabs
	 * @param tabHost
	 *            - the tab host to add the tab to
	 * @param tabSpec
	 *            - the spec of the new tab
	 * @param tabEntry
	 *            - the entry holding the tab's fragment
	 */
	private static void addTab(CMainActivity activity, TabHost tabHost,
			TabHost.TabSpec tabSpec, TabEntry tabEntry) {
		// The tab host gets only placeholder content. The real fragment is placed in
		// realtabcontent by onTabChanged.
		tabSpec.setContent(new DummyTabContentFactory(Objects.requireNonNull(
				activity), activity));
		String tag = tabSpec.getTag();

		// Check to see if we already have a fragment for this tab. If so,
		// deactivate it, because our initial state is that a tab isn't shown.
		tabEntry.fragment = activity.getSupportFragmentManager().findFragmentByTag(tag);
		// After a restore the fragment manager may still hold an attached fragment for this tag.
		// Detaching it now, synchronously, lets onTabChanged attach it cleanly instead of adding a
		// duplicate.
		if (tabEntry.fragment != null && !tabEntry.fragment.isDetached()) {
			FragmentTransaction ft = activity.getSupportFragmentManager()
					.beginTransaction();
			ft.detach(tabEntry.fragment);
			ft.commit();
			activity.getSupportFragmentManager().executePendingTransactions();
		}

		tabHost.addTab(tabSpec);
	}

	@Override
	public void onTabChanged(String tabId) {
		currentTabTag = tabId;

		// An unknown tag gives a null entry. Then the current fragment is only detached and
		// nothing is attached.
		TabEntry entry = (TabEntry) tabEntries.get(tabId);

		if (currentTab != entry) {
			FragmentTransaction ft = getSupportFragmentManager()
					.beginTransaction();

			if (currentTab != null && currentTab.fragment != null) {
				ft.detach(currentTab.fragment);
			}

			if (entry != null) {
				// The first visit creates the fragment from the entry's class and arguments and
				// adds it under its tag. Later visits reattach the same instance.
				if (entry.fragment == null) {
					entry.fragment = Fragment.instantiate(this,
							entry.clazz.getName(), entry.args);
					ft.add(R.id.realtabcontent, entry.fragment, entry.tag);
				} else {
					ft.attach(entry.fragment);
				}
			}

			// The transaction is not applied here. It is handed to TabSwitchTask, which runs
			// on a later pass of this thread's message loop.
			Handler handler2 = new Handler();
			handler2.post(new TabSwitchTask(this, entry, ft));

		}
	}

	/**
	 * Initialize and start fetching the RSS feed headlines from server
	 */
	private void fetchLiveNews() {
		// The request names the item from the news_location resource and the server URL. The
		// activity is passed as both arguments of NewsLoadTask.
		String requestItem = getNewsLocation();
		JSONObject requestObject = null;

		try {

			requestObject = new JSONObject();
			requestObject.put("REQUEST_TYPE", "STATE_LIVE_NEWS");
			requestObject.put("REQUIRED_ITEM", requestItem);
			requestObject.put("SERVER_URL",
					"http://news-feed.example/ln/live_new.php");

			// Without a network nothing is sent, and the stored feeds are left untouched.
			if (isNetworkAvailable()) {
				serverTask = new NewsLoadTask(this, this);
				serverTask.execute(requestObject.toString());
			}

		} catch (JSONException e) {

			e.printStackTrace();
		}
	}

	@Override
	public void onServerResponse(final String receivedNews) {

		// A reply with no object in it returns early, so the stored feeds are kept and the updater
		// is not started.
		if (receivedNews == null || !receivedNews.contains("{")) {

			return;
		}

		try {
			if (receivedNews.length() > 0) {
				JSONArray jsonNews = new JSONArray(receivedNews);

				if (jsonNews == null || jsonNews.length() <= 0) {
					return;
				}

				// All stored live-news feeds are deleted before the new list is written, so the
				// table ends up as an exact copy of the reply.
				settings.deleteLiveNewsFeed(null);

				int index = 0;

				JSONObject jsonOb = null;

				// Finds the first feed whose state_name is "General", ignoring case. For example,
				// with states A, General, B the index is 1; with no match the loop ends at the
				// length, 3, and the next check resets it to 0.
				for (index = 0; index < jsonNews.length(); index++) {
					jsonOb = jsonNews.getJSONObject(index);

					if (jsonOb.getString("state_name")
							.equalsIgnoreCase("General")) {
						break;
					}
				}
				// Fall back to the first feed when there is no general one
				if (index >= jsonNews.length()) {
					index = 0;
				}
				Bundle values = new Bundle();
				jsonOb = null;
				jsonOb = jsonNews.getJSONObject(index);
				values.putString("uid",
						jsonOb.getString("uid"));
				values.putString("country_name", "N/A");
				values.putString("state_name",
						jsonOb.getString("state_name"));
				values.putString("feed_name",
						jsonOb.getString("feed_name"));
				values.putString("feed_link",
						jsonOb.getString("feed_link"));
				values.putString("feed_language",
						jsonOb.getString("feed_language"));
				// The chosen feed is saved first and then the rest in reply order. With index 1,
				// the save order is 1, 0, 2.
				settings.saveLiveNewsFeed(values);

				for (int i = 0; i < jsonNews.length(); i++) {
					if (i == index)
						continue;
					values = new Bundle();
					jsonOb = jsonNews.getJSONObject(i);
					values.putString("uid",
							jsonOb.getString("uid"));
					values.putString("country_name", "N/A");
					values.putString("state_name",
							jsonOb.getString("state_name"));
					values.putString("feed_name",
							jsonOb.getString("feed_name"));
					values.putString("feed_link",
							jsonOb.getString("feed_link"));
					values.putString("feed_language",
							jsonOb.getString("feed_language"));
					settings.saveLiveNewsFeed(values);
				}
			}
			// Reached after any reply whose text contains an object, even a parse that stored
			// nothing.
			startUpdater();
		} catch (JSONException e) {

			e.printStackTrace();
		}
	}

	public String getNewsLocation() {
		String location = getResources().getString(R.string.news_location);

		return location;
	}

	protected boolean isNetworkAvailable() {

		boolean isAvailable = false;

		try {

			// Any failure while querying connectivity is printed and treated as offline.
			ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo networkInfo = cm.getActiveNetworkInfo();

			if (networkInfo != null && networkInfo.isConnected()) {
				isAvailable = true;
			}

		} catch (Exception e) {

			e.printStackTrace();
		}

		return isAvailable;
	}

	@Override
	protected void onStart() {

		super.onStart();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// onPause dismissed a terms dialog that is still unanswered, so it is shown again.
		if (disclaimerDialog != null) {
			disclaimerDialog.show();
		}
		// newsLoaded is reset so the next fetch counts as a fresh load. A fetch thread starts only
		// when none is alive.
		if (isNetworkAvailable()) {
			running = true;
			newsLoaded = false; // reset loaded status
			if (fetchThread == null || !fetchThread.isAlive()) {
				startFetch();
			}

		}
		// The updater is started even when offline.
		startUpdater();
	}

	@Override
	protected void onPause() {

		if (disclaimerDialog != null) {
			disclaimerDialog.dismiss();
		}

		if (exitDialog != null) {
			exitDialog.dismiss();
		}

		// Tells the fetch work to stop while the activity is not in the foreground.
		running = false;
		super.onPause();
	}

	@Override
	protected void onStop() {

		// Teardown order: the updater is stopped, the server task is cancelled with interruption
		// allowed, then the fetch thread is stopped, all before super.onStop.
		if (newsUpdater != null) {

			newsUpdater.stopUpdates();
		}

		if (serverTask != null) {

			serverTask.cancel(true);
		}

		stopFetch();
		super.onStop();
	}

	@Override
	protected void onDestroy() {

		// Repeats the onStop teardown before the activity is destroyed.
		if (newsUpdater != null) {

			newsUpdater.stopUpdates();
		}

		if (serverTask != null) {

			serverTask.cancel(true);
		}

		stopFetch();
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		// When the debug flag is set, Back clears it and rebuilds the tab layout on the tab
		// matching currentTabTag. If the tag matches none of the three, the flag is still cleared
		// but nothing is rebuilt.
		if (AppConstants.isDebug) {
			AppConstants.isDebug = false;

			if (currentTabTag
					.equalsIgnoreCase(resources
							.getString(R.string.tab_my_favourite))) {
				backNavigating = true;
				setContentView(R.layout.tabs_layout);
				setupTabs(savedState, 0);
			} else if (currentTabTag.equalsIgnoreCase(resources
					.getString(R.string.tab_web_news))) {
				backNavigating = true;
				setContentView(R.layout.tabs_layout);
				setupTabs(savedState, 1);
			} else if (currentTabTag.equalsIgnoreCase(resources
					.getString(R.string.tab_rss_feed))) {
				backNavigating = true;
				setContentView(R.layout.tabs_layout);
				setupTabs(savedState, 2);
			}

		} else {
			showExitDialog();
		}
	}

	public int randomUid() {

		Random rand = new Random();
		// nextInt(4997) returns 0 to 4996, so adding 2 gives 2 to 4998.
		int value = rand.nextInt(4997) + 2;
		return value;

	}

	// Initialize ADVERTISING
	protected void initAds() {

		// Only a build whose application_type string is "Free", ignoring case, loads an
		// interstitial. The activity is registered as its in-app purchase listener.
		if (getResources().getString(R.string.application_type)
				.equalsIgnoreCase("Free")) {
			interstitialAd = new InterstitialAd(
					getApplicationContext());
			interstitialAd.setInAppPurchaseListener(this);
			interstitialAd
					.setAdUnitId(getResources().getString(
							R.string.admob_interstitial_add_publish_id));
			// Request
			interstitialAd.loadAd(new AdRequest.Builder()
					.build());
		}

	}

	@Override
	public void onInAppPurchaseRequested(InAppPurchase adEvent) {

	}

	public void showExitDialog() {
		exitDialogBuilder = new AlertDialog.Builder(this);

		// Not cancelable, so the user must answer Yes or No.
		exitDialogBuilder
				.setTitle(R.string.exit_application)
				.setIcon(R.drawable.ic_launcher)
				.setMessage(R.string.exit_confirm_message)
				.setCancelable(false)
				.setPositiveButton(R.string.yes,
						new ExitOkListener(this))
				.setNegativeButton(R.string.no, new MainCancelListener(this));

		exitDialogBuilder.create();
		// Stored so onPause can dismiss the dialog.
		exitDialog = exitDialogBuilder.show();

	}

}
