/*
 * Runs under Robolectric and checks the rules the live news jobs follow: how
 * CMainActivity.onServerResponse treats feed-list replies, when the NewsUpdateActivity worker
 * skips or drops a round, how cutOffCountFor maps elapsed time to a cut-off, how FeedFetchTask
 * parses an RSS feed served by a local HttpServer, and how NewsDataStore filters stored items by
 * language and age. Each test seeds the store and preferences through the NetTestSupport helpers,
 * using saveFeed and feed here to build feed entries. It then drives the code and reads the
 * results back from the store. awaitUpdaterRound keeps the test in step with the updater thread by
 * waiting until the thread rests and then draining the main looper, so that asserts see a finished
 * pass.
 */
package com.melrenex.indonesianews;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;

/** The rules the live news jobs rest on: feed-list replies, update rounds, cut-offs, parsing, news options. */
@RunWith(RobolectricTestRunner.class)
public class LiveNewsRulesTest extends NetTestSupport {

    @Test
    public void feedListReplyReplacesStoredFeedsOnlyWhenItHoldsFeedsAndPutsGeneralFirst() throws Exception {
        // One feed is stored before the screen starts, so each rejected reply can be shown to
        // leave it in place.
        saveFeed("Bali", "Bali Morning", "http://rss.bali-morning.example/bali.xml");
        ActivityController<CMainActivity> main = startMain();
        CMainActivity a = main.get();

        // The four replies are no reply, a plain-text message, an empty array and a cut-short
        // array, and none of them may change the stored list.
        for (String reply : new String[] {null, "Service unavailable", "[]", "[{\"uid\":\"7\""}) {
            a.onServerResponse(reply);
            assertEquals(Collections.singletonList("Bali Morning"), storedFeedNames());
        }
        // The feeds arrive as Jakarta, General, Bali; the stored order moves General's feed to the
        // front and keeps the rest in reply order. Bali Morning appears once, so the reply
        // replaces the stored list rather than adding to it.
        a.onServerResponse("[" + feed("2", "Jakarta", "Jakarta Daily") + "," + feed("1", "General", "Top Stories") + ","
                + feed("4", "Bali", "Bali Morning") + "]");
        assertEquals(Arrays.asList("Top Stories", "Jakarta Daily", "Bali Morning"), storedFeedNames());
        close(main);
    }

    @Test
    public void updaterFetchesNothingOnWifiOnlyWithoutWifiNorWithinTheUpdateInterval() throws Exception {
        saveFeed("General", "Top Stories", "http://news-search.example/");
        saveFeed("Jakarta", "Jakarta Daily", "http://rss.jakarta-daily.example/feed.xml");
        saveFeed("Bali", "Bali Morning", "http://rss.bali-morning.example/bali.xml");
        // The settings bundle is saved whole, so every key the store reads is filled, with the
        // data option set to Wi-Fi only.
        Bundle settings = new Bundle();
        settings.putString("data_option", AppConstants.wifiOnlyOption);
        settings.putString("text_size", "18");
        settings.putString("news_option", AppConstants.bothNewsType);
        settings.putString("home_page", AppConstants.webNewsType);
        store().saveAppSettings(settings);
        ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null mobile entry leaves the device with no mobile data, so under the Wi-Fi-only
        // option only a Wi-Fi connection can allow a fetch.
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);

        // Wi-Fi only, on a device without mobile data whose Wi-Fi is not connected: General and Jakarta are queued, nothing is fetched
        ActivityController<CMainActivity> main = startMain();
        awaitUpdaterRound();
        // The feeds are queued even though nothing is fetched, and the last-updated stamp stays
        // unset because no round completed.
        assertEquals(2, main.get().newsUpdater.pendingFeeds.size());
        assertNull(prefs().getString("LIVE_NEWS_LAST_UPDATED_TIME", null));
        assertEquals(0, store().loadLiveNewsContents(AppConstants.bothNewsType, false).length());
        // Wi-Fi comes up: the next pass (woken early here) queues the feeds again and fetches them
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // Interrupting the worker cuts its timed wait short, so the next pass starts without
        // waiting out the update interval.
        updaterThread().interrupt();
        waitUntil(() -> prefs().getString("LIVE_NEWS_LAST_UPDATED_TIME", null) != null);
        closeMain(main);
        // The item count after the Wi-Fi round is kept, so the test can show that the later
        // dropped round adds nothing.
        int fetched = store().loadLiveNewsContents(AppConstants.bothNewsType, false).length();

