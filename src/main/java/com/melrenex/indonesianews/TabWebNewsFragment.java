/*
 * Shows the list of newspapers and keeps it in sync with a local store and a remote service.
 * onResume shows a progress dialog and starts NewsPaperListTask whenever newsItems is still null.
 * loadNews takes stored papers from newsStore, or when there are none sends a JSON request through
 * fetchNews, whose NewsLoadTask reports back to onServerResponse. That callback parses the reply,
 * merges saved priorities, rewrites the stored papers and starts NewsPaperListTask again. Taps
 * raise a paper's priority and open it, long presses save it as a favourite, and static fields
 * carry the scroll position and the live instance across recreated fragments.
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
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.ContextMenu;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.lang.reflect.Field;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.google.analytics.tracking.android.EasyTracker;

/**
 * Acts as its own list click listener and as the StringResultListener that NewsLoadTask calls back
 * through onServerResponse.
 */
public class TabWebNewsFragment extends BaseFragment implements AdapterView.OnItemClickListener, StringResultListener
{
    /**
     * These are compile-time constants, which the switch in onOptionsItemSelected(MenuItem) needs as case labels. Ids
     * must stay distinct from each other and from android.R.id.home.
     */
    private final int menuAbout = 0;
    private final int menuAddNewPaper = 1;
    private final int menuRateApp = 2;
    private final int menuOtherApps = 3;
    private final int menuSettings = 4;
    private final int menuRefresh = 5;
    private final int menuContactUs = 6;
    private final int menuShareApp = 7;
    private final int menuFeedback = 8;
    private final int menuUpgrade = 9;
    private final int menuExit = 10;

    /**
     * Filled by detectBuildFlavor and shared by every instance because it is static.
     */
    private static String currentPackageName = null;
    /**
     * True when the package name lacks "live". It stays false until detectBuildFlavor succeeds,
     * and setupOnStart reads it to decide on a banner.
     */
    private static boolean isNotLiveBuild = false;
    /**
     * -1 means no position has been saved yet. onPause writes these two statics and onResume reads
     * them, so the scroll position outlives a recreated fragment within the same process.
     */
    private static int savedListPosition = -1;
    private static int savedListOffset = 0;

    private LinearLayout rootLayout = null;
    /**
     * Row captured when the context menu opens, because onContextItemSelected gets only the chosen
     * menu item.
     */
    private int selectedItemPosition = 0;

    NewsDataStore newsStore = null;
    ImageCache imageLoader = null;

    /**
     * Latest request task, kept so the lifecycle callbacks can cancel it.
     */
    private NewsLoadTask newsLoadTask = null;

    private TextView lastUpdatedView = null;
    /**
     * Blank spacer row at the end of the list, with its height taken from AppConstants.maxStories.
     * It is built in onActivityCreated, before setupListView adds it.
     */
    private View footerView = null;

    /**
     * A news_language string longer than this gets a smaller title font in updateHeader.
     */
    private final int maxTitleLength = 15;

    /**
     * Sent as SERVER_URL in the request JSON built by loadNews and refreshNews.
     */
    private final String newsApiUrl = "http://www.news-service.example/news/newsapps.php";
    private final String newsBaseUrl = "http://www.news-service.example/news/";

    public static String pendingUrl = null;
    public SharedPreferences preferences = null;
    public SharedPreferences.Editor preferencesEditor = null;

    public View emptyView = null;
    public NewsPaperAdapter newsAdapter = null;

    public boolean isLoadingNews = false;

    AlertDialog.Builder alertBuilder = null;
    AlertDialog.Builder contactAlertBuilder = null;
    AlertDialog.Builder extraAlertBuilder = null;

    public static TextView statusTextView = null;

    protected ListView newsListView = null;
    /**
     * Null until papers are loaded, and onResume starts a load while it is null. Each element is a
     * JSONObject with news_paper_name, news_paper_link, news_paper_priority and config_row_id,
     * which onItemClick and onContextItemSelected read by list position.
     */
    protected JSONArray newsItems = null;

    /**
     * Only the latest dialog is kept here, and hideProgress dismisses through this reference.
     */
    ProgressDialog paperProgressDialog = null;
    String appName = null;

    ImageView headerImageView = null;

    private SwipeRefreshLayout swipeRefreshLayout = null;

    final PorterDuffXfermode srcInXfermode2 = new PorterDuffXfermode(PorterDuff.Mode.SRC_IN);

    /**
     * Points the static currentFragment at the most recently constructed instance; onDestroy() clears it
     * again when that instance is destroyed.
     */
    public TabWebNewsFragment()
    {
        currentFragment = this;
    }

