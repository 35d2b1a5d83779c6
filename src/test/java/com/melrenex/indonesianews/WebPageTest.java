package com.melrenex.indonesianews;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class WebPageTest extends ScreenTestSupport {

    static final String URL = "http://www.daily-jakarta.example/";

    static ActivityController<LoadWebPage> open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LoadWebPage.class)
                .putExtra("URL_TO_FETCH", URL).putExtra("PAPER_NAME", "Daily Jakarta");
        ActivityController<LoadWebPage> c = Robolectric.buildActivity(LoadWebPage.class, intent).setup();
        waitUntil(() -> true);
        return c;
    }

    static boolean back(LoadWebPage page) {
        return page.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    }

    @Test
    public void loadsWithProgressFollowsLinksAndStepsBack() {
        ActivityController<LoadWebPage> c = open();
        LoadWebPage page = c.get();
        ShadowWebView web = shadowOf(page.webView);
        assertEquals(URL, web.getLastLoadedUrl());
        web.pushEntryToHistory(URL);
        assertTrue(page.progressDialog.isShowing());
        web.getWebChromeClient().onProgressChanged(page.webView, 40);
        assertEquals(page.getString(R.string.page_is_loading) + "40%", page.getTitle().toString());
        web.getWebChromeClient().onProgressChanged(page.webView, 100);
        assertEquals("Indonesia News-Daily Jakarta", page.getTitle().toString());
        assertFalse(page.progressDialog.isShowing());

        assertTrue(web.getWebViewClient().shouldOverrideUrlLoading(page.webView, "tel:+62215550123"));
        assertEquals(URL, web.getLastLoadedUrl());
        String story = URL + "story/1";
        web.getWebViewClient().shouldOverrideUrlLoading(page.webView, story);
        assertEquals(story, web.getLastLoadedUrl());
        web.pushEntryToHistory(story);
        back(page);
        assertEquals(URL, page.webView.getUrl());
        assertFalse(page.isFinishing());
        back(page);
        assertTrue(page.isFinishing());
        close(c);

        c = open();
        shadowOf(c.get().webView).getWebViewClient().shouldOverrideUrlLoading(c.get().webView, URL);
        assertTrue(c.get().isFinishing());
        close(c);
    }

    @Test
    public void menuItemsDoTheirJobs() {
        ActivityController<LoadWebPage> c = open();
        LoadWebPage page = c.get();
        page.progressDialog.dismiss();
        page.webView.loadUrl("about:blank");
        shadowOf(page).clickMenuItem(4);
        waitUntil(() -> page.progressDialog.isShowing());
        assertEquals(URL, shadowOf(page.webView).getLastLoadedUrl());
        shadowOf(page).clickMenuItem(5);
        assertEquals(CListMoreApps.class.getName(), nextStarted(page).getComponent().getClassName());
        shadowOf(page).clickMenuItem(6);
        waitUntil(() -> AppRater.rateDialog != null && AppRater.rateDialog.isShowing());
        shadowOf(page).clickMenuItem(3);
        assertEquals(page.getString(R.string.contact_us_message), shadowOf(latestAlert()).getMessage().toString());
        shadowOf(page).clickMenuItem(2);
        assertEquals(page.getString(R.string.owner_message), shadowOf(latestAlert()).getTitle().toString());
        shadowOf(page).clickMenuItem(7);
        Intent share = nextStarted(page).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(page.getString(R.string.google_play_link) + page.getPackageName(), share.getStringExtra(Intent.EXTRA_TEXT));
        shadowOf(page).clickMenuItem(0);
        assertBackToMain(page);
        // Up in the action bar goes to the parent the manifest names
        shadowOf(page).clickMenuItem(android.R.id.home);
        assertEquals(CMainActivity.class.getName(), nextStarted(page).getComponent().getClassName());
        close(c);
    }

    @Test
    public void exitGoesHomeThroughTheAdOnlineAndAsksOffline() {
        ActivityController<LoadWebPage> c = open();
        shadowOf(c.get()).clickMenuItem(1);
        waitUntil(() -> c.get().isFinishing());
        assertTrue(nextStarted(c.get()).hasCategory(Intent.CATEGORY_HOME));
        close(c);

        ActivityController<LoadWebPage> d = open();
        offline();
        shadowOf(d.get()).clickMenuItem(1);
        assertEquals(d.get().getString(R.string.exit_confirm_message), shadowOf(latestAlert()).getMessage().toString());
        click(latestAlert(), DialogInterface.BUTTON_POSITIVE);
        assertTrue(d.get().isFinishing());
        close(d);
    }

    @Test
    public void offlineReturnsToTheMainScreen() {
        offline();
        ActivityController<LoadWebPage> c = open();
        assertEquals(c.get().getString(R.string.internet_not_available), ShadowToast.getTextOfLatestToast());
        assertBackToMain(c.get());
        close(c);
    }

    @Test
    public void pageErrorOnlyWarnsAndResumeShowsThePageAgain() {
        ActivityController<LoadWebPage> c = open();
        LoadWebPage page = c.get();
        shadowOf(page.webView).getWebViewClient().onReceivedError(page.webView, -2, "failed", URL);
        assertEquals(page.getString(R.string.sorry_page_cant_be_loaded), ShadowToast.getTextOfLatestToast());
        assertFalse(page.isFinishing());
        String story = URL + "story/2";
        shadowOf(page.webView).getWebViewClient().shouldOverrideUrlLoading(page.webView, story);
        WebView first = page.webView;
        c.pause().resume();
        waitUntil(() -> true);
        assertEquals(1, LoadWebPage.contentFrame.getChildCount());
        assertEquals(page.webView, LoadWebPage.contentFrame.getChildAt(0));
        assertEquals(story, shadowOf(page.webView).getLastLoadedUrl());
        assertTrue(shadowOf(first).wasDestroyCalled());
        close(c);
    }
}
