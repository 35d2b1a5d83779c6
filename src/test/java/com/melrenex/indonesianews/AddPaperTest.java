package com.melrenex.indonesianews;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AddPaperTest extends ScreenTestSupport {

    /**
     * Both fields are set before every click, so each case starts from known text whatever the
     * previous case left.
     */
    static void fill(CAddNewPaper screen, String name, String link) {
        ((EditText) screen.findViewById(R.id.editTextNewsPaperName)).setText(name);
        ((EditText) screen.findViewById(R.id.editTextPaperLink)).setText(link);
    }

    @Test
    public void validatesClearsAndSavesToFavourites() throws Exception {
        ActivityController<CAddNewPaper> c = Robolectric.buildActivity(CAddNewPaper.class).setup();
        CAddNewPaper screen = c.get();
        String[][] invalid = {{"", "http://www.paper.example/", "add_news_paper_name_validation_message"},
                {"My Paper", "http://", "add_news_paper_link_validation_message"},
                {"My Paper", " ", "add_news_paper_link_validation_message"}};
        for (String[] in : invalid) {
            // The reset makes showedToast match only the toast raised by this click.
            ShadowToast.reset();
            fill(screen, in[0], in[1]);
            screen.findViewById(R.id.buttonSave).performClick();
            // The table holds resource names, so the id is looked up by name at run time.
            int message = screen.getResources().getIdentifier(in[2], "string", screen.getPackageName());
            assertTrue(in[2], ShadowToast.showedToast(screen.getString(message)));
            // The store stays empty, with loadNewsItems giving null, after every rejected save.
            assertNull(new NewsDataStore(app).loadNewsItems());
        }
        fill(screen, "My Paper", "http://www.paper.example/");
        screen.findViewById(R.id.buttonClear).performClick();
        assertEquals("", text(screen, R.id.editTextNewsPaperName));
        assertEquals("http://", text(screen, R.id.editTextPaperLink));

        // The padded " My Paper " is expected back as "My Paper", so the save trims the name.
        fill(screen, " My Paper ", "http://www.paper.example/");
        screen.findViewById(R.id.buttonSave).performClick();
        assertEquals(screen.getString(R.string.add_news_paper_name_saved_to_db_success), ShadowToast.getTextOfLatestToast());
        JSONObject saved = new NewsDataStore(app).loadNewsItems().getJSONObject(0);
        assertEquals("My Paper", saved.getString("name"));
        assertEquals("http://www.paper.example/", saved.getString("link"));
        assertEquals("Web News", saved.getString("newsSource"));
        assertBackToMain(screen);
        close(c);
    }

    @Test
    public void cancelAndBackReturnToMain() {
        // Both exits are checked on a fresh activity each, so the second path does not start from
        // a closed screen.
        for (boolean back : new boolean[] {false, true}) {
            ActivityController<CAddNewPaper> c = Robolectric.buildActivity(CAddNewPaper.class).setup();
            if (back) {
                c.get().onBackPressed();
            } else {
                c.get().findViewById(R.id.buttonCancel).performClick();
            }
            assertBackToMain(c.get());
            close(c);
        }
    }
}