    /**
     * Runs from both onCreateView and setupOnStart, so the store and adapter are rebuilt
     * each time.
     */
    private void initializeServices()
    {
        newsStore = new NewsDataStore(getActivity().getApplicationContext());
        appName = getResources().getString(R.string.track_the_bird);
        newsAdapter = new NewsPaperAdapter(this, this);
    }

    /**
     * On NameNotFoundException both statics keep their previous values.
     */
    private void detectBuildFlavor()
    {
        try
        {
            currentPackageName = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0).packageName;

            // For example, a package name containing "live" marks the live build, so setupOnStart
            // skips its extra banner load.
            if (currentPackageName.contains("live"))
            {
                isNotLiveBuild = false;
            }
            else
            {
                isNotLiveBuild = true;
            }
        }
        catch (PackageManager.NameNotFoundException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Runs before onStart, so isNotLiveBuild is already set when setupOnStart reads it.
     */
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        detectBuildFlavor();
        setHasOptionsMenu(true);
        loadBannerAd();

        loadInterstitialAd();

        footerView = new View(getActivity());
        // The height is passed as a raw pixel count in the list layout params.
        footerView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AppConstants.maxStories));

        EasyTracker.getInstance(getActivity()).activityStart(getActivity());
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
        loadBannerAd();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // A null container means the fragment has no place in the layout. No view is built, and
        // rootLayout and the services stay unset.
        if (container == null)
        {
            return null;
        }

        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        rootLayout = (LinearLayout) inflater.inflate(R.layout.tab_web_news_layout, container, false);

        rootLayout.setGravity(Gravity.TOP);
        initializeServices();
        return rootLayout;
    }

    /**
     * Fills the activity's header bar with the title, item count, last update date and a
     * connectivity colour. It reads views owned by the activity, so it needs the fragment
     * attached.
     */
    void updateHeader()
    {
        String newsLanguage = getResources().getString(R.string.news_language);

        // Only the language name is measured, not the whole title. A 16-character name gives 14sp
        // and a 15-character name gives 18sp.
        if (newsLanguage.length() > maxTitleLength)
        {
            ((TextView) getActivity().findViewById(R.id.pageTitle)).setTextSize(14);
        }
        else
        {
            ((TextView) getActivity().findViewById(R.id.pageTitle)).setTextSize(18);
        }

        ((TextView) getActivity().findViewById(R.id.pageTitle)).setText(newsLanguage + " " + getResources().getString(R.string.web_news));
        getActivity().findViewById(R.id.toggleNewsIcon).setVisibility(View.INVISIBLE);
        ((TextView) getActivity().findViewById(R.id.pageTitle)).setClickable(false);
        lastUpdatedView = ((TextView) getActivity().findViewById(R.id.textViewLastUpdated));

        // Large and xlarge screens get 14sp for the label, and everything else gets 10sp.
        if (isTablet(getActivity()))
        {
            lastUpdatedView.setTextSize(14);
        }
        else
        {
            lastUpdatedView.setTextSize(10);
        }

        String newsItemsCount = "";

        // When newsItems is null the label's visibility is left alone. onStart() has already hidden it.
        // Only the first item's dateOfUpdate is shown.
        if (newsItems != null)
        {
            if (newsItems.length() > 0)
            {
                if (newsItems.length() > 0)
                {
                    newsItemsCount = "(" + Integer.toString(newsItems.length()) + " " + getResources().getString(R.string.news_items) + ")";
                }

                try
                {
                    // A missing dateOfUpdate throws JSONException, which is caught and leaves the
                    // label as it was.
                    String lastUpdateTime = newsItems.getJSONObject(0).getString("dateOfUpdate");

                    if (lastUpdateTime != null)
                    {
                        // the server sends the update date in days
                        long dateOfUpdate = Long.parseLong(lastUpdateTime) * 24 * 60 * 60 * 1000;

                        // parseLong returns a long, so the product is computed without int
                        // overflow. For example, 2 days becomes 172800000 ms. A zero or negative
                        // day count hides the label.
                        if (dateOfUpdate > 0)
                        {
                            lastUpdatedView.setText(getResources().getString(R.string.last_updated_time) + " " + formatDate(dateOfUpdate, AppConstants.longDateFormat) + "  " + newsItemsCount);
                            lastUpdatedView.setVisibility(View.VISIBLE);
                        }
                        else
                        {
                            lastUpdatedView.setVisibility(View.GONE);
                        }
                    }
                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                }
            }
            else
            {
                lastUpdatedView.setVisibility(View.GONE);
            }
        }

        // isNetworkAvailable also swaps the status icon as a side effect. The label turns white
        // when online and cyan when offline.
        if (isNetworkAvailable() == true)
        {
            lastUpdatedView.setTextColor(Color.WHITE);
        }
        else
        {
            lastUpdatedView.setTextColor(Color.CYAN);
        }
    }

    /**
     * Uses reflection to set the private sHasPermanentMenuKey flag to false on this activity's
     * ViewConfiguration, so the action bar behaves as if there were no hardware menu key.
     * getDeclaredField throws instead of returning null, so a missing field ends in the catch
     * block.
     */
    private void disablePermanentMenuKey()
    {
        try
        {
            ViewConfiguration config = ViewConfiguration.get(getActivity());
            Field menuKeyField = ViewConfiguration.class.getDeclaredField("sHasPermanentMenuKey");
            if (menuKeyField != null)
            {
                menuKeyField.setAccessible(true);
                menuKeyField.setBoolean(config, false);
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    public void onCreateOptionsMenu(Menu absMenu, MenuInflater absMenuInflater)
    {
        super.onCreateOptionsMenu(absMenu, absMenuInflater);
        // Clearing first means repeated calls rebuild the menu rather than append duplicate items.
        absMenu.clear();
        absMenu.add(0, menuAbout, 0, getString(R.string.menu_about)).setIcon(R.drawable.ic_about);
        absMenu.add(0, menuAddNewPaper, 0, getString(R.string.menu_add_new_paper)).setIcon(R.drawable.ic_new_request);

        // Store-specific options only for the Google build
        if (getResources().getString(R.string.android_app_store).equalsIgnoreCase("Google"))
        {
            absMenu.add(0, menuRateApp, 0, getString(R.string.menu_rate_app)).setIcon(R.drawable.ic_rate_app);
            absMenu.add(0, menuOtherApps, 0, getString(R.string.menu_other_apps)).setIcon(R.drawable.ic_more_apps);
            absMenu.add(0, menuUpgrade, 0, getString(R.string.menu_upgrade)).setIcon(R.drawable.ic_upgrade);
        }

        absMenu.add(0, menuSettings, 0, getString(R.string.menu_settings)).setIcon(R.drawable.ic_advancedsettings);
        absMenu.add(0, menuRefresh, 0, getString(R.string.menu_refresh)).setIcon(R.drawable.ic_refresh);
        absMenu.add(0, menuContactUs, 0, getString(R.string.menu_contact_us)).setIcon(R.drawable.ic_contact_us);
        absMenu.add(0, menuShareApp, 0, getString(R.string.menu_share_app)).setIcon(R.drawable.ic_share);
        absMenu.add(0, menuFeedback, 0, getString(R.string.menu_feedback)).setIcon(R.drawable.ic_feedback);
        absMenu.add(0, menuExit, 0, getString(R.string.menu_exit)).setIcon(R.drawable.ic_exit);
    }

    /**
     * Called from onStart on every start, so the services, menu key setting and launch count are
     * redone each time the fragment becomes visible.
     */
    private void setupOnStart()
    {
        initializeServices();

        // The reflection step runs only on API 14 and later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH)
        {
            disablePermanentMenuKey();
        }

        // This extra banner load runs only for builds whose package name lacks "live".
        // onActivityCreated and onConfigurationChanged load the banner in all builds.
        if (isNotLiveBuild == true)
        {
            loadBannerAd();
        }
        // Records one launch per start with AppRater.
        new AppRater().recordLaunch(getActivity());
    }

    public void onStart()
    {
        super.onStart();
        // setupOnStart recreates newsAdapter. setupListView in onResume() then sets that new adapter on
        // the list, so the two must keep this order.
        setupOnStart();
        setupSwipeRefresh();

        ((TextView) getActivity().findViewById(R.id.textViewLastUpdated)).setVisibility(View.GONE);

        EasyTracker.getInstance(getActivity()).activityStart(getActivity());
    }

    public void onResume()
    {
        super.onResume();
        // The header is filled before the list gets its adapter, and both need the activity's
        // views to exist by now.
        updateHeader();
        setupListView();

        if (newsItems == null)
        {
            // The dialog is shown before the task starts, so it covers the first load.
            // onServerResponse and onPause hide it again.
            showProgressDialog();

            try
            {
                // Loading AsyncTask by name makes sure the class is loaded on this thread before
                // the task runs. Any Throwable from either step is swallowed, and the list just
                // stays empty.
                Class.forName("android.os.AsyncTask");
                new NewsPaperListTask(this).execute();
            }
            catch (Throwable ignore)
            {
            }
        }

        // Scroll is restored whenever a position was saved, including a row flush at the top.
        if (savedListPosition != -1)
        {
            newsListView.setSelectionFromTop(savedListPosition, savedListOffset);
        }
    }

    public void setupSwipeRefresh()
    {
        swipeRefreshLayout = (SwipeRefreshLayout) getActivity().findViewById(R.id.swipe_to_refresh_web_news_container);
        // A swipe calls FragmentRefreshListener, and onServerResponse and onPause stop the spinner
        // again.
        swipeRefreshLayout.setOnRefreshListener(new FragmentRefreshListener(this));
        swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_orange_light, android.R.color.holo_green_dark, android.R.color.holo_blue_bright, android.R.color.holo_red_dark);
    }

    /**
     * Stored papers win. Only when newsStore.loadNewsPapers returns null is the service asked, and
     * only while a connection is up. The request JSON is
     * {"REQUEST_TYPE":"NEWS_PAPER_REQUEST","REQUIRED_ITEM":app_name,"SERVER_URL":newsApiUrl}.
     */
    final void loadNews()
    {
        newsItems = newsStore.loadNewsPapers();

        if (newsItems == null)
        {
            try
            {
                // prepare the request
                JSONObject requestObject = new JSONObject();
                String paperType = getResources().getString(R.string.app_name);

                // put news paper request parameters
                requestObject.put("REQUEST_TYPE", "NEWS_PAPER_REQUEST");
                requestObject.put("REQUIRED_ITEM", paperType);
                requestObject.put("SERVER_URL", newsApiUrl);

                if (isNetworkAvailable() == true)
                {
                    fetchNews(requestObject.toString());
                }
                else
                {
                    Toast.makeText(getActivity(), getResources().getString(R.string.internet_not_available), Toast.LENGTH_SHORT).show();
                }
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }
        }
        else
        {
            // The adapter refresh goes through runOnUiThread, so it runs on the UI thread
            // whichever thread calls loadNews.
            getActivity().runOnUiThread(new AdapterRefreshRunnable(this));
        }
    }

    private void setupListView()
    {
        if (isAdded())
        {
            newsListView = (ListView) getActivity().findViewById(R.id.news_paper_list);

            if (newsListView != null)
            {
                // The footer is added before setAdapter because older Android versions reject
                // addFooterView once an adapter is set, and only to a list that does not hold it yet.
                if (newsListView.getFooterViewsCount() == 0)
                    newsListView.addFooterView(footerView);
                newsListView.setOnItemClickListener(this);
                // Turning off the scrolling cache and using a transparent cache colour hint stops
                // the list from painting a solid background over its rows while scrolling.
                newsListView.setScrollingCacheEnabled(false);
                newsListView.setCacheColorHint(Color.TRANSPARENT);
                newsListView.requestLayout();
                newsListView.setAdapter(newsAdapter);
                // A long press on a row then reaches onCreateContextMenu.
                registerForContextMenu(newsListView);
            }
            else
            {
                Toast.makeText(getActivity(), getResources().getString(R.string.sorry_page_cant_be_loaded), Toast.LENGTH_SHORT).show();
            }
        }
        else
        {
            Toast.makeText(getActivity(), getResources().getString(R.string.sorry_page_cant_be_loaded), Toast.LENGTH_SHORT).show();
        }
    }

    void fetchNews(String requestString)
    {
        // A new task is created for each request. The reference is kept so onPause(), onStop(), onDestroyView() and onDestroy()
        // can cancel it.
        newsLoadTask = new NewsLoadTask(getActivity(), this);
        newsLoadTask.execute(requestString);
    }

    /**
     * Static and set on any non-null reply. Nothing shown here resets it.
     */
    static boolean hasReceivedResponse = false;

    /*
     * Receives the server response
     */
    @Override
    public void onServerResponse(String response)
    {
        if (response != null)
        {
            hasReceivedResponse = true;
            response = response.trim();

            // Only a reply containing "{" is parsed. A bare "[]" or plain text shows the
            // no-records toast instead. A single object such as "{...}" passes this check, but the
            // JSONArray constructor then throws and the catch ends the work.
            if (response.contains("{") == true)
            {
                try
                {
                    newsItems = new JSONArray(response);
                    getActivity().runOnUiThread(new AdapterRefreshRunnable(this));

                    // Priorities saved in a file take precedence. When there is no file, the
                    // built-in defaults from loadNewsPaperPriorities are used.
                    JSONArray newsPaperPriorities = newsStore.readJsonFile(AppConstants.priorityFileName);

                    if (newsPaperPriorities == null)
                    {
                        newsPaperPriorities = NewsDataStore.loadNewsPaperPriorities();
                    }

                    if (newsItems.length() > 0)
                    {
                        // Every stored paper is deleted before the new list is written, so a
                        // non-empty reply replaces the stored set instead of being merged with it.
                        newsStore.deleteNewsPaper("DELETE_ALL");
                    }

                    boolean success = true;

                    for (int i = 0; i < newsItems.length(); i++)
                    {
                        JSONObject newsObject = newsItems.getJSONObject(i);

                        // Unknown papers default to priority "1". Names match ignoring case, and
                        // the last matching entry wins. For example, priorities
                        // [{news_paper_name:"A", news_paper_priority:"3"}] give an item named "a"
                        // the priority "3".
                        String currentPriority = "1";

                        if ((newsPaperPriorities != null) && (newsPaperPriorities.length() > 0))
                        {
                            for (int k = 0; k < newsPaperPriorities.length(); k++)
                            {
                                String id = newsPaperPriorities.getJSONObject(k).getString("news_paper_name");

                                if (id.equalsIgnoreCase(newsObject.getString("news_paper_name")))
                                {
                                    currentPriority = newsPaperPriorities.getJSONObject(k).getString("news_paper_priority");
                                }
                            }
                        }

                        // A missing key makes getString throw, which jumps to the catch and stops
                        // saving the remaining papers.
                        if ((newsObject.getString("news_paper_name") != null) && (newsObject.getString("news_paper_link") != null) && (newsObject.getString("news_paper_image_link") != null))
                        {
                            // Connectivity is checked for each paper. If it drops midway, the
                            // papers already saved stay in the store after DELETE_ALL, the loop
                            // stops and a network error toast is shown.
                            if (isNetworkAvailable() == true)
                            {
                                Bundle newsImageData = new Bundle();
                                newsImageData.putString("news_paper_name", newsObject.getString("news_paper_name"));
                                newsImageData.putString("news_paper_link", newsObject.getString("news_paper_link"));
                                newsImageData.putString("news_paper_image_link", newsObject.getString("news_paper_image_link"));
                                newsImageData.putString("news_paper_priority", currentPriority);
                                newsImageData.putString("news_paper_image", null);
                                // The store's row id is written back onto the in-memory item as
                                // config_row_id, because taps and favourites later use it as the
                                // key. The image starts out empty.
                                newsObject.put("config_row_id", Long.toString(newsStore.saveNewsPaper(newsImageData)));
                            }
                            else
                            {
                                success = false;
                                break;
                            }
                        }
                    }

                    // The priority file is deleted whether or not every paper was saved, because
                    // its values now live in the stored rows.
                    newsStore.deleteJsonFile(AppConstants.priorityFileName);

                    if (success == true)
                    {
                        // On success, the list is loaded again from the store through
                        // NewsPaperListTask.
                        new NewsPaperListTask(this).execute();
                    }
                    else
                    {
                        Toast.makeText(getActivity(), getResources().getString(R.string.network_error), Toast.LENGTH_SHORT).show();
                    }
                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                }
            }
            else
            {
                Toast.makeText(getActivity(), getResources().getString(R.string.general_no_records), Toast.LENGTH_SHORT).show();
            }
        }

        hideProgress();
        // Set back to true, so the next refreshNews shows a dialog unless something clears this
        // flag first.
        needsProgressDialog = true;

        if (swipeRefreshLayout != null)
        {
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    /**
     * Nothing extra is saved here. Scroll position is kept in the static fields written by
     * onPause.
     */
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
    }

    /**
     * A click on the blank footer row (position == newsItems.length()) makes getJSONObject throw
     * JSONException, which is caught, so nothing opens. Each open raises the priority by one (for
     * example "3" becomes "4") on the in-memory item and, in the background, in the store.
     */
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        // Offline taps only show a toast and leave the priority unchanged.
        if (isNetworkAvailable())
        {
            try
            {
                if (newsItems != null)
                {
                    JSONObject newsObject = newsItems.getJSONObject(position);
                    int oldPriority = Integer.parseInt(newsObject.getString("news_paper_priority"));
                    int newPriority = oldPriority + 1;
                    newsObject.put("news_paper_priority", Integer.toString(newPriority));

                    if (newsStore != null)
                    {
                        Bundle newsItemData = new Bundle();
                        newsItemData.putString("config_row_id", newsObject.getString("config_row_id"));
                        newsItemData.putString("news_paper_priority", Integer.toString(newPriority));
                        // The store update runs in SavePriorityTask, keyed by the config_row_id
                        // set in onServerResponse, while the page opens right away.
                        new SavePriorityTask(this).execute(newsItemData);
                    }
                    openNewsPage(newsObject.getString("news_paper_name"), newsObject.getString("news_paper_link"));
                }
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }
        }
        else
        {
            Toast.makeText(getActivity(), getResources().getString(R.string.internet_not_available), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Gives the bitmap transparent corners with a 5px radius. It clears an ARGB_8888 canvas, draws
     * an opaque rounded rectangle, then draws the image with SRC_IN so source pixels survive only
     * inside that shape.
     */
    private static Bitmap roundCornerBitmap(Bitmap bitmap)
    {
        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);

        Paint paint = new Paint();
        Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        RectF rectF = new RectF(rect);

        paint.setAntiAlias(true);
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(0xff424242);
        canvas.drawRoundRect(rectF, 5f, 5f, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rect, rect, paint);

        return output;
    }

    /**
     * Rounds the corners, then draws the title in 13px grey serif italic at x=170 with its
     * baseline at y=15. On a bitmap narrower than 170px the text lands outside the image and does
     * not show.
     */
    public static Bitmap addTitleToBitmap(Bitmap sourceBitmap, String title)
    {
        int paddingLeft = 170;

        sourceBitmap = roundCornerBitmap(sourceBitmap);

        // The copy uses the rounded bitmap's config, ARGB_8888, so the transparent corners are
        // kept.
        Bitmap finalBitmap = Bitmap.createBitmap(sourceBitmap.getWidth(), sourceBitmap.getHeight(), sourceBitmap.getConfig());
        Canvas canvas = new Canvas(finalBitmap);
        canvas.drawBitmap(sourceBitmap, 0, 0, null);

        Paint titlePaint = new Paint();
        titlePaint.setColor(Color.GRAY);
        titlePaint.setTextSize(13);

        titlePaint.setTypeface(Typeface.create(Typeface.SERIF, Typeface.ITALIC));
        titlePaint.setAntiAlias(true);
        titlePaint.setUnderlineText(false);
        canvas.drawText(title, paddingLeft, 15, titlePaint);

        return finalBitmap;
    }

    public void openNewsPage(String name, String url)
    {
        // LoadWebPage reads the paper name and URL from the PAPER_NAME and URL_TO_FETCH extras.
        Intent loadWebpageIntent = new Intent(getActivity(), LoadWebPage.class);
        loadWebpageIntent.putExtra("PAPER_NAME", name);
        loadWebpageIntent.putExtra("URL_TO_FETCH", url);
        startActivity(loadWebpageIntent);
    }

    public void onPause()
    {
        if (swipeRefreshLayout != null)
        {
            swipeRefreshLayout.setRefreshing(false);
        }

        if (newsLoadTask != null)
        {
            // Cancelling here keeps onServerResponse from acting after the fragment leaves the
            // screen.
            newsLoadTask.cancel(true);
        }

        // The first visible row and its top edge are saved. If row 3 is first with its top 40px
        // above the padding, position 3 and offset -40 are stored, and onResume restores that
        // partial scroll.
        savedListPosition = newsListView.getFirstVisiblePosition();
        View v = newsListView.getChildAt(0);
        // An empty list has no child 0, so 0 is saved.
        savedListOffset = (v == null) ? 0 : v.getTop() - newsListView.getPaddingTop();

        hideProgress();

        super.onPause();
    }

    public void onStop()
    {
        if (newsLoadTask != null)
        {
            newsLoadTask.cancel(true);
        }
        super.onStop();

        // Pairs with the activityStart calls made in onActivityCreated and onStart.
        EasyTracker.getInstance(getActivity()).activityStop(getActivity());
    }

    public void onDestroy()
    {
        if (newsLoadTask != null)
        {
            newsLoadTask.cancel(true);
        }
        // currentFragment is cleared only when it still points here, so a newer instance made by
        // the constructor keeps its reference.
        if (currentFragment == this)
            currentFragment = null;
        super.onDestroy();
        hideProgress();
    }

    public void onDestroyView()
    {
        if (newsLoadTask != null)
        {
            newsLoadTask.cancel(true);
        }

        super.onDestroyView();
    }

    /**
     * Vibrates for 80 ms on a long press and offers a single "add to favourites" item. The item's
     * id is the view id, so onContextItemSelected matches it by title instead.
     */
    public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo)
    {
        super.onCreateContextMenu(menu, view, menuInfo);
        Vibrator vibrator = (Vibrator) getActivity().getApplicationContext().getSystemService(Context.VIBRATOR_SERVICE);
        vibrator.vibrate(80);
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
        // Kept for onContextItemSelected(MenuItem), which receives only the chosen menu item.
        selectedItemPosition = info.position;
        menu.add(0, view.getId(), 0, R.string.menu_add_to_my_favourite);
    }

    public boolean onContextItemSelected(MenuItem item)
    {
        // The chosen item is recognised by comparing its title with the resource string, ignoring
        // case. Every other item also returns true.
        if (item.getTitle().toString().equalsIgnoreCase(getResources().getString(R.string.menu_add_to_my_favourite)))
        {
            Bundle params = new Bundle();
            params.putString("config_row_id", null);
            long newsItemId = -1;

            try
            {
                // get item data
                JSONObject itemObject = newsItems.getJSONObject(selectedItemPosition);
                // The stored favourite is keyed by the paper's config_row_id and tagged with the
                // app name and the web news source.
                params.putString("uid", itemObject.getString("config_row_id"));
                params.putString("name", itemObject.getString("news_paper_name"));
                params.putString("link", itemObject.getString("news_paper_link"));
                params.putString("caption", getNewsLocation());
                params.putString("category", getResources().getString(R.string.app_name));
                params.putString("newsSource", getResources().getString(R.string.web_news));

                // now store the item
                newsItemId = newsStore.saveNewsItem(params);

                String paperId = itemObject.getString("config_row_id");

                // The store returns -1 when the save fails, and in that case no image is written.
                if (newsItemId != -1)
                {
                    if (newsItems.getJSONObject(selectedItemPosition).has("news_paper_image") == true)
                    {
                        // An image already held on the item as a byte array is stored as is.
                        byte[] newsPaperImage = (byte[]) newsItems.getJSONObject(selectedItemPosition).get("news_paper_image");

                        // now store the image
                        newsStore.saveNewsItemImage(Long.toString(newsItemId), paperId, newsPaperImage);
                    }
                    else
                    {
                        // Otherwise the cached bitmap for this paper id is used, with the app name
                        // drawn on it and encoded as PNG. If nothing is cached, the favourite is
                        // saved without an image.
                        Bitmap paperImage = imageLoader.getCachedBitmap(paperId);

                        if (paperImage != null)
                        {
                            paperImage = addTitleToBitmap(paperImage, appName);
                            byte[] newsPaperImage = toPngBytes(paperImage);
                            // Now store the image
                            newsStore.saveNewsItemImage(Long.toString(newsItemId), paperId, newsPaperImage);
                        }
                    }
                }
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }

            // The toast reflects only whether the item row was saved, not whether an image was
            // stored with it.
            if (newsItemId != -1)
            {
                Toast.makeText(getActivity().getApplicationContext(), getResources().getString(R.string.general_save_favourites_successful), Toast.LENGTH_SHORT).show();
            }
            else
            {
                Toast.makeText(getActivity().getApplicationContext(), getResources().getString(R.string.general_save_unsuccessful), Toast.LENGTH_SHORT).show();
            }
        }
        return true;
    }

    /**
     * Dispatches on the ids added in onCreateOptionsMenu. Exit and the home button behave the same
     * way: online they go through an interstitial to home, and offline they show the exit dialog.
     */
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {
            case menuAbout:
                showAboutDialog();
                return true;

            case menuAddNewPaper:
                openAddNewPaper();
                return true;

            case menuRateApp:
                rateApp();
                return true;

            case menuOtherApps:
                openMoreApps();
                return true;

            case menuSettings:
                openSettings();
                return true;

            case menuRefresh:
                refreshNews();
                return true;

            case menuContactUs:
                showContactDialog();
                return true;

            case menuShareApp:
                trackScreen(getString(R.string.menu_share_app));
                shareApp();
                return true;

            case menuFeedback:
                sendFeedback();
                return true;

            case menuUpgrade:
                showUpgradeDialog();
                return true;

            case menuExit:
                if (isNetworkAvailable() == true)
                {
                    showInterstitialThenHome(true);
                }
                else
                {
                    showExitDialog();
                }
                return true;

            case android.R.id.home:
                if (isNetworkAvailable() == true)
                {
                    showInterstitialThenHome(true);
                }
                else
                {
                    showExitDialog();
                }
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * The shared text is the store link followed by the package name. If the package lookup fails,
     * the text extra is left out, but the chooser still opens.
     */
    private void shareApp()
    {
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("text/plain");

        try
        {
            share.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.app_name));
            share.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.google_play_link) + getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0).packageName);
        }
        catch (Resources.NotFoundException e)
        {
            e.printStackTrace();
        }
        catch (PackageManager.NameNotFoundException e)
        {
            e.printStackTrace();
        }

        startActivity(Intent.createChooser(share, getResources().getString(R.string.menu_share_app)));
    }

    public void showContactDialog()
    {
        contactAlertBuilder = new AlertDialog.Builder(getActivity());
        String owner_name = getResources().getString(R.string.contact_us_message);
        // The single OK button closes the dialog through CancelDialogListener.
        contactAlertBuilder.setTitle(R.string.menu_contact_us).setMessage(owner_name).setIcon(R.drawable.ic_owner).setNegativeButton(R.string.ok, new CancelDialogListener(this));
        contactAlertBuilder.create();
        contactAlertBuilder.show();
    }

    boolean needsProgressDialog = true;

    /**
     * Unlike loadNews, this always asks the service and ignores stored papers. Any exception,
     * including a JSON failure, shows the no-internet toast.
     */
    final void refreshNews()
    {
        try
        {
            // prepare the request
            JSONObject requestObject = new JSONObject();
            String paperType = getResources().getString(R.string.app_name);
            // put news paper request parameters
            requestObject.put("REQUEST_TYPE", "NEWS_PAPER_REQUEST");
            requestObject.put("REQUIRED_ITEM", paperType);
            requestObject.put("SERVER_URL", newsApiUrl);

            if (isNetworkAvailable() == true)
            {
                if (needsProgressDialog == true)
                {
                    showProgressDialog();
                }

                fetchNews(requestObject.toString());
            }
            else
            {
                Toast.makeText(getActivity(), getResources().getString(R.string.internet_not_available), Toast.LENGTH_SHORT).show();
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
            Toast.makeText(getActivity(), getResources().getString(R.string.internet_not_available), Toast.LENGTH_SHORT).show();
        }
    }

    private void openAddNewPaper()
    {
        Intent intent = new Intent(getActivity(), CAddNewPaper.class);
        startActivity(intent);
        // The host activity is finished once the new screen starts, so going back from it does not
        // return here.
        getActivity().finish();
    }

    private void openSettings()
    {
        Intent intent = new Intent(getActivity(), CApplicationSettings.class);
        startActivity(intent);
        getActivity().finish();
    }

    /**
     * The more-apps list opens only when a connection is up.
     */
    private void openMoreApps()
    {
        if (isNetworkAvailable())
        {
            Intent intent = new Intent(getActivity().getBaseContext(), CListMoreApps.class);
            startActivity(intent);
        }
        else
        {
            Toast.makeText(getActivity().getBaseContext(), getResources().getString(R.string.internet_not_available), Toast.LENGTH_SHORT).show();
        }
    }

    public static boolean isTablet(Context context)
    {
        // Masks the screen-size bits and counts LARGE and XLARGE as tablets. For example, a NORMAL
        // screen gives false.
        return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    /**
     * Each call replaces paperProgressDialog, so hideProgress can only dismiss the latest dialog.
     * Showing is posted to the UI thread.
     */
    protected void showProgressDialog()
    {
        paperProgressDialog = new ProgressDialog(getActivity());
        paperProgressDialog.setTitle(getResources().getString(R.string.app_name));
        paperProgressDialog.setMessage(getResources().getString(R.string.please_wait));
        paperProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        paperProgressDialog.setIcon(R.drawable.ic_launcher);
        paperProgressDialog.setCancelable(true);
        // The Stop button dismisses through DismissDialogListener, and setCancelable(true) also
        // lets Back close the dialog.
        paperProgressDialog.setButton(ProgressDialog.BUTTON_NEGATIVE, getResources().getString(R.string.stop), new DismissDialogListener(this));
        getActivity().runOnUiThread(new ShowWebDialogRunnable(this));
    }

    @Override
    protected void hideProgress()
    {
        // Does nothing when no dialog exists or the latest one is already closed.
        if ((paperProgressDialog != null) && paperProgressDialog.isShowing())
        {
            paperProgressDialog.dismiss();
        }
    }

    /**
     * Reports whether an active network is connected and updates the status icon to match. Any
     * exception while querying counts as offline.
     */
    protected boolean isNetworkAvailable()
    {
        try
        {
            ConnectivityManager cMgr = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = cMgr.getActiveNetworkInfo();

            if (networkInfo != null && networkInfo.isConnected())
            {
                setInternetStatusIcon(true);
                return true;
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        setInternetStatusIcon(false);

        return false;
    }

    /**
     * Switches the activity's status icon between its online and offline drawables.
     */
    public void setInternetStatusIcon(boolean isNetworkAvailable)
    {
        if (isNetworkAvailable == true)
        {
            (getActivity().findViewById(R.id.internetStatusIcon)).setBackgroundResource(R.drawable.ic_internet_on);
        }
        else
        {
            (getActivity().findViewById(R.id.internetStatusIcon)).setBackgroundResource(R.drawable.ic_internet_off);
        }
    }

    /**
     * Set by the constructor to the newest instance and cleared by onDestroy only if it still
     * points at the instance being destroyed.
     */
    public static TabWebNewsFragment currentFragment = null;
}
