/*
 * Exercises the My Favourites tab of CMainActivity against the app's own store. Favourites are
 * written through NewsDataStore, or, for the upgrade cases, into a version-8 News.db. The screen
 * is then started and its list polled until the expected row count shows. The tests cover row
 * contents and which taps open LoadWebPage, single and delete-all removal behind confirmations,
 * the one-time import of old favourites and paper priorities, and taps refused offline or for an
 * unknown source. The adapter always has one row more than there are favourites, so waits compare
 * against rows + 1.
 */
package com.melrenex.indonesianews;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.nio.file.Files;
import java.nio.file.Path;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FavouritesTest extends ScreenTestSupport {

    /** Stores a favourite through the app's store, as the newspaper list's "Add to Favourites" does. */
    static long favourite(Context app, String name, String link, String source, byte[] image) {
        // Every favourite gets uid "1"; the row id that saveNewsItem returns tells them apart and
        // serves as both keys for the image.
        Bundle b = new Bundle();
        b.putString("uid", "1");
        b.putString("name", name);
        b.putString("link", link);
        b.putString("caption", "Jakarta");
        b.putString("category", "Indonesia News");
        b.putString("newsSource", source);
        NewsDataStore store = new NewsDataStore(app);
        long id = store.saveNewsItem(b);
        // A null image stores no picture, yet the first test still expects an icon drawable on
        // that row.
        if (image != null) {
            store.saveNewsItemImage(Long.toString(id), Long.toString(id), image);
        }
        return id;
    }

    static byte[] logo() throws Exception {
        return Files.readAllBytes(Path.of("stubs/server/images/daily_jakarta.png"));
    }

    /**
     * Waiting for an exact count of rows + 1 also waits out the reload after a delete, since the
     * count only matches once the new data is bound.
     */
    static ListView favouritesList(CMainActivity main, int rows) {
        waitUntil(() -> {
            ListView list = (ListView) main.findViewById(R.id.my_favourites_news_list);
            return list != null && list.getAdapter() != null && list.getAdapter().getCount() == rows + 1;
        });
        return (ListView) main.findViewById(R.id.my_favourites_news_list);
    }

    @Test
    public void listsStoredFavouritesAndOpensWebAndRssOnes() throws Exception {
        favourite(app, "Daily Jakarta", "http://www.daily-jakarta.example/", "Web News", logo());
        favourite(app, "Bali Morning", "http://rss.bali-morning.example/kabar/401", "RSS News", null);
        ActivityController<CMainActivity> c = startMain(AppConstants.favoritesType);
        CMainActivity main = c.get();
        ListView list = favouritesList(main, 2);
        // Expected in this order, the reverse of how the two were stored.
        String[][] rows = {{"Bali Morning", "RSS News", "http://rss.bali-morning.example/kabar/401"},
                {"Daily Jakarta", "Web News", "http://www.daily-jakarta.example/"}};
        for (int i = 0; i < 2; i++) {
            View row = list.getAdapter().getView(i, null, list);
            assertEquals(rows[i][0], ((TextView) row.findViewById(R.id.name)).getText().toString());
            assertEquals(rows[i][1], ((TextView) row.findViewById(R.id.newsSource)).getText().toString());
            assertEquals("Indonesia News", ((TextView) row.findViewById(R.id.category)).getText().toString());
            assertEquals("Jakarta", ((TextView) row.findViewById(R.id.caption)).getText().toString());
            assertNotNull(((ImageView) row.findViewById(R.id.icon)).getDrawable());
            // Both the web and the RSS favourite open LoadWebPage, with the stored link as
            // URL_TO_FETCH and the name as PAPER_NAME.
            list.performItemClick(row, i, 0);
            Intent open = nextStarted(main);
            assertEquals(LoadWebPage.class.getName(), open.getComponent().getClassName());
            assertEquals(rows[i][2], open.getStringExtra("URL_TO_FETCH"));
            assertEquals(rows[i][0], open.getStringExtra("PAPER_NAME"));
        }
        // The fragment is fetched before closing so that the late task below can be run against
        // it.
        TabMyFavouriteFragment fragment = (TabMyFavouriteFragment) main.getFragmentManager().findFragmentByTag(main.getString(R.string.tab_my_favourite));
        closeMain(c);
        // a load that ends after the screen closed touches no screen
        new LoadFavouritesTask(fragment).onPostExecute(null);
        // the export an upgrade reads back keeps the logo's bytes
        NewsDataStore.exportNewsPapersToJson(new NewsDatabaseHelper(app).getReadableDatabase(), null);
        // Entry 1 is the logo favourite, matching the list order above in which Daily Jakarta
        // comes second; its image is exported as default Base64.
        String exported = new NewsDataStore(app).readJsonFile(AppConstants.favoritesFileName).getJSONObject(1).getString("newsImage");
        assertArrayEquals(logo(), Base64.decode(exported, Base64.DEFAULT));
    }

    @Test
    public void deletesOneAndThenAllAfterConfirmation() throws Exception {
        favourite(app, "Daily Jakarta", "http://www.daily-jakarta.example/", "Web News", null);
        favourite(app, "Surabaya Post", "http://www.surabaya-post.example/", "Web News", null);
        ActivityController<CMainActivity> c = startMain(AppConstants.favoritesType);
        CMainActivity main = c.get();
        // Scrolling to the top makes getChildAt(0) the row at position 0.
        ListView list = fromTop(favouritesList(main, 2));
        list.showContextMenuForChild(list.getChildAt(0));
        // The context menu's first item leads to the single-delete confirmation checked next.
        shadowOf(latestAlert()).clickOnItem(0);
        assertEquals(main.getString(R.string.delete_confirmation_message), shadowOf(latestAlert()).getMessage().toString());
        click(latestAlert(), DialogInterface.BUTTON_POSITIVE);
        favouritesList(main, 1);
        // Only Surabaya Post remains, so the first row removed was Daily Jakarta, in line with the
        // list order.
        assertEquals("Surabaya Post", new NewsDataStore(app).loadNewsItems().getJSONObject(0).getString("name"));

        // Menu item id 8 opens the delete-all confirmation, as the asserted message shows.
        shadowOf(main).clickMenuItem(8);
        assertEquals(main.getString(R.string.delete_all_confirmation_message), shadowOf(latestAlert()).getMessage().toString());
        click(latestAlert(), DialogInterface.BUTTON_POSITIVE);
        favouritesList(main, 0);
        assertNull(new NewsDataStore(app).loadNewsItems());
        // With nothing stored, delete-all shows a toast instead of a dialog.
        shadowOf(main).clickMenuItem(8);
        assertEquals(main.getString(R.string.sorry_no_records_to_delete), ShadowToast.getTextOfLatestToast());
        closeMain(c);
    }

    /** Writes News.db at version 8 with the app's schema, one favourite and two paper priorities. */
    void oldDatabase(boolean withPapers) throws Exception {
        // onCreate borrows the app's schema and onUpgrade does nothing, so the file is left at
        // version 8 for the app's own helper to open next.
        SQLiteOpenHelper old = new SQLiteOpenHelper(app, "News.db", null, 8) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                new NewsDatabaseHelper(app).onCreate(db);
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int from, int to) {
            }
        };
        SQLiteDatabase db = old.getWritableDatabase();
        ContentValues fav = new ContentValues();
        fav.put("UID", "4");
        fav.put("NEWS_PAPER_NAME", "Island Gazette");
        fav.put("NEWS_PAPER_WEB_LINK", "http://www.island-gazette.example/");
        fav.put("NEWS_PAPER_CAPTION", "Jakarta");
        fav.put("NEWS_PAPER_CATEGORY", "Indonesia News");
        // The row carries "N/A" as its icon and the logo bytes as its image blob; the import must
        // keep the blob.
        fav.put("NEWS_PAPER_ICON", "N/A");
        fav.put("NEWS_RSS_OR_PAPER", "Web News");
        fav.put("NEWS_PAPER_IMAGE", logo());
        db.insert("NewsTable", null, fav);
        // Island Gazette gets priority 9 and Surabaya Post 5; after the upgrade the list shows
        // Island Gazette first, so the higher priority leads.
        for (String[] p : withPapers ? new String[][] {{"Surabaya Post", "5"}, {"Island Gazette", "9"}} : new String[0][]) {
            ContentValues paper = new ContentValues();
            paper.put("NEWS_PAPER_NAME", p[0]);
            paper.put("NEWS_PAPER_PRIORITY", p[1]);
            db.insert("NewsPapersTable", null, paper);
        }
        old.close();
    }

    @Test
    public void upgradeImportsFavouritesOnceAndKeepsPriorities() throws Exception {
        oldDatabase(true);
        acceptTerms();
        ActivityController<CMainActivity> c = Robolectric.buildActivity(CMainActivity.class).setup();
        CMainActivity main = c.get();
        waitUntil(() -> papersLoaded(main));
        JSONArray papers = TabWebNewsFragment.currentFragment.newsItems;
        assertEquals("Island Gazette", papers.getJSONObject(0).getString("news_paper_name"));
        assertEquals("Surabaya Post", papers.getJSONObject(1).getString("news_paper_name"));
        NewsDataStore store = new NewsDataStore(app);
        // No priority file remains once the upgrade has run.
        assertNull(store.readJsonFile(AppConstants.priorityFileName));
        // The paper image is fetched in the background, so this waits until it has been stored for
        // Island Gazette.
        waitUntil(() -> store.loadNewsPaperImage("Island Gazette").optJSONObject(0).has("news_paper_image"));

        // Opening the favourites tab twice must still leave one imported favourite, which shows
        // the import runs only once.
        for (int visit = 0; visit < 2; visit++) {
            main.tabHost.setCurrentTab(0);
            favouritesList(main, 1);
            main.tabHost.setCurrentTab(1);
            // An always-true condition just runs the main looper once.
            waitUntil(() -> true);
        }
        JSONArray favourites = store.loadNewsItems();
        assertEquals(1, favourites.length());
        assertEquals("Island Gazette", favourites.getJSONObject(0).getString("name"));
        assertNotNull(favourites.getJSONObject(0).get("newsImage"));
        // The favourites file read during the import is gone afterwards.
        assertNull(store.readJsonFile(AppConstants.favoritesFileName));
        closeMain(c);
    }

    @Test
    public void upgradeWithNoStoredPapersStillStartsAndImports() throws Exception {
        // Without any paper rows the upgrade must still start the screen and import the favourite.
        oldDatabase(false);
        acceptTerms();
        ActivityController<CMainActivity> c = Robolectric.buildActivity(CMainActivity.class).setup();
        waitUntil(() -> papersLoaded(c.get()));
        c.get().tabHost.setCurrentTab(0);
        assertEquals("Island Gazette", ((TextView) favouritesList(c.get(), 1).getAdapter().getView(0, null, null).findViewById(R.id.name)).getText().toString());
        closeMain(c);
    }

    /**
     * setSelection alone does not lay the rows out, so this waits until position 0 is first and at
     * least two children exist.
     */
    static ListView fromTop(ListView list) {
        list.setSelection(0);
        waitUntil(() -> list.getFirstVisiblePosition() == 0 && list.getChildCount() > 1);
        return list;
    }

    /**
     * Opens the context menu on the top row, picks delete, and gives the confirmation the chosen
     * answer.
     */
    void longPressDelete(ListView list, int answer) {
        list.showContextMenuForChild(list.getChildAt(0));
        shadowOf(latestAlert()).clickOnItem(0);
        click(latestAlert(), answer);
    }

    @Test
    public void tapsNeedNetworkAndKnownSourceAndDeletingTheLastEmptiesTheList() throws Exception {
        // "PDF" is neither Web News nor RSS News, so tapping it opens nothing even with the
        // network up.
        favourite(app, "Archive", "http://archive.example/", "PDF", null);
        favourite(app, "Daily Jakarta", "http://www.daily-jakarta.example/", "Web News", null);
        ActivityController<CMainActivity> c = startMain(AppConstants.favoritesType);
        CMainActivity main = c.get();
        ListView list = fromTop(favouritesList(main, 2));
        list.performItemClick(list.getChildAt(0), 0, 0);
        assertNull(nextStarted(main));
        // Offline, even the Web News favourite opens nothing and only the no-internet toast
        // appears.
        offline();
        list.performItemClick(list.getChildAt(1), 1, 0);
        assertNull(nextStarted(main));
        assertEquals(main.getString(R.string.internet_not_available), ShadowToast.getTextOfLatestToast());

        // Declining both the single and the delete-all confirmation must keep both favourites.
        longPressDelete(list, DialogInterface.BUTTON_NEGATIVE);
        shadowOf(main).clickMenuItem(8);
        click(latestAlert(), DialogInterface.BUTTON_NEGATIVE);
        assertEquals(2, new NewsDataStore(app).loadNewsItems().length());
        longPressDelete(list, DialogInterface.BUTTON_POSITIVE);
        favouritesList(main, 1);
        // Deleting the last favourite leaves only the extra row, so the list waits for rows + 1
        // with rows at 0.
        longPressDelete(list, DialogInterface.BUTTON_POSITIVE);
        favouritesList(main, 0);
        closeMain(c);
    }
}
