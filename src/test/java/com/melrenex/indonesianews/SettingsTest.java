/*
 * Tests CApplicationSettings: its four radio groups (data option, text size, news option, home
 * page) open with the stored values, and saving by button or menu writes them through
 * NewsDataStore and returns to the main screen. Cancel, Back and the other menu item return
 * without saving. A last test follows saved choices into the main screen: the home tab, the row
 * text size, the web page font size and the live news language. GROUPS fixes the order of the
 * groups so that assertChecked takes exactly one button id per group, in that order.
 */
package com.melrenex.indonesianews;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest extends ScreenTestSupport {

    /**
     * Group order is data option, text size, news option, home page; every assertChecked call
     * passes its ids in this order.
     */
    static final int[][] GROUPS = {
        {R.id.radioButtonAnyTime, R.id.radioButtonWiFiOnly},
        {R.id.radioButtonLarge, R.id.radioButtonMedium, R.id.radioButtonSmall},
        {R.id.radioButtonLocal, R.id.radioButtonOthers, R.id.radioButtonBoth},
        {R.id.radioButtonFavorites, R.id.radioButtonWebNews, R.id.radioButtonLiveNews}};

    /** Asserts that exactly the given buttons are checked, one per group. */
    static void assertChecked(CApplicationSettings screen, int... checked) {
        // In each group every button must be checked exactly when it is that group's given id; the
        // failure message gives the button's resource name. Fewer than four ids throws an index
        // error.
        for (int g = 0; g < GROUPS.length; g++) {
            for (int id : GROUPS[g]) {
                assertEquals(screen.getResources().getResourceEntryName(id), id == checked[g],
                        ((RadioButton) screen.findViewById(id)).isChecked());
            }
        }
    }

    static void clickButton(CApplicationSettings screen, int label) {
        // RadioButton is a Button subclass, so it is excluded; every plain button whose text
        // equals the label is clicked, not only the first.
        for (View v : screen.getWindow().getDecorView().getTouchables()) {
            if (v instanceof Button && !(v instanceof RadioButton) && screen.getString(label).contentEquals(((Button) v).getText())) {
                v.performClick();
            }
        }
    }

    @Test
    public void opensWithStoredChoicesAndSavesNewOnes() {
        // A stored text size of noonHour opens with Small checked, as the next check expects.
        storeSettings(AppConstants.liveNewsType, AppConstants.noonHour, AppConstants.otherNewsType);
        ActivityController<CApplicationSettings> c = Robolectric.buildActivity(CApplicationSettings.class).setup();
        CApplicationSettings screen = c.get();
        // The data option comes out as Any time because storeSettings always stores anyTimeOption.
        assertChecked(screen, R.id.radioButtonAnyTime, R.id.radioButtonSmall, R.id.radioButtonOthers, R.id.radioButtonLiveNews);
        int[] picks = {R.id.radioButtonWiFiOnly, R.id.radioButtonLarge, R.id.radioButtonLocal, R.id.radioButtonFavorites};
        for (int id : picks) {
            screen.findViewById(id).performClick();
        }
        // Each click moves that group's check to the picked button.
        assertChecked(screen, picks);
        clickButton(screen, R.string.menu_save);
        assertEquals(screen.getString(R.string.app_settings_validation_success_message), ShadowToast.getTextOfLatestToast());
        Bundle saved = new NewsDataStore(app).readAppType();
        // The four saved values are compared as one joined string; the Large choice is stored as
        // "24".
        assertEquals("WIFI_ONLY 24 LOCAL_NEWS MY_FAVORITES", saved.getString("data_option") + " " + saved.getString("text_size")
                + " " + saved.getString("news_option") + " " + saved.getString("home_page"));
        assertBackToMain(screen);
        close(c);
    }

    @Test
    public void saveMenuStoresAndCancelPathsKeepStoredSettings() {
        storeSettings(AppConstants.webNewsType, AppConstants.eveningHour, AppConstants.bothNewsType);
        // Four ways out in turn: menu item 1, the Cancel button, Back, and menu item 0. Only the
        // last stores Small as "12"; it runs last, so the first three still find the "18" stored
        // from eveningHour.
        for (int way = 0; way < 4; way++) {
            ActivityController<CApplicationSettings> c = Robolectric.buildActivity(CApplicationSettings.class).setup();
            CApplicationSettings screen = c.get();
            // Each pass makes the same unsaved change, so any path that saves would show it.
            screen.findViewById(R.id.radioButtonSmall).performClick();
            if (way == 0) {
                shadowOf(screen).clickMenuItem(1);
            } else if (way == 1) {
                clickButton(screen, R.string.cancel);
            } else if (way == 2) {
                screen.onBackPressed();
            } else {
                shadowOf(screen).clickMenuItem(0);
            }
            assertBackToMain(screen);
            assertEquals(way == 3 ? "12" : "18", new NewsDataStore(app).readAppType().getString("text_size"));
            close(c);
        }
    }

    static JSONObject liveItem(String headline, String language) throws Exception {
        // A live news item with the same fields each time; only the headline (also the
        // description) and the language differ.
        return new JSONObject().put("headlines", headline).put("link", "http://news-search.example/story/1")
                .put("description", headline).put("imageUrl", "N/A").put("newsInsertDateAndTime", "1")
                .put("uid", "1").put("newsSource", "General").put("newsFeedName", "Top Stories").put("language", language);
    }

    @Test
    public void savedChoicesReachHomeTabRowsWebPageAndLiveList() throws Exception {
        // One Indonesian and one English item, so the Local choice can be seen filtering the live
        // list.
        new NewsDataStore(app).saveLiveNewsContents(new JSONArray().put(liveItem("Berita lokal", "Indonesian")).put(liveItem("World news", "English")));
        FavouritesTest.favourite(app, "Daily Jakarta", "http://www.daily-jakarta.example/", "Web News", null);
        storeSettings(AppConstants.webNewsType, AppConstants.eveningHour, AppConstants.bothNewsType);
        ActivityController<CApplicationSettings> s = Robolectric.buildActivity(CApplicationSettings.class).setup();
        // Large text, local news and Favorites as the home page.
        for (int id : new int[] {R.id.radioButtonLarge, R.id.radioButtonLocal, R.id.radioButtonFavorites}) {
            s.get().findViewById(id).performClick();
        }
        clickButton(s.get(), R.string.menu_save);
        // The intent the settings screen started is kept and used to open the main screen below.
        Intent toMain = assertBackToMain(s.get());
        close(s);

        // Acceptance is stored again so the main screen opens past the terms.
        acceptTerms();
        ActivityController<CMainActivity> c = Robolectric.buildActivity(CMainActivity.class, toMain).setup();
        CMainActivity main = c.get();
        ListView list = FavouritesTest.favouritesList(main, 1);
        // With Favorites as home page the main screen opens on tab 0.
        assertEquals(0, main.tabHost.getCurrentTab());
        View row = list.getAdapter().getView(0, null, list);
        // 24 sp converted to pixels for this display; the row's name text must match within 0.01
        // px.
        float large = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 24, main.getResources().getDisplayMetrics());
        assertEquals(large, ((TextView) row.findViewById(R.id.name)).getTextSize(), 0.01);

        list.performItemClick(row, 0, 0);
        // The web page is built from the intent the row tap started, and its default font size
        // follows the saved 24.
        ActivityController<LoadWebPage> page = Robolectric.buildActivity(LoadWebPage.class, nextStarted(main)).setup();
        assertEquals(24, page.get().webView.getSettings().getDefaultFontSize());
        close(page);

        main.tabHost.setCurrentTab(2);
        // Opening tab 2 loads the live list into the static newsItems.
        waitUntil(() -> LiveNewsFragment.newsItems != null);
        JSONArray live = LiveNewsFragment.newsItems;
        assertTrue(live.toString().contains("Berita lokal"));
        // Every item left in the live list is Indonesian.
        for (int i = 0; i < live.length(); i++) {
            assertEquals("Indonesian", live.getJSONObject(i).getString("language"));
        }
        closeMain(c);
    }
}
