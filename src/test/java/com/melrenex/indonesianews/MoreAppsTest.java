/*
 * Exercises the More apps screen (CListMoreApps) and the Add newspaper screen (CAddNewPaper) under
 * Robolectric, with the NetTestSupport helpers for waiting, catching started intents and reading
 * the store. One test checks the listed apps' names, paid marker, icons and the store intent a tap
 * starts. Another holds back background task runs so that the list can only arrive after a pause
 * and resume. A third removes the network, and the last saves a newspaper and follows it to the
 * store, the main screen and the server's suggestions. showsCentreOf matches icons by their centre
 * pixel only.
 */
package com.melrenex.indonesianews;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.stream.IntStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

/** The More apps screen and the Add newspaper screen. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MoreAppsTest extends NetTestSupport {

    @Test
    public void moreAppsListTheServersAppsWithIconsAndTapOpensTheStore() {
        // setup() drives the activity through create, start and resume, so the list request is
        // already under way when the test reads the view.
        ActivityController<CListMoreApps> screen = Robolectric.buildActivity(CListMoreApps.class).setup();
        CListMoreApps a = screen.get();
        ListView list = a.findViewById(R.id.more_apps_list);
        // Four child rows are expected, and the first three must each have an icon cached under
        // keys "1", "2" and "3" (row index plus one, as a string) that is also drawn in that row's
        // image view.
        waitUntil(() -> list.getChildCount() == 4 && IntStream.range(0, 3).allMatch(i -> a.appsHelper.getCachedBitmap("" + (i + 1)) != null
                && showsCentreOf((ImageView) list.getChildAt(i).findViewById(R.id.apps_icon), a.appsHelper.getCachedBitmap("" + (i + 1)))));

        String[] names = {"Weather Watch", "Tide Tables", "Rupiah Converter"};
        for (int i = 0; i < names.length; i++) {
            assertEquals(names[i], ((TextView) list.getChildAt(i).findViewById(R.id.apps_name)).getText().toString());
        }
        // Only row 1 (Tide Tables) is checked for its Paid label.
        assertEquals("Paid", ((TextView) list.getChildAt(1).findViewById(R.id.free_or_paid)).getText().toString());

        // Position 1 is Tide Tables, so the intent must carry that app's market details URI.
        list.performItemClick(list.getChildAt(1), 1, 0);
        // This nextStarted waits until an activity start is queued before taking it, so a start
        // posted later still counts.
        Intent store = nextStarted(a);
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.example.tides", store.getDataString());
        close(screen);
    }

    @Test
    public void moreAppsLeftBeforeTheListArrivesAskAgainOnReturn() {
        List<Runnable> held = new ArrayList<>();
        // AsyncTask runnables are collected in held instead of run, so the fetch started by setup
        // cannot finish before the pause and resume.
        ShadowPausedAsyncTask.overrideExecutor(held::add);
        ActivityController<CListMoreApps> screen = Robolectric.buildActivity(CListMoreApps.class).setup();
        // Leaving and returning while the first request is still pending.
        screen.pause().resume();
        // The normal executor comes back before the held work runs, so whatever the resume started
        // runs as usual and the first request completes only after the return.
        ShadowPausedAsyncTask.reset();
        held.forEach(Runnable::run);
        ListView list = screen.get().findViewById(R.id.more_apps_list);
        // The list must still fill to four rows after the return.
        waitUntil(() -> list.getChildCount() == 4);
        close(screen);
    }

    @Test
    public void moreAppsOfflineSaysSoAndAsksNothing() {
        // A null active network makes the device look offline.
        shadowOf((ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        ActivityController<CListMoreApps> screen = Robolectric.buildActivity(CListMoreApps.class).setup();
        CListMoreApps a = screen.get();

        assertEquals(a.getString(R.string.internet_not_available), ShadowToast.getTextOfLatestToast());
        // Offline, no fetch task is created, no dialog opens and the list gets no adapter.
        assertNull(a.fetchTask);
        assertNull(ShadowDialog.getLatestDialog());
        assertNull(((ListView) a.findViewById(R.id.more_apps_list)).getAdapter());
        close(screen);
    }

    @Test
    public void addedNewspaperIsSavedAndSuggestedToTheServer() throws Exception {
        ActivityController<CAddNewPaper> screen = Robolectric.buildActivity(CAddNewPaper.class).setup();
        CAddNewPaper a = screen.get();
        ((EditText) a.findViewById(R.id.editTextNewsPaperName)).setText("Borneo Post");
        ((EditText) a.findViewById(R.id.editTextPaperLink)).setText("http://www.borneo-post.example/");
        // Save runs with both fields filled.
        a.findViewById(R.id.buttonSave).performClick();

        assertEquals(a.getString(R.string.add_news_paper_name_saved_to_db_success), ShadowToast.getTextOfLatestToast());
        // The saved paper is the only stored news item, found by its name.
        assertEquals(Collections.singletonList("Borneo Post"), values(store().loadNewsItems(), "name"));
        // After saving, the screen starts the main screen and finishes itself.
        assertEquals(CMainActivity.class.getName(), nextStarted(a).getComponent().getClassName());
        assertTrue(a.isFinishing());
        // The server suggestion joins a leading "Jakarta" field, the name and the link with "=",
        // and may arrive after the screen has finished.
        waitUntil(() -> server.suggestions().contains("Jakarta=Borneo Post=http://www.borneo-post.example/"));
        close(screen);
    }

    /** Whether the image view shows the bitmap (its centre pixel survives rounding and captions). */
    static boolean showsCentreOf(ImageView view, android.graphics.Bitmap bitmap) {
        // The view must hold a BitmapDrawable, or the cast throws; integer division picks the
        // centre, so a 48×48 bitmap is sampled at (24, 24) and a 47×47 one at (23, 23).
        android.graphics.Bitmap shown = ((android.graphics.drawable.BitmapDrawable) view.getDrawable()).getBitmap();
        return shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2) == bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }
}
