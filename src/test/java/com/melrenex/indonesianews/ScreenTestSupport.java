package com.melrenex.indonesianews;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Looper;
import android.widget.TextView;

import java.util.concurrent.ThreadPoolExecutor;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Helpers for the screen tests: stored acceptance and settings, the main screen, the network. */
public abstract class ScreenTestSupport extends AppTestSupport {

    Application app;

    @Before
    public void resetStatics() throws Exception {
        // Feed fetches left running by earlier tests end in new NewsDataStore(theirContext), which
        // switches the store's static context and database; let them run out first.
        ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        long quietSince = System.currentTimeMillis(), end = quietSince + 10000;
        while (System.currentTimeMillis() - quietSince < 300 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (pool.getActiveCount() > 0) {
                quietSince = System.currentTimeMillis();
            }
            Thread.sleep(20);
        }
        app = RuntimeEnvironment.getApplication();
        LiveNewsFragment.newsItems = null;
        TabWebNewsFragment.hasReceivedResponse = false;
        CMainActivity.currentTabTag = null;
        AppRater.rateDialog = null;
        new NewsDataStore(app);
    }

    /** Stores the terms acceptance where CMainActivity keeps it (its activity preferences). */
    void acceptTerms() {
        app.getSharedPreferences("CMainActivity", Context.MODE_PRIVATE).edit().putBoolean("LicenseAccepted", true).commit();
    }

    /** Stores the settings through the app's own store, as the settings screen does. */
    void storeSettings(String homePage, int textSize, String newsOption) {
        NewsDataStore store = new NewsDataStore(app);
        Bundle values = store.readAppType() == null ? new Bundle() : store.readAppType();
        values.putString("uid", "7");
        values.putString("data_option", AppConstants.anyTimeOption);
        values.putString("text_size", Integer.toString(textSize));
        values.putString("news_option", newsOption);
        values.putString("home_page", homePage);
        store.saveAppSettings(values);
    }

    ActivityController<CMainActivity> startMain(String homePage) {
        acceptTerms();
        storeSettings(homePage, AppConstants.eveningHour, AppConstants.bothNewsType);
        ActivityController<CMainActivity> c = Robolectric.buildActivity(CMainActivity.class).setup();
        waitUntil(() -> c.get().currentTab != null && papersLoaded(c.get()));
        return c;
    }

    /** True once this screen's newspaper list, if it has one, shows the stored (prioritised) papers. */
    static boolean papersLoaded(CMainActivity main) {
        TabWebNewsFragment web = TabWebNewsFragment.currentFragment;
        return web == null || web.getActivity() != main
                || (web.newsItems != null && web.newsItems.length() > 0 && web.newsItems.optJSONObject(0).has("news_paper_priority"));
    }

    /** True once the newspaper list and a started favourites load are done (their results touch the fragments). */
    static boolean loadsDone(CMainActivity main) {
        TabMyFavouriteFragment favourites = (TabMyFavouriteFragment) main.getSupportFragmentManager().findFragmentByTag(main.getString(R.string.tab_my_favourite));
        return papersLoaded(main) && (favourites == null || favourites.favouritesProgressDialog == null || !favourites.favouritesProgressDialog.isShowing());
    }

    static void closeMain(ActivityController<CMainActivity> c) {
        waitUntil(() -> loadsDone(c.get()));
        close(c);
    }

    void offline() {
        online(null);
    }

    void online(android.net.NetworkInfo network) {
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(network);
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static AlertDialog latestAlert() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    static void click(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        waitUntil(() -> true);
    }

    static Intent nextStarted(Activity a) {
        return shadowOf(a).getNextStartedActivity();
    }

    /** Asserts the screen closed itself after starting the main screen; returns that start. */
    static Intent assertBackToMain(Activity screen) {
        Intent main = nextStarted(screen);
        assertEquals(CMainActivity.class.getName(), main.getComponent().getClassName());
        assertTrue(screen.isFinishing());
        return main;
    }
}
