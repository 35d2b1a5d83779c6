/*
 * Checks the tab host and dialogs of CMainActivity using the ScreenTestSupport helpers: which tab
 * the stored home page opens, each tab's list and page title, the back-key exit confirmation, the
 * terms dialog returning after the screen is left, and the chosen tab surviving recreation. Tests
 * start the screen through startMain with a home page and end it with closeMain.
 */
package com.melrenex.indonesianews;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest extends ScreenTestSupport {

    @Test
    public void storedHomePagePicksTheFirstTab() {
        String[] homes = {AppConstants.favoritesType, AppConstants.webNewsType, AppConstants.liveNewsType, "OTHER"};
        // An unknown home page such as "OTHER" falls back to tab 1, the web news tab.
        int[] tabs = {0, 1, 2, 1};
        for (int i = 0; i < homes.length; i++) {
            ActivityController<CMainActivity> c = startMain(homes[i]);
            assertEquals(homes[i], tabs[i], c.get().tabHost.getCurrentTab());
            closeMain(c);
        }
    }

    @Test
    public void tabsShowTheirListsAndHeadersAndBackAsksToExit() {
        ActivityController<CMainActivity> c = startMain(AppConstants.webNewsType);
        CMainActivity main = c.get();
        int[] lists = {R.id.my_favourites_news_list, R.id.news_paper_list, R.id.rss_feed_news_list};
        String[] titles = {"Indonesian Favourite News", "Indonesian Web News", "Indonesian News"};
        // The order 0, 2, 1 visits every tab and ends on web news, and the title array is indexed
        // by tab number.
        for (int tab : new int[] {0, 2, 1}) {
            main.tabHost.setCurrentTab(tab);
            // Tab content is not shown at once, so the check polls until the list exists and is
            // visible.
            waitUntil(() -> main.findViewById(lists[tab]) != null && main.findViewById(lists[tab]).isShown());
            assertEquals(titles[tab], text(main, R.id.pageTitle));
        }
        main.onBackPressed();
        // The negative button closes the dialog and keeps the screen open; the next back press
        // must ask again.
        click(latestAlert(), DialogInterface.BUTTON_NEGATIVE);
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertEquals(main.getString(R.string.exit_confirm_message), shadowOf(latestAlert()).getMessage().toString());
        click(latestAlert(), DialogInterface.BUTTON_POSITIVE);
        assertTrue(main.isFinishing());
        closeMain(c);
    }

    @Test
    public void termsComeBackAfterLeavingAndCancellingThemClosesTheApp() {
        for (boolean backKey : new boolean[] {false, true}) {
            // Built directly rather than through startMain, so the terms are not accepted, and the
            // full stop and restart cycle must bring them back.
            ActivityController<CMainActivity> c = Robolectric.buildActivity(CMainActivity.class).setup();
            c.pause().stop().restart().start().resume();
            assertTrue(latestAlert().isShowing());
            if (backKey) {
                latestAlert().cancel();
            } else {
                click(latestAlert(), DialogInterface.BUTTON_NEGATIVE);
            }
            waitUntil(() -> c.get().isFinishing());
            // Refusing the terms, by button or by back key, must leave LicenseAccepted false.
            assertFalse(app.getSharedPreferences("CMainActivity", 0).getBoolean("LicenseAccepted", false));
            close(c);
        }
    }

    @Test
    public void recreatedScreenKeepsTheChosenTab() {
        ActivityController<CMainActivity> c = startMain(AppConstants.webNewsType);
        c.get().tabHost.setCurrentTab(0);
        waitUntil(() -> c.get().currentTab.clazz == TabMyFavouriteFragment.class);
        // Loads are allowed to finish before recreate, so the new instance starts without pending
        // work from the old one.
        waitUntil(() -> loadsDone(c.get()));
        c.recreate();
        waitUntil(() -> c.get().findViewById(R.id.my_favourites_news_list) != null);
        assertEquals(0, c.get().tabHost.getCurrentTab());
        assertEquals("Indonesian Favourite News", text(c.get(), R.id.pageTitle));
        closeMain(c);
    }
}
