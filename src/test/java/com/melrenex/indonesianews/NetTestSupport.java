/*
 * Base class for the network-backed tests: before each test it clears static state on
 * LiveNewsFragment and TabWebNewsFragment so that no screen reuses an earlier test's data, and
 * after each it puts AppConstants.threadJoinTimeout back to 60000. Static helpers give the
 * application context, a fresh NewsDataStore, the default preferences and a main screen with the
 * terms already accepted. Others send a pull gesture, long-press and pick a context menu entry,
 * wait for a started activity, and read stored rows. closeMain gets the updater's private static
 * worker thread by reflection before closing, then joins it so it has ended before the next test
 * starts the main screen.
 */
package com.melrenex.indonesianews;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Helpers for the network jobs: a started main screen, the store, gestures and menus. */
public abstract class NetTestSupport extends AppTestSupport {

    @Before
    public void resetStatics() {
        LiveNewsFragment.newsItems = null;
        LiveNewsFragment.searchMode = false;
        TabWebNewsFragment.hasReceivedResponse = false;
    }

    @After
    public void restoreTimes() {
        // Tests may shorten the join timeout; restoring it keeps later tests from inheriting that
        // value.
        AppConstants.threadJoinTimeout = 60000;
    }

    static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    static NewsDataStore store() {
        // Each call builds a new store on the application context, and that construction itself
        // has effects on the store's shared state.
        return new NewsDataStore(app());
    }

    static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(app());
    }

    /** CMainActivity for a user who accepted the terms earlier. */
    static ActivityController<CMainActivity> startMain() {
        // The acceptance flag goes into the "CMainActivity" preferences and is committed
        // synchronously, so it is already stored when setup runs.
        app().getSharedPreferences("CMainActivity", Context.MODE_PRIVATE).edit().putBoolean("LicenseAccepted", true).commit();
        return Robolectric.buildActivity(CMainActivity.class).setup();
    }

    /** A finger pulling the view down by five touch slops. */
    static void pullDown(View v) {
        long t = SystemClock.uptimeMillis();
        // The finger ends five touch slops below where it starts: with a slop of 16 px, y is 90,
        // an 80-pixel drag from y = 10.
        int y = 10 + 5 * ViewConfiguration.get(v.getContext()).getScaledTouchSlop();
        // Down, move and up share the start time t and are 50 ms apart, all at x = 50, so only the
        // vertical drag differs between them.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 10, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 50, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 50, y, 0));
    }

    /** Long-presses a list row and picks the only entry of the context menu that opens. */
    static void longPressAndPick(ListView list, int position) {
        // Selecting the position scrolls it into view; a child's index is its position minus the
        // first visible position, so position 7 with first visible 5 is child 2.
        list.setSelection(position);
        waitUntil(() -> list.getChildAt(position - list.getFirstVisiblePosition()) != null);
        list.getChildAt(position - list.getFirstVisiblePosition()).performLongClick();
        // The context menu is expected as an AlertDialog, and its first row is clicked.
        ListView menu = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        menu.performItemClick(menu.getChildAt(0), 0, 0);
    }

    static Intent nextStarted(Activity a) {
        // peek leaves the intent in the queue while waiting; only getNextStartedActivity then
        // takes it off.
        waitUntil(() -> shadowOf(a).peekNextStartedActivity() != null);
        return shadowOf(a).getNextStartedActivity();
    }

    /** The stored live news feeds' names in the order they were stored. */
    static List<String> storedFeedNames() {
        SQLiteDatabase db = new NewsDatabaseHelper(app()).getReadableDatabase();
        // Ordering by _id returns rows in insertion order.
        Cursor c = db.rawQuery("SELECT LIVE_NEWS_FEED_NAME FROM LiveNewsTable ORDER BY _id", null);
        List<String> out = new ArrayList<>();
        while (c.moveToNext()) {
            out.add(c.getString(0));
        }
        // Both cursor and database are closed before returning, so no handle stays open across
        // tests.
        c.close();
        db.close();
        return out;
    }

    static List<String> values(JSONArray rows, String key) {
        List<String> out = new ArrayList<>();
        // A null array gives an empty list; a row without the key adds null rather than an empty
        // string.
        for (int i = 0; rows != null && i < rows.length(); i++) {
            out.add(rows.optJSONObject(i).optString(key, null));
        }
        return out;
    }

    /** Closes the main screen and waits until its updater thread has ended, before another start. */
    static void closeMain(ActivityController<CMainActivity> main) throws Exception {
        // The thread reference is taken before closing; join waits at most 15 seconds and returns
        // even if the thread is still alive.
        Thread worker = updaterThread();
        close(main);
        worker.join(15000);
    }

    /** The updater's worker thread (one for the whole app). */
    static Thread updaterThread() throws Exception {
        // The field is static, so the owner passed is null; the assertion fails if no worker
        // thread has been started yet.
        Thread t = (Thread) privateField(NewsUpdateActivity.class, null, "workerThread");
        assertNotNull(t);
        return t;
    }

    static Object privateField(Class<?> type, Object owner, String name) throws Exception {
        java.lang.reflect.Field f = type.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner);
    }
}
