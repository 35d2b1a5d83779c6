/*
 * Drives CMainActivity under Robolectric through the live news flows: storing the feed list on
 * first start, the background updater filling the store, the Live News tab's pull-to-refresh list
 * and taps, long-press sharing with shortened links, and the flash-news ticker. Background work is
 * awaited by polling with waitUntil on preferences, AsyncTask status or view state. Results are
 * then read from NewsDataStore or from the static LiveNewsFragment.newsItems. The fetched items
 * are expected to be the eight JAKARTA_HEADLINES. item builds stored items by hand, and expand
 * resolves a shortened link by reading the 302 Location header without following it.
 */
package com.melrenex.indonesianews;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.widget.ListView;
import android.widget.TextView;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Live news: the feed list, the background updater, the Live News tab and the flash-news ticker. */
@RunWith(RobolectricTestRunner.class)
public class LiveNewsTest extends NetTestSupport {

    /**
     * The eight headlines the Jakarta feeds are expected to give. Those at index 2 to 4 are the
     * Indonesian ones, which the tab test expects to see listed first.
     */
    static final List<String> JAKARTA_HEADLINES = Arrays.asList(
            "Jakarta opens new commuter rail line", "Flood warning issued for Jakarta lowlands",
            "Pasar baru dibuka di Jakarta Pusat", "Jalan tol dalam kota diperbaiki", "Festival kuliner & musik di Kota Tua",
            "City council approves bus lane plan", "New library opens in Menteng", "Air quality improves after rain");

    @Test
    public void firstStartStoresFeedListGeneralFirstAndStartsUpdater() throws Exception {
        ActivityController<CMainActivity> main = startMain();
        // serverTask is read by reflection, and its FINISHED status marks the feed-list reply as
        // handled.
        AsyncTask<?, ?, ?> fetch = (AsyncTask<?, ?, ?>) privateField(CMainActivity.class, main.get(), "serverTask");
        waitUntil(() -> fetch.getStatus() == AsyncTask.Status.FINISHED);

        // the updater may have asked too and stored the same reply after it
        assertEquals(Arrays.asList("Top Stories", "Jakarta Daily", "Jakarta Tribune English"), storedFeedNames().subList(0, 3));
        // Exactly three stored feeds show that a second store of the same reply replaces the list
        // rather than adding to it.
        assertEquals(3, store().loadLiveNewsFeeds().length());
        assertTrue(updaterThread().isAlive());
        close(main);
    }

    @Test
    public void updaterFetchesGeneralAndLocalFeedsAndStoresTheirItems() throws Exception {
        AppConstants.threadJoinTimeout = 200;
        ActivityController<CMainActivity> main = startMain();
        waitUntil(() -> prefs().getString("LIVE_NEWS_LAST_UPDATED_TIME", null) != null);

        JSONArray items = store().loadLiveNewsContents(AppConstants.bothNewsType, false);
        // Matching sets together with a matching count show that each headline is stored exactly
        // once.
        assertEquals(new HashSet<>(JAKARTA_HEADLINES), new HashSet<>(values(items, "headlines")));
        assertEquals(JAKARTA_HEADLINES.size(), items.length());
        close(main);
    }

