/*
 * Shows a list of live news items for one configured location, fills it from news feeds fetched
 * one at a time, and handles the menu, sharing and lifecycle work around that list. A refresh
 * starts with fetchStateNews, which sends a request for the location's feed list; onServerResponse
 * saves the returned feed rows to NewsDataStore with the "General" row first. queueFeeds reads the
 * saved rows, pushes a FeedRequest for each matching feed onto pendingFeeds and posts a
 * NewsRunnable to the UI thread. processNextFeed pops one request and starts a FeedFetchTask; its
 * result comes back through onFeedsReceived, which stores the items, reloads the list and calls
 * processNextFeed again, so feeds are fetched one after another until the stack is empty. The
 * loaded items (newsItems), the search state and the saved scroll position are static, so they are
 * shared by every instance and outlive a recreated fragment.
 */
package com.melrenex.indonesianews;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.DisplayMetrics;
import android.view.ContextMenu;
import android.view.Display;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.Hashtable;
import java.util.Random;
import java.util.Stack;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.google.analytics.tracking.android.EasyTracker;

public class LiveNewsFragment extends BaseFragment implements GestureDetector.OnDoubleTapListener, GestureDetector.OnGestureListener, AdapterView.OnItemClickListener, JsonResultListener, StringResultListener {
    /**
     * Adapter position of the first visible row, saved in onPause(); -1 means no position has been
     * saved yet, and onResume() then leaves the list where setAdapter puts it.
     */
    private static int savedListPosition = -1;
    /**
     * Pixel offset of that first row's top edge from the list padding, paired with
     * savedListPosition.
     */
    private static int savedListOffset = 0;

    /**
     * Options menu item ids. They are final and set from constants, so they are constant variables
     * and can serve as case labels in onOptionsItemSelected.
     */
    private final int menuAbout = 0;
    private final int menuRefresh = 1;
    private final int menuAddPaper = 2;
    private final int menuRateApp = 3;
    private final int menuOtherApps = 4;
    private final int menuSettings = 5;
    private final int menuContactUs = 6;
    private final int menuShare = 7;
    private final int menuFeedback = 8;
    private final int menuUpgrade = 9;
    private final int menuExit = 10;

    Context appContext = null;
    private LinearLayout rootLayout = null;
    /**
     * Feed rows last read from NewsDataStore by queueFeeds; null until that runs.
     */
    private JSONArray feedList = null;
    NewsDataStore newsDatabase = null;
    /**
     * Adapter position of the row that was long-pressed, set in onCreateContextMenu and read in
     * onContextItemSelected to pick the item to share or save.
     */
    private int contextMenuPosition = 0;

    Hashtable<String, String> feedCache;
    /**
     * pageCache and historyStack are emptied together with cacheCount in clearCaches.
     */
    Hashtable<String, String> pageCache;
    Stack<String> historyStack;

    ImageCache feedSelector = null;
    /**
     * Static and shared by all instances. Null means nothing has been loaded yet, and onResume() then
     * shows progress and starts a refresh.
     */
    static JSONArray newsItems = null;
    private String lastLoadedUrl = null;
    /**
     * True while the list shows search results; onFeedsReceived then reloads with searchQuery
     * instead of the full list. Static, so onActivityCreated resets it to keep a search from an
     * earlier instance from carrying over.
     */
    static boolean searchMode = false;
    public static String searchQuery = null;

    ProgressDialog liveProgressDialog = null;

    /**
     * The listener interfaces implemented below receive this fragment directly as the callback
     * target.
     */
    LiveNewsFragment siblingFragment = null;

    AlertDialog.Builder settingsDialogBuilder = null;
    AlertDialog.Builder contactDialogBuilder = null;
    AlertDialog.Builder messageDialogBuilder = null;

    /**
     * Created once in initStateLoader and asked to start updates on every resume.
     */
    NewsUpdateActivity stateLoader = null;
    protected ListView newsList = null;
    public NewsListAdapter newsAdapter = null;

    /**
     * The running request for the location's feed list, kept so onPause, onStop, onDestroyView and
     * onDestroy can cancel it.
     */
    NewsLoadTask liveNewsTask = null;

    /**
     * Blank spacer added as the list footer; its height comes from AppConstants.maxStories.
     */
    private View footerView = null;
    int unreadCount = 0;
    private CountDownTimer refreshTimer = null;

    /**
     * Feed requests waiting to be fetched. Being a stack, the last pushed is fetched first: feeds
     * queued for rows 0, 1 and 2 are fetched as 2, 1, 0.
     */
    Stack<FeedRequest> pendingFeeds;
    boolean isLoading = false;
    /**
     * Set true whenever the update thread is created or started and false when it is stopped.
     */
    boolean threadRunning = true;

    /**
     * One runnable per fragment; each new Thread from startUpdateThread wraps this same object.
     */
    Runnable updateRunnable = new NewsLoopRunnable(this);
    Thread updateThread = null;

    TextView pageTitle = null;
    private TextView lastUpdatedText = null;
    private ImageView toggleNewsIcon = null;

    int cacheCount = 0;
    /**
     * Set at the end of initViews so the adapter, database, caches and queue are built only once
     * per instance, even when onCreateView runs again for a new view.
     */
    boolean viewCreated = false;

    /**
     * Short link to the app's store page, read from preferences or requested by
     * requestShortAppLink; appended to shared text.
     */
    String shortenedAppLink = null;
    private SwipeRefreshLayout swipeRefresh = null;

    public LiveNewsFragment() {
    }

