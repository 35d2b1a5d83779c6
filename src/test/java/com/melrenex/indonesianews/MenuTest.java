/*
 * Clicks each options-menu item of CMainActivity for each home tab and checks what it does:
 * dialogs, started activities, share and mail intents, the rate prompt or store page, and exit
 * online versus offline. Menu ids differ per tab, so each row of the tabs table gives that tab's
 * ids in ABOUT to EXIT order, and then what rate and upgrade do: "prompt", "store" or "question".
 * The click helper presses an item and returns the next started intent, and main holds the screen
 * under test.
 */
package com.melrenex.indonesianews;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MenuTest extends ScreenTestSupport {

    /** Item ids in order: about, add paper, settings, contact, share, feedback, rate, upgrade, other apps, exit. */
    static final int ABOUT = 0, ADD = 1, SETTINGS = 2, CONTACT = 3, SHARE = 4, FEEDBACK = 5, RATE = 6, UPGRADE = 7, OTHER = 8, EXIT = 9;

    CMainActivity main;

    Intent click(int id) {
        shadowOf(main).clickMenuItem(id);
        waitUntil(() -> true);
        // Returns null when the click started nothing, which is what the last check relies on.
        return nextStarted(main);
    }

    void assertStorePage(Intent intent) {
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        // The store page URI is the app_market_id string followed by the package name.
        assertEquals(main.getString(R.string.app_market_id) + main.getPackageName(), intent.getDataString());
    }

    void assertRatePrompt() {
        assertTrue(AppRater.rateDialog.isShowing());
        // The shared static dialog is dismissed so that the next rate click is seen on its own.
        AppRater.rateDialog.dismiss();
    }

    @Test
    public void eachTabMenuDoesItsJobs() {
        // The active network is saved once so that online() can restore it for each tab after
        // offline() has run.
        NetworkInfo network = ((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        // For example, on the Live News tab ids[RATE] is 3 and ids[UPGRADE] is 9, while on the
        // favourites tab they are 2 and 9.
        Object[][] tabs = {
            {AppConstants.favoritesType, new int[] {0, 1, 4, 5, 6, 7, 2, 9, 3, 10}, "prompt", "store"},
            {AppConstants.webNewsType, new int[] {0, 1, 4, 6, 7, 8, 2, 9, 3, 10}, "store", "question"},
            {AppConstants.liveNewsType, new int[] {0, 2, 5, 6, 7, 8, 3, 9, 4, 10}, "prompt", "store"}};
        for (Object[] tab : tabs) {
            online(network);
            ActivityController<CMainActivity> c = startMain((String) tab[0]);
            main = c.get();
            int[] ids = (int[]) tab[1];

            click(ids[ABOUT]);
            assertEquals(main.getString(R.string.menu_about), shadowOf(latestAlert()).getTitle().toString());
            click(ids[CONTACT]);
            assertEquals(main.getString(R.string.contact_us_message), shadowOf(latestAlert()).getMessage().toString());
            assertEquals(CAddNewPaper.class.getName(), click(ids[ADD]).getComponent().getClassName());
            assertEquals(CApplicationSettings.class.getName(), click(ids[SETTINGS]).getComponent().getClassName());
            // Opening settings finishes the main screen, and the remaining items are still clicked
            // on the finishing activity.
            assertTrue(main.isFinishing());
            assertEquals(CListMoreApps.class.getName(), click(ids[OTHER]).getComponent().getClassName());

            String storeLink = main.getString(R.string.google_play_link) + main.getPackageName();
            // The reference comparison works because tab[0] holds the same constant object it is
            // compared against.
            if (tab[0] == AppConstants.liveNewsType) {
                LiveNewsFragment live = (LiveNewsFragment) main.getSupportFragmentManager().findFragmentByTag(main.getString(R.string.tab_rss_feed));
                waitUntil(() -> live.shortenedAppLink != null);
                storeLink = live.shortenedAppLink;
            }
            Intent share = click(ids[SHARE]).getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals(storeLink, share.getStringExtra(Intent.EXTRA_TEXT));
            Intent mail = click(ids[FEEDBACK]).getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals("message/rfc822", mail.getType());
            assertEquals("feedback@news-app.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);

            for (int item : new int[] {RATE, UPGRADE}) {
                // Column 2 gives what rate does and column 3 what upgrade does.
                String does = (String) tab[item == RATE ? 2 : 3];
                Intent opened = click(ids[item]);
                if (does.equals("prompt")) {
                    assertRatePrompt();
                } else if (does.equals("question")) {
                    assertEquals(main.getString(R.string.check_for_client_upgrade_message), shadowOf(latestAlert()).getMessage().toString());
                    click(latestAlert(), DialogInterface.BUTTON_POSITIVE);
                    assertStorePage(nextStarted(main));
                } else {
                    assertStorePage(opened);
                }
            }

            // With a network, exit starts the home screen; offline, it asks for confirmation
            // instead.
            assertTrue(click(ids[EXIT]).hasCategory(Intent.CATEGORY_HOME));
            offline();
            click(ids[EXIT]);
            assertEquals(main.getString(R.string.exit_confirm_message), shadowOf(latestAlert()).getMessage().toString());
            closeMain(c);
        }

        // with no app for the store link, opening it does nothing
        shadowOf(app).checkActivities(true);
        ActivityController<CMainActivity> c = startMain(AppConstants.favoritesType);
        main = c.get();
        // Id 9 is the favourites tab's upgrade item, which otherwise opens the store page.
        assertNull(click(9));
        closeMain(c);
    }
}