        // any network, but the last round ended a minute ago: the round is dropped
        settings.putString("config_row_id", "1");
        settings.putString("data_option", AppConstants.anyTimeOption);
        store().saveAppSettings(settings);
        // The stamp is set to 60000 ms (one minute) before now, written as a millis string in the
        // same form the updater leaves it.
        String lastRound = Long.toString(System.currentTimeMillis() - 60000);
        prefs().edit().putString("LIVE_NEWS_LAST_UPDATED_TIME", lastRound).commit();
        main = startMain();
        awaitUpdaterRound();
        // A dropped round queues no feeds, leaves the stamp exactly as written and stores no new
        // items.
        assertEquals(0, main.get().newsUpdater.pendingFeeds.size());
        assertEquals(lastRound, prefs().getString("LIVE_NEWS_LAST_UPDATED_TIME", null));
        assertEquals(fetched, store().loadLiveNewsContents(AppConstants.bothNewsType, false).length());
        close(main);
    }

    @Test
    public void cutOffCountGrowsWithTheTimeSinceTheLastRound() {
        // The updater is built on the application context and only cutOffCountFor is called, so no
        // worker thread is involved.
        NewsUpdateActivity updater = new NewsUpdateActivity(app());
        long minute = 60000;
        // The bounds are inclusive: up to 12 h gives low, 12 h plus a minute up to 24 h gives
        // medium, and 36 h plus a minute or more gives high.
        assertEquals(AppConstants.cutOffCountLow, updater.cutOffCountFor(8 * minute));
        assertEquals(AppConstants.cutOffCountLow, updater.cutOffCountFor(12 * 60 * minute));
        assertEquals(AppConstants.cutOffCountMedium, updater.cutOffCountFor(12 * 60 * minute + minute));
        assertEquals(AppConstants.cutOffCountMedium, updater.cutOffCountFor(24 * 60 * minute));
        assertEquals(AppConstants.cutOffCountHigh, updater.cutOffCountFor(36 * 60 * minute + minute));
        assertEquals(AppConstants.cutOffCountHigh, updater.cutOffCountFor(40 * 60 * minute));
    }

    @Test
    public void feedParsingStripsTagsSkipsEntriesWithoutLinkStopsAtCutOffAndCountsUids() throws Exception {
        // The five entries are HTML inside CDATA, one with neither link nor guid, a link with
        // words before the URL, a 1200-character description ("abc " times 300) and a
        // 1100-character word with no space.
        String rss = "<?xml version=\"1.0\"?><rss version=\"2.0\"><channel><title>T</title><link>http://t.example/</link><description>D</description>"
                + "<item><title><![CDATA[<b>Rail</b> line opens]]></title><link>http://x.example/1</link>"
                + "<description><![CDATA[<p>Trains run &lt;i&gt;every day&lt;/i&gt; now.</p>]]></description></item>"
                + "<item><title>No link here</title><description>This entry has neither link nor guid.</description></item>"
                + "<item><title>Short &amp; sweet</title><link>see http://x.example/3</link><description>Tiny</description></item>"
                + "<item><title>Third kept</title><link>http://x.example/4</link><description>" + "abc ".repeat(300) + "</description></item>"
                + "<item><title>Long word</title><link>http://x.example/5</link><description>" + "x".repeat(1100) + "</description></item>"
                + "</channel></rss>";
        // Port 0 lets the system choose a free port, which is read back through
        // getAddress().getPort() to build the URL.
        HttpServer feed = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        feed.createContext("/rss", ex -> {
            byte[] body = rss.getBytes(StandardCharsets.UTF_8);
            // The content length given is the byte count of the UTF-8 body, not its character
            // count.
            ex.sendResponseHeaders(200, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        feed.start();
        try {
            Bundle request = new Bundle();
            request.putString("url", "http://127.0.0.1:" + feed.getAddress().getPort() + "/rss");
            request.putString("newsSource", "Jakarta");
            request.putString("language", "English");
            request.putString("newsFeedName", "Test Feed");
            // With a cut-off of "1" the result holds two items, the first and third entries,
            // because the second entry is skipped for having no link.
            request.putString("news_cut_off_count", "1");

            // The task is built with null as its second argument and fetchFeed runs on the test
            // thread, so the result comes back directly.
            JSONArray items = new FeedFetchTask(app(), null).fetchFeed(request);
            assertEquals(Arrays.asList("Rail line opens", "Short & sweet"), values(items, "headlines"));
            // Tags are removed both from CDATA markup and from the escaped &lt;i&gt; entities,
            // leaving plain text.
            assertEquals(Arrays.asList("Trains run every day now.", "Short & sweet"), values(items, "description"));
            assertEquals(Arrays.asList("http://x.example/1", "http://x.example/3"), values(items, "link"));
            // A fresh store hands out uids from 100 on, one for each kept item.
            assertEquals(Arrays.asList("100", "101"), values(items, "uid"));
            // An entry with no image gets the placeholder "N/A".
            assertEquals("N/A", items.getJSONObject(0).getString("imageUrl"));

            // below the cut-off every entry is taken, long text is cut back to its last space within 1000
            // characters (or at 1000 without one), and the uids go on from the stored counter
            request.putString("news_cut_off_count", "15");
            items = new FeedFetchTask(app(), null).fetchFeed(request);
            assertEquals(Arrays.asList("102", "103", "104", "105"), values(items, "uid"));
            // Worked example: 300 × "abc " is 1200 characters, and the last space within the first
            // 1000 is at index 999, so the kept text is the first 250 repeats trimmed, plus "...".
            // The x-run has no space, so it is cut at exactly 1000.
            assertEquals(Arrays.asList("abc ".repeat(250).trim() + "...", "x".repeat(1000) + "..."), values(items, "description").subList(2, 4));
            // Fetching the same feed again gives new uids from 106, so a uid is never handed out
            // twice, even for a link seen before.
            items = new FeedFetchTask(app(), null).fetchFeed(request);
            assertEquals(Arrays.asList("106", "107", "108", "109"), values(items, "uid"));

            // the SAX path takes text split at entities whole and gives each item of this feed alone its own uid
            items = new FeedFetchTask(app(), null).fetchWithSax(request);
            // The SAX path returns all four linked entries, with the headline split at &amp;
            // rejoined as "Short & sweet".
            assertEquals(Arrays.asList("Rail line opens", "Short & sweet", "Third kept", "Long word"), values(items, "headlines"));
            assertEquals(Arrays.asList("110", "111", "112", "113"), values(items, "uid"));
            assertEquals(Arrays.asList("abc ".repeat(250).trim() + "...", "x".repeat(1000) + "..."), values(items, "description").subList(2, 4));
            // A second SAX fetch goes on from 114, sharing the same stored counter as fetchFeed.
            assertEquals(Arrays.asList("114", "115", "116", "117"), values(new FeedFetchTask(app(), null).fetchWithSax(request), "uid"));
        } finally {
            // Stopping with delay 0 closes the server at once, and doing so in finally frees the
            // port even when an assertion fails.
            feed.stop(0);
        }
    }

    @Test
    public void newsOptionPicksTheLanguagesAndItemsOlderThanADayDropOut() throws Exception {
        // Overriding currentTimeMillis stamps what this store saves at one day and one minute in
        // the past, just beyond the one-day window.
        NewsDataStore dayOld = new NewsDataStore(app()) {
            @Override
            public long currentTimeMillis() {
                return System.currentTimeMillis() - AppConstants.oneDayMillis - 60000;
            }
        };
        dayOld.saveLiveNewsContents(new JSONArray().put(LiveNewsTest.item("Berita lama", "http://l.example/0", "Indonesian", "N/A")));
        store().saveLiveNewsContents(new JSONArray()
                .put(LiveNewsTest.item("Berita baru", "http://l.example/1", "Indonesian", "N/A"))
                .put(LiveNewsTest.item("English news", "http://e.example/2", "English", "N/A")));

        // The local option returns only Indonesian items, and the day-old one has dropped out.
        assertEquals(Arrays.asList("Berita baru"), values(store().loadLiveNewsContents(AppConstants.localNewsType, false), "headlines"));
        // The other option returns only English items.
        assertEquals(Arrays.asList("English news"), values(store().loadLiveNewsContents(AppConstants.otherNewsType, false), "headlines"));
        assertEquals(Arrays.asList("Berita baru", "English news"), values(store().loadLiveNewsContents(AppConstants.bothNewsType, false), "headlines"));
        // with no stored settings, as here, no option given means the default, both
        assertEquals(Arrays.asList("Berita baru", "English news"), values(store().loadLiveNewsContents(null, false), "headlines"));
        // the first load (priority) takes the newest ten of each language, however old
        assertEquals(2, store().loadLiveNewsContents(AppConstants.localNewsType, true).length());
    }

    /** Waits until the updater's worker has finished a pass and rests, then runs what it posted. */
    static void awaitUpdaterRound() throws Exception {
        // The thread is looked up once, so every poll below checks the same worker.
        Thread worker = updaterThread();
        // TIMED_WAITING means the worker is sleeping or in a timed wait between passes; idle()
        // then runs what the pass posted to the main thread.
        waitUntil(() -> worker.getState() == Thread.State.TIMED_WAITING);
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void saveFeed(String state, String name, String link) {
        // Every feed saved this way gets uid "9" and the language English; only the state, name
        // and link differ.
        Bundle b = new Bundle();
        b.putString("uid", "9");
        b.putString("state_name", state);
        b.putString("feed_name", name);
        b.putString("feed_link", link);
        b.putString("feed_language", "English");
        store().saveLiveNewsFeed(b);
    }

    static String feed(String uid, String state, String name) throws Exception {
        return new JSONObject().put("uid", uid).put("state_name", state).put("feed_name", name)
                .put("feed_link", "http://" + uid + ".example/").put("feed_language", "English").toString();
    }
}
