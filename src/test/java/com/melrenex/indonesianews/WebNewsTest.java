/*
 * Tests the Newspapers tab against the server's list: four papers with logos stored, a stored
 * priority putting one first, and a tap that opens the paper and raises its priority. It also
 * covers adding a paper to favourites by long-press, refreshing by menu and by pull while keeping
 * the raised priority, and the favourite showing in the Favourites tab with its logo. A second
 * test back-dates the stored list by 15 and then 16 days: the older list brings an upgrade prompt
 * and is fetched anew. The static helpers read stored papers, logos, priorities and shown dialogs.
 */
package com.melrenex.indonesianews;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The Newspapers tab: the list from the server with logos, opening, favourites, refresh, staleness. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WebNewsTest extends NetTestSupport {

    @Test
    public void newspapersShowWithLogosOpenRaisePriorityAddToFavouritesAndRefresh() throws Exception {
        // Building a store first prepares its shared context before the static writeJsonFile call.
        store();
        // The priority file gives Island Gazette priority 5, which ranks it first once the list
        // arrives.
        NewsDataStore.writeJsonFile(AppConstants.priorityFileName, new JSONArray()
                .put(new JSONObject().put("news_paper_name", "Island Gazette").put("news_paper_priority", "5")));
        ActivityController<CMainActivity> main = startMain();
        CMainActivity a = main.get();
        ListView list = a.findViewById(R.id.news_paper_list);
        // Five adapter entries are the four papers plus the list's one footer view; allLogosStored
        // also requires every stored paper to have its logo.
        waitUntil(() -> list.getAdapter().getCount() == 5 && allLogosStored());

        assertEquals(Arrays.asList("Island Gazette", "Daily Jakarta", "Surabaya Post", "Nusantara Times"),
                values(store().loadNewsPapers(), "news_paper_name"));
        // Only the paper named in the priority file has 5; the others have 1.
        assertEquals(Arrays.asList("5", "1", "1", "1"), values(store().loadNewsPapers(), "news_paper_priority"));
        assertEquals("Island Gazette", ((TextView) list.getChildAt(0).findViewById(R.id.news_paper_title)).getText().toString());
        // The logo is stored as bytes and decoded for the pixel comparison.
        byte[] logo = (byte[]) store().loadNewsPapers().getJSONObject(0).get("news_paper_image");
        waitUntil(() -> MoreAppsTest.showsCentreOf((ImageView) list.getChildAt(0).findViewById(R.id.news_paper_image), store().decodeBitmap(logo)));

        list.performItemClick(list.getChildAt(0), 0, 0);
        Intent page = nextStarted(a);
        assertEquals(LoadWebPage.class.getName(), page.getComponent().getClassName());
        assertEquals("Island Gazette", page.getStringExtra("PAPER_NAME"));
        assertEquals("http://www.island-gazette.example/", page.getStringExtra("URL_TO_FETCH"));
        // Opening a paper raises its stored priority by one, from 5 to 6.
        waitUntil(() -> priorities().get(0).equals("6"));
        main.pause().resume();
        // After a pause and resume the list still has exactly one footer.
        assertEquals(1, list.getFooterViewsCount());

        // Row 1 is Daily Jakarta; its single context menu entry saves it as a favourite together
        // with its logo.
        longPressAndPick(list, 1);
        assertEquals(a.getString(R.string.general_save_favourites_successful), ShadowToast.getTextOfLatestToast());
        JSONObject favourite = store().loadNewsItems().getJSONObject(0);
        assertEquals("Daily Jakarta", favourite.getString("name"));
        assertEquals("http://www.daily-jakarta.example/", favourite.getString("link"));
        assertNotNull(store().decodeBitmap((byte[]) favourite.get("newsImage")));

        // Refresh in the menu, then a pull on the list: each fetches the list anew, keeping the raised priority
        List<String> rowIds = values(store().loadNewsPapers(), "config_row_id");
        // Menu item 5 is the refresh; new rows get new config_row_id values, which is how the
        // refetch is detected.
        shadowOf(a).clickMenuItem(5);
        waitUntil(() -> !values(store().loadNewsPapers(), "config_row_id").equals(rowIds));
        // The refetched list keeps the raised priority of 6.
        assertEquals("6", priorities().get(0));
        List<String> refreshedIds = values(store().loadNewsPapers(), "config_row_id");
        // the list takes up the new rows before it is scrolled, or their arrival keeps the old scroll
        waitUntil(() -> values(TabWebNewsFragment.currentFragment.newsItems, "config_row_id").equals(refreshedIds));
        // The list must be scrolled to the very top before the pull, or the gesture would scroll
        // instead of refresh.
        list.setSelection(0);
        waitUntil(() -> !list.canScrollVertically(-1));
        pullDown(a.findViewById(R.id.swipe_to_refresh_web_news_container));
        waitUntil(() -> !values(store().loadNewsPapers(), "config_row_id").equals(refreshedIds));
        assertEquals("6", priorities().get(0));

        // the favourite shows in the Favourites tab with its logo
        a.tabHost.getTabWidget().getChildAt(0).performClick();
        // The favourites list is created on demand, so the view, a first row and its name view are
        // each waited for.
        waitUntil(() -> a.findViewById(R.id.my_favourites_news_list) != null
                && ((ListView) a.findViewById(R.id.my_favourites_news_list)).getChildCount() > 0
                && ((ListView) a.findViewById(R.id.my_favourites_news_list)).getChildAt(0).findViewById(R.id.name) != null);
        ListView favourites = a.findViewById(R.id.my_favourites_news_list);
        assertEquals("Daily Jakarta", ((TextView) favourites.getChildAt(0).findViewById(R.id.name)).getText().toString());
        waitUntil(() -> MoreAppsTest.showsCentreOf((ImageView) favourites.getChildAt(0).findViewById(R.id.icon),
                store().decodeBitmap((byte[]) favourite.opt("newsImage"))));
        // The fragment is kept before closing so that a late load result can be delivered to it
        // after the screen is gone.
        TabWebNewsFragment papers = (TabWebNewsFragment) a.getFragmentManager().findFragmentByTag(a.getString(R.string.tab_web_news));
        close(main);
        // a load that ends after the screen closed touches no screen
        new NewsPaperListTask(papers).showNewsPapers(null);
    }

    @Test
    public void storedListOlderThanFifteenDaysAsksToUpgradeAndIsFetchedAnew() throws Exception {
        // Ages 15 and 16 mark the boundary: a 15-day-old list is kept as it is, and a 16-day-old
        // one brings the prompt and a new fetch.
        for (int age : new int[] {15, 16}) {
            // Cleared in each round so that the second start asks the server again.
            TabWebNewsFragment.hasReceivedResponse = false;
            store().deleteNewsPaper("DELETE_ALL");
            Bundle paper = new Bundle();
            paper.putString("news_paper_name", "Old Paper");
            paper.putString("news_paper_link", "http://old.example/");
            paper.putString("news_paper_image_link", "old.png");
            paper.putString("news_paper_priority", "1");
            store().saveNewsPaper(paper);
            // The day stamp is used as a number, and the update date is set that many days back
            // with the age subtracted.
            long day = Long.parseLong(store().currentDayStamp());
            SQLiteDatabase db = new NewsDatabaseHelper(app()).getWritableDatabase();
            db.execSQL("UPDATE NewsPapersTable SET DATA_OF_UPDATE = ?", new Object[] {Long.toString(day - age)});
            db.close();

            ActivityController<CMainActivity> main = startMain();
            ListView list = main.get().findViewById(R.id.news_paper_list);
            // More than one adapter entry means at least one paper beside the footer.
            waitUntil(() -> list.getAdapter().getCount() > 1);
            if (age == 15) {
                assertFalse(upgradeAsked(main.get()));
                assertEquals(Arrays.asList("Old Paper"), values(store().loadNewsPapers(), "news_paper_name"));
            } else {
                assertTrue(upgradeAsked(main.get()));
                waitUntil(() -> values(store().loadNewsPapers(), "news_paper_name").size() == 4);
                // The refetched rows carry the current day stamp as their update date.
                assertEquals(Long.toString(day), store().loadNewsPapers().getJSONObject(0).getString("dateOfUpdate"));
            }
            // The updater thread is joined before the next round starts the main screen again.
            closeMain(main);
        }
    }

    static boolean upgradeAsked(CMainActivity a) {
        // Every shown dialog is checked, and only one that is still showing with the upgrade
        // message counts.
        for (android.app.Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && a.getString(R.string.check_for_client_upgrade_message).equals(
                    String.valueOf(shadowOf((AlertDialog) d).getMessage()))) {
                return true;
            }
        }
        return false;
    }

    /**
     * True only when exactly four papers are stored and each has its logo; with no stored list it
     * returns false.
     */
    static boolean allLogosStored() {
        JSONArray papers = store().loadNewsPapers();
        for (int i = 0; papers != null && i < papers.length(); i++) {
            if (!papers.optJSONObject(i).has("news_paper_image")) {
                return false;
            }
        }
        return papers != null && papers.length() == 4;
    }

    static List<String> priorities() {
        return values(store().loadNewsPapers(), "news_paper_priority");
    }
}