    @Test
    public void liveNewsTabPullDownShowsItemsAndTapOpensThePage() throws Exception {
        ActivityController<CMainActivity> main = startMain();
        CMainActivity a = main.get();
        waitUntil(() -> store().loadLiveNewsFeeds() != null);
        // Tab 2 is Live News, and clicking its indicator goes through the TabWidget as a user tap
        // would.
        a.tabHost.getTabWidget().getChildAt(2).performClick();
        waitUntil(() -> a.findViewById(R.id.swipe_to_refresh_live_news_container) != null);

        pullDown(a.findViewById(R.id.swipe_to_refresh_live_news_container));
        ListView list = a.findViewById(R.id.rss_feed_news_list);
        // The adapter counts one row more than the items, which matches the single footer view
        // checked after pause and resume.
        waitUntil(() -> prefs().getString("LIVE_NEWS_LAST_UPDATED_TIME", null) != null
                && list.getAdapter().getCount() == JAKARTA_HEADLINES.size() + 1);

        List<String> rows = new ArrayList<>();
        for (int i = 0; i < JAKARTA_HEADLINES.size(); i++) {
            // A null convertView makes the adapter inflate each row fresh, so the text read is
            // that row's own.
            rows.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.news_headline)).getText().toString());
        }
        // both languages: the Indonesian (local) items first
        assertEquals(new HashSet<>(JAKARTA_HEADLINES.subList(2, 5)), new HashSet<>(rows.subList(0, 3)));
        assertEquals(new HashSet<>(JAKARTA_HEADLINES), new HashSet<>(rows));

        // Row 1 is tapped, and the started page must carry that row's headline as PAPER_NAME and
        // its item's link as URL_TO_FETCH.
        list.performItemClick(list.getChildAt(1), 1, 0);
        Intent page = nextStarted(a);
        assertEquals(LoadWebPage.class.getName(), page.getComponent().getClassName());
        assertEquals(rows.get(1), page.getStringExtra("PAPER_NAME"));
        assertEquals(LiveNewsFragment.newsItems.getJSONObject(1).getString("link"), page.getStringExtra("URL_TO_FETCH"));
        // A pause and resume must not add a second footer to the list.
        main.pause().resume();
        assertEquals(1, list.getFooterViewsCount());
        // The fragment is kept so that tasks can be handed to it after the screen has closed.
        LiveNewsFragment live = (LiveNewsFragment) a.getFragmentManager().findFragmentByTag(a.getString(R.string.tab_rss_feed));
        close(main);

        // loads that end after the screen closed keep their news and touch no screen
        JSONArray loaded = new JSONArray().put(item("Late headline", "http://l.example/9", "English", "N/A"));
        // Both tasks are given the detached fragment, and the static newsItems must still end up
        // holding the loaded array.
        new RefreshNewsTask(live).showLatestNews(loaded);
        new LoadNewsTask(live).showNews(loaded);
        assertEquals(loaded, LiveNewsFragment.newsItems);
    }

    @Test
    public void longPressSharesItemWithShortenedImageLinkOrAppLink() throws Exception {
        AppConstants.threadJoinTimeout = 200;
        ActivityController<CMainActivity> main = startMain();
        CMainActivity a = main.get();
        waitUntil(() -> prefs().getString("LIVE_NEWS_LAST_UPDATED_TIME", null) != null);
        a.tabHost.getTabWidget().getChildAt(2).performClick();
        // Waits until the static list holds all eight items, so that rows 0 to 2 exist.
        waitUntil(() -> LiveNewsFragment.newsItems != null && LiveNewsFragment.newsItems.length() == JAKARTA_HEADLINES.size());
        LiveNewsFragment live = (LiveNewsFragment) a.getFragmentManager().findFragmentByTag(a.getString(R.string.tab_rss_feed));
        waitUntil(() -> live.shortenedAppLink != null);
        ListView list = a.findViewById(R.id.rss_feed_news_list);
        String appLink = live.shortenedAppLink;
        assertTrue(appLink, appLink.startsWith("http://short.link.example/s/"));
        // The shortened app link must lead to the store page named by the package name.
        assertEquals("http://play.google.com/store/apps/details?id=" + a.getPackageName(), expand(appLink));

        for (int row = 0; row < 3; row++) {
            JSONObject item = LiveNewsFragment.newsItems.getJSONObject(row);
            boolean hasImage = !item.getString("imageUrl").equals("N/A");
            longPressAndPick(list, row);
            // The started intent is a chooser, and the shared text sits on the intent it wraps.
            String text = ((Intent) nextStarted(a).getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);

            // Share text layout: headline, blank line, description, "...", feed name, blank line,
            // then an optional short image link, then the closing line with the app link.
            String head = item.getString("headlines") + "\n\n" + item.getString("description") + "..." + item.getString("newsFeedName") + "\n\n";
            String tail = "Shared via Indonesia News application : " + appLink;
            assertTrue(text, text.startsWith(head) && text.endsWith(tail));
            if (hasImage) {
                // The short image link is whatever lies between head and tail, trimmed of the
                // whitespace around it.
                String shortImage = text.substring(head.length(), text.length() - tail.length()).trim();
                assertEquals(item.getString("imageUrl"), expand(shortImage));
            } else {
                assertEquals(head + tail, text);
            }
            ClipboardManager clip = (ClipboardManager) a.getSystemService(Context.CLIPBOARD_SERVICE);
            // The same text is also expected on the clipboard as its first item.
            assertEquals(text, clip.getPrimaryClip().getItemAt(0).getText().toString());
        }
        close(main);
    }

    @Test
    public void flashNewsTickerShowsStoredHeadlinesInTurnAndTapOpensTheShownOne() throws Exception {
        // Two stored items, one in each language, which the ticker is expected to show in stored
        // order.
        store().saveLiveNewsContents(new JSONArray()
                .put(item("Alpha headline", "http://a.example/1", "English", "N/A"))
                .put(item("Beta headline", "http://b.example/2", "Indonesian", "N/A")));
        ActivityController<CMainActivity> main = startMain();
        CMainActivity a = main.get();
        TextView ticker = a.findViewById(R.id.flashNewsTextView);

        for (String shown : new String[] {"Alpha", "Beta"}) {
            // Only the end of the ticker text is checked, since the headline may follow other
            // text.
            waitUntil(() -> ticker.getText().toString().endsWith(shown + " headline"));
            ticker.performClick();
            Intent page = nextStarted(a);
            assertEquals(shown + " headline", page.getStringExtra("PAPER_NAME"));
            assertEquals(shown.equals("Alpha") ? "http://a.example/1" : "http://b.example/2", page.getStringExtra("URL_TO_FETCH"));
            // The time view is expected to show the item's feed name, "Test Feed".
            assertEquals("Test Feed", ((TextView) a.findViewById(R.id.flashNewsTimeTextView)).getText().toString());
        }
        close(main);
    }

    /** A stored live news item as FeedFetchTask makes them. */
    static JSONObject item(String headline, String link, String language, String imageUrl) throws Exception {
        // Every item gets the same insert time, uid, source and feed name, and its description is
        // the headline plus " in full".
        return new JSONObject().put("headlines", headline).put("link", link).put("description", headline + " in full")
                .put("imageUrl", imageUrl).put("newsInsertDateAndTime", "2024-01-01 10:00:00").put("uid", "100")
                .put("newsSource", "Jakarta").put("newsFeedName", "Test Feed").put("language", language);
    }

    /** Where a link of the server's shortener leads. */
    static String expand(String shortLink) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(shortLink).openConnection();
        // Redirects are turned off so that the 302 response and its Location header can be read.
        c.setInstanceFollowRedirects(false);
        assertEquals(302, c.getResponseCode());
        return c.getHeaderField("Location");
    }
}
