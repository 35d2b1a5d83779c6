/*
 * Tests AppRater's rate prompt as it is reached from the main screen's Web News tab, with the
 * launch count and first-launch date kept in the "apprater" preferences. With the first launch
 * back-dated three days, returns to the tab show no prompt until the seventh counted launch. Then
 * Rate, Remind me later and No thanks are each pressed and checked for the dialog's state, the
 * store intent and the stored "dontshowagain" flag. A second test shows that even a seventh launch
 * brings no prompt when the first launch is only two days back.
 */
package com.melrenex.indonesianews;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.Button;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class RatingTest extends ScreenTestSupport {

    /**
     * Set at the start of the test that drives tab changes through it.
     */
    CMainActivity main;

    SharedPreferences rater() {
        return app.getSharedPreferences("apprater", 0);
    }

    /** Starts the Web News tab again (leaving it for the favourites tab and coming back); true if a new prompt shows. */
    boolean startWebNewsTab() {
        // A new prompt is detected by reference: the dialog must differ from the one held before
        // and be showing.
        Dialog before = AppRater.rateDialog;
        // Going to the favourites tab and back enters the Web News tab anew.
        main.tabHost.setCurrentTab(0);
        waitUntil(() -> main.currentTab.clazz == TabMyFavouriteFragment.class);
        main.tabHost.setCurrentTab(1);
        waitUntil(() -> main.currentTab.clazz == TabWebNewsFragment.class);
        return AppRater.rateDialog != before && AppRater.rateDialog.isShowing();
    }

    void press(int label) {
        ArrayList<View> found = new ArrayList<>();
        // The button labels are format strings that take the app name, so the same formatting is
        // applied to the text searched for.
        AppRater.rateDialog.getWindow().getDecorView().findViewsWithText(found, main.getString(label, main.getString(R.string.app_name)), View.FIND_VIEWS_WITH_TEXT);
        // Only the first Button among the matching views is pressed; get() throws if none matched.
        found.stream().filter(v -> v instanceof Button).findFirst().get().performClick();
        waitUntil(() -> true);
    }

    void firstLaunchDaysAgo(int days) {
        // For 3 days the stored time is now minus 259,200,000 ms and a further 60,000 ms, just
        // past the boundary; the 24L keeps the product in long arithmetic.
        rater().edit().putLong("date_firstlaunch", System.currentTimeMillis() - days * 24L * 60 * 60 * 1000 - 60000).commit();
    }

    @Test
    public void promptFromSeventhLaunchThenRateRemindAndNoThanks() {
        // The main screen opens on Web News, and that start counts as the first launch.
        ActivityController<CMainActivity> c = startMain(AppConstants.webNewsType);
        main = c.get();
        firstLaunchDaysAgo(3);
        // Launches two to six stay below the prompt threshold.
        for (int launch = 2; launch <= 6; launch++) {
            assertFalse(startWebNewsTab());
        }
        assertTrue(startWebNewsTab());
        press(R.string.app_rater_rate_app);
        // Choosing Rate clears the static dialog reference, and the store URI is the market id
        // string followed by the package name.
        assertNull(AppRater.rateDialog);
        assertEquals(main.getString(R.string.app_market_id) + main.getPackageName(), nextStarted(main).getDataString());

        // Rating does not stop later prompts; Remind me later hides the dialog and the next launch
        // shows one again.
        assertTrue(startWebNewsTab());
        press(R.string.app_rater_remind_me_rater);
        assertFalse(AppRater.rateDialog.isShowing());
        assertTrue(startWebNewsTab());
        press(R.string.app_rater_no_thanks);
        assertFalse(AppRater.rateDialog.isShowing());
        // No thanks stores the flag, and the next launch shows nothing.
        assertTrue(rater().getBoolean("dontshowagain", false));
        assertFalse(startWebNewsTab());
        assertEquals(9, rater().getLong("launch_count", 0));
        closeMain(c);
    }

    @Test
    public void noPromptWithinThreeDaysOfTheFirstLaunch() {
        // A stored count of six makes this start the seventh launch, so only the two-day age keeps
        // the prompt away.
        rater().edit().putLong("launch_count", 6).commit();
        firstLaunchDaysAgo(2);
        ActivityController<CMainActivity> c = startMain(AppConstants.webNewsType);
        waitUntil(() -> true);
        assertEquals(7, rater().getLong("launch_count", 0));
        assertNull(AppRater.rateDialog);
        closeMain(c);
    }
}