    /**
     * Builds the objects that outlive a single view. The caches and the history stack must be
     * created before clearCaches runs, since it calls clear() on them, and the adapter must exist
     * before setupNewsList attaches it in onResume.
     */
    private void initViews() {
        newsDatabase = new NewsDataStore(getActivity().getApplicationContext());

        footerView = new View(getActivity());
        footerView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, AppConstants.maxStories));
        newsAdapter = new NewsListAdapter(this, this);
        pendingFeeds = new Stack<FeedRequest>();
        isLoading = false;

        toggleNewsIcon = (ImageView) getActivity().findViewById(R.id.toggleNewsIcon);
        toggleNewsIcon.setClickable(true);
        toggleNewsIcon.setBackgroundResource(R.drawable.ic_toggle_normal);

        feedCache = new Hashtable<String, String>();
        pageCache = new Hashtable<String, String>();
        historyStack = new Stack<String>();

        clearPendingFeeds();
        clearCaches();

        viewCreated = true;
    }

    /**
     * Only creates the thread; ensureUpdateThread starts it. A Java Thread can be started once, so
     * stopUpdateThread drops the reference and the next resume creates a new one here.
     */
    public void startUpdateThread() {
        updateThread = new Thread(updateRunnable);
        threadRunning = true;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The banner is reloaded on each configuration change, such as a rotation, so it is laid
        // out for the new screen size.
        loadBannerAd();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With no container there is nothing to attach to, so no view is inflated.
        if (container == null) {
            return null;
        } else {
            rootLayout = (LinearLayout) inflater.inflate(R.layout.tab_rss_feed_layout, container, false);

            // The layout is inflated every time, but initViews runs only for the first view of
            // this instance.
            if (!viewCreated) {
                initViews();
            }
            return rootLayout;
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        searchMode = false;
        // Needed for onCreateOptionsMenu to be called for this fragment.
        setHasOptionsMenu(true);

        loadBannerAd();
        loadInterstitialAd();
        requestShortAppLink();
    }

    @Override
    public void onStart() {
        super.onStart();
        setupRefreshLayout();

        // The last-updated line is hidden here and shown again by setPageTitle in onResume, which
        // runs after onStart.
        TextView lastUpdatedText = (TextView) getActivity().findViewById(R.id.textViewLastUpdated);
        lastUpdatedText.setVisibility(View.GONE);

        EasyTracker.getInstance(getActivity()).activityStart(getActivity());
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Order matters: the page title and adapter refresh come before setupNewsList sets the
        // adapter, and the saved scroll position is applied only after that, because setAdapter
        // resets the list position.
        initStateLoader();
        ensureUpdateThread();

        setPageTitle(getResources().getString(R.string.news_language));
        if (newsItems != null && newsAdapter != null) {
            newsAdapter.notifyDataSetChanged();
        }

        setupNewsList();
        // Only the first load of the process, or one after newsItems was cleared, shows progress
        // and starts a RefreshNewsTask; a later resume reuses the static list.
        if (newsItems == null) {
            showProgress();
            new RefreshNewsTask(this).execute(true);
        }

        // The scroll position saved in onPause() is restored whenever a position was saved (not -1),
        // including a row that sat flush at the top (offset 0).
        if (savedListPosition != -1) {
            newsList.setSelectionFromTop(savedListPosition, savedListOffset);
        }
    }

    @Override
    public void onStop() {
        // Cancels any live news request still in flight before stopping. The same cancel is
        // repeated in onPause(), onDestroy() and onDestroyView().
        if (liveNewsTask != null) {
            liveNewsTask.cancel(true);
        }

        EasyTracker.getInstance(getActivity()).activityStop(getActivity());
        super.onStop();
    }

    public void setupRefreshLayout() {
        swipeRefresh = (SwipeRefreshLayout) getActivity().findViewById(R.id.swipe_to_refresh_live_news_container);
        // A RefreshListener bound to this fragment handles the pull-down gesture; the four colours
        // cycle in the spinner.
        swipeRefresh.setOnRefreshListener(new RefreshListener(this));
        swipeRefresh.setColorSchemeResources(android.R.color.holo_orange_light, android.R.color.holo_green_dark, android.R.color.holo_blue_bright, android.R.color.holo_red_dark);
    }

    public void requestShortAppLink() {
        // A link found in preferences is reused; otherwise a ShortenUrlTask is started with the
        // store link plus the package name and mode "package". If either lookup throws, the bundle
        // is still passed to the task, without the url and mode entries.
        shortenedAppLink = PreferenceManager.getDefaultSharedPreferences(getActivity()).getString("APP_SHORTEN_PAKAGE_NAME", null);
        if (shortenedAppLink == null) {
            ShortenUrlTask shortTask = new ShortenUrlTask(this);
            Bundle urlBundle = new Bundle();
            String PAGE_URL = null;
            try {
                PAGE_URL = getResources().getString(R.string.google_play_link) + getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0).packageName;
                urlBundle.putString("url", PAGE_URL);
                urlBundle.putString("mode", "package");

            } catch (Resources.NotFoundException e) {
                e.printStackTrace();
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            shortTask.execute(urlBundle);
        }
    }

    /**
     * Updates the header for the given title. The status line starts as the pull-to-refresh hint
     * and keeps it unless newsItems is loaded and a non-empty timestamp is stored.
     */
    void setPageTitle(String title) {
        pageTitle = (TextView) getActivity().findViewById(R.id.pageTitle);
        lastUpdatedText = (TextView) getActivity().findViewById(R.id.textViewLastUpdated);
        lastUpdatedText.setText(getResources().getString(R.string.pull_down_to_refresh));
        getActivity().findViewById(R.id.toggleNewsIcon).setVisibility(View.VISIBLE);

        // Titles over 15 characters get the smaller 14 size; for example a 20-character title uses
        // 14 and a 10-character one uses 18.
        if (title.length() > 15) {
            pageTitle.setTextSize(14.0f);
        } else {
            pageTitle.setTextSize(18.0f);
        }

        // Large and extra-large screens get 14 for the status line, others 10.
        if (LiveNewsFragment.isLargeScreen(getActivity())) {
            lastUpdatedText.setTextSize(14.0f);
        } else {
            lastUpdatedText.setTextSize(10.0f);
        }

        if (newsItems != null) {
            if (Integer.toString(newsItems.length()) != null) {
                String newsItemsCount = "(" + Integer.toString(newsItems.length()) + " " + getResources().getString(R.string.news_items) + ")";
                String strTimeStamp = PreferenceManager.getDefaultSharedPreferences(getActivity()).getString("LIVE_NEWS_LAST_UPDATED_TIME", null);

                if (strTimeStamp != null) {
                    if (strTimeStamp.length() > 0) {
                        long lastUpdatedTimeStamp = Long.parseLong(strTimeStamp);

                        String lastUpdatedDateTime = getResources().getString(R.string.last_updated_time) + " " + formatDate(lastUpdatedTimeStamp, AppConstants.shortDateFormat) + "  ";
                        if (lastUpdatedDateTime.trim().length() > 0) {
                            // The stored value is milliseconds since the epoch written by
                            // processNextFeed. For example, a value stored 90,000 ms ago gives 90
                            // seconds, which is 60 or more, so the formatted time and item count
                            // are shown; under 60 seconds the "now" text is used instead.
                            long timeDiffInSeconds = (System.currentTimeMillis() - lastUpdatedTimeStamp) / 1000;
                            if (timeDiffInSeconds < 60) {
                                lastUpdatedText.setText(getResources().getString(R.string.last_updated_time_now) + " " + newsItemsCount);
                            } else {
                                lastUpdatedText.setText(lastUpdatedDateTime + newsItemsCount);
                            }
                        } else {
                            lastUpdatedText.setText(getResources().getString(R.string.pull_down_to_refresh));
                        }
                    } else {
                        lastUpdatedText.setText(getResources().getString(R.string.pull_down_to_refresh));
                    }
                }
            } else {
                lastUpdatedText.setText(getResources().getString(R.string.pull_down_to_refresh));
            }
        }
        lastUpdatedText.setVisibility(View.VISIBLE);

        // Text colour tells online (white) from offline (cyan); isNetworkAvailable also updates
        // the status icon as a side effect.
        if (isNetworkAvailable()) {
            lastUpdatedText.setTextColor(Color.WHITE);
        } else {
            lastUpdatedText.setTextColor(Color.CYAN);
        }

        // Listeners are set on every call, so each resume replaces the previous ones.
        pageTitle.setText(title + " " + getResources().getString(R.string.news));
        pageTitle.setOnClickListener(new TitleClickListener(this));
        toggleNewsIcon.setOnClickListener(new ToggleClickListener(this));
    }

    /**
     * Records the keyword in the static search state before loading, so a later onFeedsReceived
     * reloads with the same query. Does nothing when the database is not set up.
     */
    private void searchNews(String searchKeyword) {
        if (newsDatabase != null) {
            showProgress();
            searchMode = true;
            searchQuery = searchKeyword;
            new LoadNewsTask(this).execute(searchKeyword);
        }
    }

    public void clearPendingFeeds() {
        if (pendingFeeds != null) {
            pendingFeeds.clear();
        }
    }

    /**
     * Fetches one queued feed per call. The chain continues because onFeedsReceived calls this
     * method again after each result; once the stack is empty, the current time is stored as the
     * last update and the refresh spinner is stopped.
     */
    public void processNextFeed() {
        if (!pendingFeeds.isEmpty()) {
            FeedFetchTask fetchTask = null;
            FeedRequest feed = pendingFeeds.pop();
            fetchTask = new FeedFetchTask(getActivity(), this);
            // Each fetch is limited by the low cut-off count from AppConstants, passed to
            // FeedFetchTask in the same bundle as the feed details.
            feed.params.putString("news_cut_off_count", Integer.toString(AppConstants.cutOffCountLow));
            fetchTask.execute(feed.params);
        } else {
            if (pendingFeeds.isEmpty()) {
                // The fragment may already be detached when the last result arrives, so the
                // timestamp is saved only while an activity is available.
                if (getActivity() != null) {
                    SharedPreferences.Editor ed = PreferenceManager.getDefaultSharedPreferences(getActivity().getBaseContext()).edit();
                    ed.putString("LIVE_NEWS_LAST_UPDATED_TIME", Long.toString(System.currentTimeMillis()));
                    ed.commit();
                }
            }

            if (swipeRefresh != null) {
                swipeRefresh.setRefreshing(false);
            }
        }
    }

    @Override
    public void onFeedsReceived(JSONArray json) {
        // A result whose text holds a "{" contains at least one JSON object. Only a non-empty
        // array that saves successfully triggers a reload: LoadNewsTask with the query in search
        // mode, RefreshNewsTask(false) otherwise.
        if (json != null) {
            String string = json.toString();
            if (string.contains("{")) {
                if (newsDatabase != null && json.length() > 0) {
                    newsDatabase.deleteOutdatedLiveNews();
                    if (newsDatabase.saveLiveNewsContents(json)) {
                        if (searchMode) {
                            new LoadNewsTask(this).execute(searchQuery);
                        } else {
                            new RefreshNewsTask(this).execute(false);
                        }
                    }
                }
            }
        } else {
            Toast.makeText(getActivity().getBaseContext(), getResources().getString(R.string.general_no_records), Toast.LENGTH_SHORT).show();
        }
        // Runs for every result, including a null one, so one failed feed does not stop the
        // remaining fetches.
        processNextFeed();
    }

    /**
     * Queues a fetch for each stored feed whose state_name is "General" or equals
     * getNewsLocation(), ignoring case. Returns true only when feed rows exist; a non-empty list
     * always returns true even if no row matched, and an empty list returns false without further
     * action.
     */
    final boolean queueFeeds() {
        Bundle bundle = null;

        feedList = newsDatabase.loadLiveNewsFeeds();

        String language = null;
        String newsSource = null;
        String feedURL = null;
        String newsFeedName = null;

        boolean status = false;

        if (feedList != null) {
            if (feedList.length() > 0) {
                for (int i = 0; i < feedList.length(); i++) {
                    String newsFeedUID = null;

                    try {
                        feedURL = feedList.getJSONObject(i).getString("feed_link");
                        newsSource = feedList.getJSONObject(i).getString("state_name");
                        language = feedList.getJSONObject(i).getString("feed_language");
                        newsFeedUID = feedList.getJSONObject(i).getString("config_row_id");
                        newsFeedName = feedList.getJSONObject(i).getString("feed_name");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    if (newsSource != null && (newsSource.equalsIgnoreCase("General") || newsSource.equalsIgnoreCase(getNewsLocation()))) {
                        if (feedURL != null) {
                            if (newsSource.equalsIgnoreCase("General")) {
                                // General feeds are turned into a search query for the news location
                                if (newsDatabase != null) {
                                    // For example, with a feed_link L and a location X the request
                                    // URL becomes L + "news/feeds?q=X&output=rss".
                                    feedURL = feedURL + "news/feeds?q=" + getNewsLocation() + "&output=rss";
                                } else {
                                    feedURL = feedURL + "news/feeds?q=" + getResources().getString(R.string.app_name) + "&output=rss";
                                }

                                bundle = new Bundle();
                                bundle.putString("language", language);
                                bundle.putString("newsSource", newsSource);
                                bundle.putString("url", feedURL);
                                // linkPosition carries the row's index in feedList as a string.
                                bundle.putString("linkPosition", Integer.toString(i));
                                bundle.putString("uid", newsFeedUID);
                                bundle.putString("newsFeedName", newsFeedName);
                                FeedRequest shareArgs = new FeedRequest(this, newsFeedUID, bundle);
                                pendingFeeds.push(shareArgs);
                            } else if (newsSource.equalsIgnoreCase(getNewsLocation())) {
                                bundle = new Bundle();
                                bundle.putString("language", language);
                                bundle.putString("newsSource", newsSource);
                                bundle.putString("url", feedURL);
                                bundle.putString("linkPosition", Integer.toString(i));
                                bundle.putString("uid", newsFeedUID);
                                bundle.putString("newsFeedName", newsFeedName);
                                FeedRequest shareArgs = new FeedRequest(this, newsFeedUID, bundle);
                                pendingFeeds.push(shareArgs);
                            }
                        }
                    }
                }

                // Posted to the UI thread so that it runs there, whatever thread queueFeeds was
                // called from.
                getActivity().runOnUiThread(new NewsRunnable(this));
                status = true;
            }
        } else {
            // With no stored feed rows, the feed list is requested from the server instead, and
            // the spinner stops since no fetch chain starts.
            Toast.makeText(getActivity().getBaseContext(), getResources().getString(R.string.please_wait_for_a_minute), Toast.LENGTH_SHORT).show();
            fetchStateNews();

            if (swipeRefresh != null) {
                swipeRefresh.setRefreshing(false);
            }
        }
        return status;
    }

    /**
     * Runs only while the fragment is attached, since it reads the list from the activity.
     * Synchronized on the fragment, like initStateLoader.
     */
    private synchronized void setupNewsList() {
        if (isAdded()) {
            newsList = (ListView) getActivity().findViewById(R.id.rss_feed_news_list);
            if (footerView != null && newsList.getFooterViewsCount() == 0) {
                // On older Android versions, addFooterView must be called before setAdapter, or it
                // throws IllegalStateException, so the footer is added first, and only to a list
                // that does not hold it yet.
                newsList.addFooterView(footerView);
            }

            if (newsList != null) {
                newsList.setOnItemClickListener(this);
                newsList.setScrollingCacheEnabled(false);
                // A transparent cache colour hint together with the disabled scrolling
                // cache keeps the list from painting a solid colour behind rows while it scrolls.
                newsList.setCacheColorHint(Color.TRANSPARENT);
                newsList.requestLayout();
                newsList.setAdapter(newsAdapter);
                registerForContextMenu(newsList);
            }
        } else {
            if (isNetworkAvailable()) {
                Toast.makeText(getActivity().getBaseContext(), getResources().getString(R.string.please_wait_for_a_minute), Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(getActivity().getBaseContext(), getResources().getString(R.string.internet_not_available), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Starts the thread only when it is not alive, since start() on an already running thread
     * throws IllegalThreadStateException.
     */
    private void ensureUpdateThread() {
        if (updateThread == null) {
            startUpdateThread();
        }

        if (updateThread != null && !updateThread.isInterrupted()) {
            threadRunning = true;
            if (!updateThread.isAlive()) {
                updateThread.start();
            }
        }
    }

    /**
     * Clears the flag, interrupts the thread and drops the reference, so the next
     * ensureUpdateThread builds a new thread.
     */
    private void stopUpdateThread() {
        if (updateThread != null) {
            threadRunning = false;
            updateThread.interrupt();
            updateThread = null;
        }
    }

    /**
     * Returns a copy of the bitmap sized to the screen, or null for a null bitmap. Width is the
     * screen width minus 6 px on small screens and minus 10 px otherwise; in landscape the height
     * is the screen height divided by 1.3, in portrait it is half, a third or a quarter for small,
     * normal and large screens, and a third for other sizes. For example, a normal 1080x1920
     * portrait screen gives 1070x640, and a 1920x1080 landscape screen gives 1910x830.
     */
    public static Bitmap scaleBitmapToScreen(Context context, Bitmap bitmap) {
        int screenSize = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        int bmWidth = 0;
        int bmHeight = 0;

        Bitmap resized = null;
        Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);

        switch (screenSize) {
            case Configuration.SCREENLAYOUT_SIZE_SMALL:
                bmWidth = metrics.widthPixels - 6;
                if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    bmHeight = (int) (metrics.heightPixels / 1.3);
                } else {
                    bmHeight = metrics.heightPixels / 2;
                }
                break;
            case Configuration.SCREENLAYOUT_SIZE_NORMAL:
                bmWidth = metrics.widthPixels - 10;
                if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    bmHeight = (int) (metrics.heightPixels / 1.3);
                } else {
                    bmHeight = metrics.heightPixels / 3;
                }
                break;
            case Configuration.SCREENLAYOUT_SIZE_LARGE:
                bmWidth = metrics.widthPixels - 10;
                if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    bmHeight = (int) (metrics.heightPixels / 1.3);
                } else {
                    bmHeight = metrics.heightPixels / 4;
                }
                break;
            default:
                bmWidth = metrics.widthPixels - 10;
                if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    bmHeight = (int) (metrics.heightPixels / 1.3);
                } else {
                    bmHeight = metrics.heightPixels / 3;
                }
        }

        if (bitmap != null) {
            // The bitmap is first re-encoded as JPEG at quality 100 and decoded again, then
            // stretched to the target size without keeping its aspect ratio.
            ByteArrayOutputStream blob = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, blob);
            byte[] byteArray = blob.toByteArray();
            bitmap = BitmapFactory.decodeByteArray(byteArray, 0, byteArray.length);
            resized = Bitmap.createScaledBitmap(bitmap, bmWidth, bmHeight, true);
        }
        return resized;
    }

    /**
     * position is used directly as the index into newsItems. A tap on the footer spacer gives a
     * position past the last item, and the resulting JSONException is caught here.
     */
    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        Intent intent = null;
        try {
            if (newsItems != null) {
                JSONObject jsonObj = newsItems.getJSONObject(position);
                // Opens the article in LoadWebPage only when online; otherwise a toast is shown.
                if (isNetworkAvailable()) {
                    intent = new Intent(getActivity().getBaseContext(), LoadWebPage.class);
                    intent.putExtra("URL_TO_FETCH", jsonObj.getString("link"));
                    intent.putExtra("PAPER_NAME", jsonObj.getString("headlines"));
                    intent.putExtra("NAVIGATION_PAGE", "CListRSSFeedActivity");
                    startActivity(intent);
                } else {
                    Toast.makeText(getActivity().getBaseContext(), getResources().getString(R.string.internet_not_available), Toast.LENGTH_SHORT).show();
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Clears items already in the menu so only this fragment's entries appear.
        menu.clear();

        menu.add(0, menuAbout, 0, getString(R.string.menu_about)).setIcon(R.drawable.ic_about);
        menu.add(0, menuRefresh, 0, getString(R.string.menu_refresh)).setIcon(R.drawable.ic_refresh);
        menu.add(0, menuAddPaper, 0, getString(R.string.menu_add_new_paper)).setIcon(R.drawable.ic_new_request);
        // Rate, other apps and upgrade entries appear only when the android_app_store string
        // equals "Google", ignoring case.
        if (getResources().getString(R.string.android_app_store).equalsIgnoreCase("Google")) {
            menu.add(0, menuRateApp, 0, getString(R.string.menu_rate_app)).setIcon(R.drawable.ic_rate_app);
            menu.add(0, menuOtherApps, 0, getString(R.string.menu_other_apps)).setIcon(R.drawable.ic_more_apps);
            menu.add(0, menuUpgrade, 0, getString(R.string.menu_upgrade)).setIcon(R.drawable.ic_upgrade);
        }

        menu.add(0, menuSettings, 0, getString(R.string.menu_settings)).setIcon(R.drawable.ic_advancedsettings);
        menu.add(0, menuContactUs, 0, getString(R.string.menu_contact_us)).setIcon(R.drawable.ic_contact_us);
        menu.add(0, menuShare, 0, getString(R.string.menu_share_app)).setIcon(R.drawable.ic_share);
        menu.add(0, menuFeedback, 0, getString(R.string.menu_feedback)).setIcon(R.drawable.ic_feedback);
        menu.add(0, menuExit, 0, getString(R.string.menu_exit)).setIcon(R.drawable.ic_exit);
    }

    @Override
    public int nextArrowIconId() {
        int newIconIndex = 0;
        do {
            Random ran = new Random();
            newIconIndex = ran.nextInt(9);
        } while (newIconIndex == lastIconIndex);

        lastIconIndex = newIconIndex;
        return getResources().getIdentifier("ic_right_arrow_" + Integer.toString(newIconIndex), "drawable", getActivity().getPackageName());
    }

    @Override
    protected void showProgress() {
        // Posted to the UI thread so it can be called from background work.
        getActivity().runOnUiThread(new ProgressDialogShower(this));
    }

    @Override
    protected void hideProgress() {
        // Dismisses only a dialog that exists and is still showing.
        if (liveProgressDialog != null) {
            if (liveProgressDialog.isShowing()) {
                liveProgressDialog.dismiss();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        // Stops the spinner and any request first, so no stale refresh indicator or callback
        // remains once the fragment is paused.
        if (swipeRefresh != null) {
            swipeRefresh.setRefreshing(false);
        }

        if (liveNewsTask != null) {
            liveNewsTask.cancel(true);
        }

        // Saves the first visible row and its top edge relative to the list padding. For example,
        // a row scrolled 35 px above the padding gives an offset of -35. onResume() reapplies both with
        // setSelectionFromTop.
        savedListPosition = newsList.getFirstVisiblePosition();
        View v = newsList.getChildAt(0);
        savedListOffset = (v == null) ? 0 : v.getTop() - newsList.getPaddingTop();

        hideProgress();
        // The update thread runs only while the fragment is resumed; onResume starts a new one.
        stopUpdateThread();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (liveNewsTask != null) {
            liveNewsTask.cancel(true);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (liveNewsTask != null) {
            liveNewsTask.cancel(true);
        }
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        // Vibrate for 80 milliseconds
        Vibrator vibrator = (Vibrator) getActivity().getApplicationContext().getSystemService(Context.VIBRATOR_SERVICE);
        vibrator.vibrate(80);
        // The adapter position is saved for onContextItemSelected. The only item added here uses
        // the view's id, so selection is matched by its title string.
        contextMenuPosition = ((AdapterView.AdapterContextMenuInfo) menuInfo).position;
        menu.add(0, v.getId(), 0, R.string.share_live_news);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        String title = item.getTitle().toString();
        long savedItem = -1;

        if (title != null && title.equalsIgnoreCase(getResources().getString(R.string.menu_add_to_my_favourite))) {
            Bundle itemProperties = new Bundle();
            // config_row_id is put as null explicitly; the other fields are copied from the chosen
            // item.
            itemProperties.putString("config_row_id", null);

            try {
                JSONObject jsObj = newsItems.getJSONObject(contextMenuPosition);
                itemProperties.putString("uid", jsObj.getString("uid"));
                itemProperties.putString("name", jsObj.getString("headlines"));
                itemProperties.putString("link", jsObj.getString("link"));
                itemProperties.putString("caption", jsObj.getString("newsSource"));
                itemProperties.putString("category", jsObj.getString("language"));
                itemProperties.putString("newsSource", getResources().getString(R.string.rss_news));
                savedItem = newsDatabase.saveNewsItem(itemProperties);
                jsObj.getString("uid");
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // savedItem stays -1 if reading the item fails or saveNewsItem returns -1, and either
            // case shows the failure toast.
            if (savedItem != -1) {
                Toast.makeText(getActivity().getBaseContext(), getResources().getString(R.string.general_save_favourites_successful), Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(getActivity().getBaseContext(), getResources().getString(R.string.general_save_unsuccessful), Toast.LENGTH_SHORT).show();
            }
        } else if (title.equalsIgnoreCase(getResources().getString(R.string.share_live_news))) {
            Bundle itemProperties = new Bundle();
            try {
                JSONObject jsObj = newsItems.getJSONObject(contextMenuPosition);
                // Items without both headlines and description are not shared.
                if (jsObj.has("headlines") && jsObj.has("description")) {
                    try {
                        // An item with a real image link ("N/A" marks none) is shared through a
                        // ShortenUrlTask in mode "imageUrl" when online; the headline, body text
                        // and signature go with it in the bundle, and the toast is shown before
                        // the task finishes.
                        if (jsObj.has("imageUrl") && !jsObj.getString("imageUrl").equalsIgnoreCase("N/A")) {
                            if (isNetworkAvailable()) {
                                Toast.makeText(getActivity().getBaseContext(), getResources().getString(R.string.share_content_copied_to_clip_board_message), Toast.LENGTH_LONG).show();
                                ShortenUrlTask shortTask = new ShortenUrlTask(this);
                                String firstItem = jsObj.getString("headlines") + "\n\n" + jsObj.getString("description") + "..." + jsObj.getString("newsFeedName") + "\n\n";
                                String secondItem = "\n\n" + String.format(getString(R.string.share_live_news_signature), getResources().getString(R.string.app_name)) + " application : ";
                                Bundle urlBundle = new Bundle();
                                urlBundle.putString("url", jsObj.getString("imageUrl"));
                                urlBundle.putString("mode", "imageUrl");
                                urlBundle.putString("firstItem", firstItem);
                                urlBundle.putString("secondItem", secondItem);
                                urlBundle.putString("headlines", jsObj.getString("headlines"));
                                shortTask.execute(urlBundle);
                            } else {
                                // Offline, the full image link is put into the text instead of a
                                // shortened one, then copied and shared like an item without an
                                // image.
                                String description = jsObj.getString("headlines") + "\n\n" + jsObj.getString("description") + "..." + jsObj.getString("newsFeedName") + "\n\n" + jsObj.getString("imageUrl") + "\n\n" + String.format(getString(R.string.share_live_news_signature), getResources().getString(R.string.app_name)) + " application : " + shortenedAppLink;
                                itemProperties.putString("headlines", jsObj.getString("headlines"));
                                itemProperties.putString("description", description);
                                // ClipboardManager in android.content with ClipData is used from
                                // Honeycomb on; older versions fall back to
                                // android.text.ClipboardManager.setText.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                                    android.content.ClipboardManager clipboard = (android.content.ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                                    android.content.ClipData clip = android.content.ClipData.newPlainText(getResources().getString(R.string.clip_board_copy_lable), description);
                                    clipboard.setPrimaryClip(clip);
                                } else {
                                    android.text.ClipboardManager clipboard = (android.text.ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                                    clipboard.setText(description);
                                }
                                Toast.makeText(getActivity().getBaseContext(), getResources().getString(R.string.share_content_copied_to_clip_board_message), Toast.LENGTH_SHORT).show();
                                shareNews(itemProperties);
                            }
                        } else {
                            String description = jsObj.getString("headlines") + "\n\n" + jsObj.getString("description") + "..." + jsObj.getString("newsFeedName") + "\n\n" + String.format(getString(R.string.share_live_news_signature), getResources().getString(R.string.app_name)) + " application : " + shortenedAppLink;
                            itemProperties.putString("headlines", jsObj.getString("headlines"));
                            itemProperties.putString("description", description);
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                                android.content.ClipboardManager clipboard = (android.content.ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                                android.content.ClipData clip = android.content.ClipData.newPlainText(getResources().getString(R.string.clip_board_copy_lable), description);
                                clipboard.setPrimaryClip(clip);
                            } else {
                                android.text.ClipboardManager clipboard = (android.text.ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                                clipboard.setText(description);
                            }
                            Toast.makeText(getActivity().getBaseContext(), getResources().getString(R.string.share_content_copied_to_clip_board_message), Toast.LENGTH_SHORT).show();
                            shareNews(itemProperties);
                        }
                    } catch (Resources.NotFoundException e) {
                        e.printStackTrace();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean returnType = true;

        // Home and Exit behave the same: online they show an interstitial before going home,
        // offline they show the exit dialog. Ids not listed go to the superclass.
        switch (item.getItemId()) {
            case menuAbout:
                showAboutDialog();
                break;

            case menuRefresh:
                // A manual refresh leaves search mode, so the reload after new feeds shows the
                // full list.
                searchMode = false;
                if (isNetworkAvailable()) {
                    fetchStateNews();
                } else {
                    Toast.makeText(getActivity().getBaseContext(), getResources().getString(R.string.internet_not_available), Toast.LENGTH_SHORT).show();
                }
                break;

            case menuAddPaper:
                openAddNewPaper();
                break;

            case android.R.id.home:
                if (isNetworkAvailable()) {
                    showInterstitialThenHome(true);
                } else {
                    showExitDialog();
                }
                break;

            case menuSettings:
                openSettings();
                break;

            case menuContactUs:
                showContactDialog();
                break;

            case menuRateApp:
                showRatePrompt();
                break;

            case menuOtherApps:
                openMoreApps();
                break;

            case menuShare:
                trackScreen(getString(R.string.menu_share_app));
                shareApp();
                break;

            case menuFeedback:
                sendFeedback();
                break;

            case menuUpgrade:
                rateApp();
                break;

            case menuExit:
                if (isNetworkAvailable()) {
                    showInterstitialThenHome(true);
                } else {
                    showExitDialog();
                }
                break;

            default:
                returnType = super.onOptionsItemSelected(item);
                break;
        }
        return returnType;
    }

    /**
     * Shares the app name as subject and shortenedAppLink as the text through a chooser.
     */
    private void shareApp() {
        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        sharingIntent.setType("text/plain");
        try {
            sharingIntent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.app_name));
            sharingIntent.putExtra(Intent.EXTRA_TEXT, shortenedAppLink);
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
        startActivity(Intent.createChooser(sharingIntent, getResources().getString(R.string.menu_share_app)));
    }

    /**
     * Builds the request as JSON with the request type, the location and the server address, and
     * starts a NewsLoadTask with this fragment as its listener. Offline nothing is sent. The task
     * is kept in liveNewsTask so the lifecycle methods can cancel it.
     */
    private void fetchStateNews() {
        JSONObject postDataParams = null;
        String stateNews = getNewsLocation();

        try {
            postDataParams = new JSONObject();
            postDataParams.put("REQUEST_TYPE", "STATE_LIVE_NEWS");
            postDataParams.put("REQUIRED_ITEM", stateNews);
            postDataParams.put("SERVER_URL", "http://www.livenews.example/ln/live_new.php");
            if (isNetworkAvailable()) {
                liveNewsTask = new NewsLoadTask(getActivity(), this);
                liveNewsTask.execute(postDataParams.toString());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Replaces the stored feed list with the server's. Text without a "{" is ignored; a valid
     * array calls deleteLiveNewsFeed(null) and then saves each entry with country_name set to
     * "N/A".
     */
    @Override
    public void onServerResponse(String responseBody) {
        if (responseBody != null) {
            if (responseBody.contains("{")) {
                JSONArray latestFeedEntries = null;
                Bundle feedBundle = null;

                try {
                    if (responseBody.length() > 0) {
                        latestFeedEntries = new JSONArray(responseBody);
                        int tempIndex = 0;

                        if (latestFeedEntries != null && latestFeedEntries.length() > 0) {
                            newsDatabase.deleteLiveNewsFeed(null);
                            // The "General" feed is stored first, then all the others
                            for (int i = 0; i < latestFeedEntries.length(); i++) {
                                if (latestFeedEntries.getJSONObject(i).getString("state_name").equalsIgnoreCase("General")) {
                                    // tempIndex stays 0 when no entry is "General", so the first
                                    // entry is then saved first. For example, [A, General, B] is
                                    // saved as General, A, B.
                                    tempIndex = i;
                                    break;
                                }
                            }

                            feedBundle = new Bundle();
                            JSONObject jsObj = latestFeedEntries.getJSONObject(tempIndex);
                            feedBundle.putString("uid", jsObj.getString("uid"));
                            feedBundle.putString("country_name", "N/A");
                            feedBundle.putString("state_name", jsObj.getString("state_name"));
                            feedBundle.putString("feed_name", jsObj.getString("feed_name"));
                            feedBundle.putString("feed_link", jsObj.getString("feed_link"));
                            feedBundle.putString("feed_language", jsObj.getString("feed_language"));
                            newsDatabase.saveLiveNewsFeed(feedBundle);

                            for (int i = 0; i < latestFeedEntries.length(); i++) {
                                if (i != tempIndex) {
                                    feedBundle = new Bundle();
                                    jsObj = latestFeedEntries.getJSONObject(i);
                                    feedBundle.putString("uid", jsObj.getString("uid"));
                                    feedBundle.putString("country_name", "N/A");
                                    feedBundle.putString("state_name", jsObj.getString("state_name"));
                                    feedBundle.putString("feed_name", jsObj.getString("feed_name"));
                                    feedBundle.putString("feed_link", jsObj.getString("feed_link"));
                                    feedBundle.putString("feed_language", jsObj.getString("feed_language"));
                                    newsDatabase.saveLiveNewsFeed(feedBundle);
                                }
                            }
                        }
                    }
                } catch (JSONException e) {
                    // A JSONException stops saving at that entry; entries saved before it remain.
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * The loader is created on the first resume and reused; startUpdates is called on every
     * resume.
     */
    private synchronized void initStateLoader() {
        if (stateLoader == null) {
            stateLoader = new NewsUpdateActivity(getActivity());
        }
        stateLoader.startUpdates(getActivity());
    }

    public void showContactDialog() {
        contactDialogBuilder = new AlertDialog.Builder(getActivity());
        String contactMessage = getResources().getString(R.string.contact_us_message);
        // The OK button uses a LiveContactCancelListener bound to this fragment.
        contactDialogBuilder.setTitle(R.string.menu_contact_us).setMessage(contactMessage).setIcon(R.drawable.ic_owner).setNegativeButton(R.string.ok, new LiveContactCancelListener(this));
        contactDialogBuilder.create();
        contactDialogBuilder.show();
    }

    private void openAddNewPaper() {
        // The hosting activity is finished after starting the new screen, so Back does not return
        // to it.
        startActivity(new Intent(getActivity(), CAddNewPaper.class));
        getActivity().finish();
    }

    private void openSettings() {
        startActivity(new Intent(getActivity(), CApplicationSettings.class));
        getActivity().finish();
    }

    private void openMoreApps() {
        // The more-apps list opens only when online.
        if (isNetworkAvailable()) {
            startActivity(new Intent(getActivity().getBaseContext(), CListMoreApps.class));
        } else {
            Toast.makeText(getActivity().getBaseContext(), getResources().getString(R.string.internet_not_available), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public String getNewsLocation() {
        return getResources().getString(R.string.news_location);
    }

    /**
     * Of the gesture callbacks, only the two double-tap ones return true to consume the event; the
     * others return false.
     */
    @Override
    public boolean onDoubleTap(MotionEvent e) {
        return true;
    }

    @Override
    public boolean onDoubleTapEvent(MotionEvent e) {
        return true;
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    /**
     * Downloads and decodes an image from the given URL. Any exception is printed, the stream is
     * closed and null is returned; null is also returned when the data cannot be decoded.
     */
    public static Bitmap downloadBitmap(String url) {
        InputStream instream = null;

        Bitmap bitmap = null;
        try {
            URLConnection urlConnection = new URL(url).openConnection();
            if (urlConnection != null) {
                urlConnection.connect();
                instream = urlConnection.getInputStream();
                BufferedInputStream buffinstream = new BufferedInputStream(instream);
                // Decoding reads through ForceSkipInputStream wrapped around the raw connection
                // stream.
                bitmap = BitmapFactory.decodeStream(new ForceSkipInputStream(instream));
                buffinstream.close();
                instream.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (instream != null) {
                try {
                    instream.close();
                } catch (IOException ignored) {
                }
            }
        }
        return bitmap;
    }

    /**
     * Empties the page cache and the history stack and resets cacheCount to zero.
     */
    public void clearCaches() {
        pageCache.clear();
        cacheCount = 0;
        historyStack.clear();
    }

    /**
     * True for large and extra-large screens, since the size bits are compared with at least
     * SCREENLAYOUT_SIZE_LARGE.
     */
    public static boolean isLargeScreen(Context appContext) {
        return ((appContext.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE);
    }

    /**
     * True only when an active network exists and is connected; any exception counts as offline.
     * Each call also refreshes the status icon, so callers that only check connectivity update the
     * header too.
     */
    final boolean isNetworkAvailable() {
        boolean networkStatus = false;
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
            if (activeNetworkInfo != null) {
                if (activeNetworkInfo.isConnected()) {
                    networkStatus = true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        setInternetStatusIcon(networkStatus);
        return networkStatus;
    }

    /**
     * Shows the online or offline icon in the activity's header.
     */
    public void setInternetStatusIcon(boolean networkStatus) {
        if (networkStatus) {
            getActivity().findViewById(R.id.internetStatusIcon).setBackgroundResource(R.drawable.ic_internet_on);
        } else {
            getActivity().findViewById(R.id.internetStatusIcon).setBackgroundResource(R.drawable.ic_internet_off);
        }
    }
}
