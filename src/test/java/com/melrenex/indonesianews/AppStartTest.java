/*
 * Starts CMainActivity against the server from AppTestSupport and follows the first start. The
 * disclaimer dialog must appear first, and only accepting it lets the tabs and paper list appear.
 * Once the list fills, the test expects three tabs with the second selected and the initial
 * refresh toast. It prints tab labels, the title and the paper rows, then draws the window into a
 * PNG file.
 */
package com.melrenex.indonesianews;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The README's start: CMainActivity as a first-time user meets it, printing what the screen
 * shows and writing target/start-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartTest extends AppTestSupport {

    @Test
    public void firstStartShowsTermsThenTabsWithFetchedPapers() throws Exception {
        ActivityController<CMainActivity> controller = Robolectric.buildActivity(CMainActivity.class).setup();
        CMainActivity activity = controller.get();

        // Right after setup the terms dialog is the latest dialog, and its title is compared as
        // literal text.
        AlertDialog terms = (AlertDialog) ShadowDialog.getLatestDialog();
        String title = shadowOf(terms).getTitle().toString();
        System.out.println("Dialog: " + title);
        assertEquals("Indonesia News - Disclaimer", title);

        // The tabs and list are built after the click returns, so the lines below poll instead of
        // reading them at once.
        terms.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(() -> activity.tabHost != null && activity.findViewById(R.id.news_paper_list) != null);
        ListView papers = (ListView) activity.findViewById(R.id.news_paper_list);
        // A count above 1 means at least one paper besides the final row, which the printing loop
        // below skips by stopping at count - 1.
        waitUntil(() -> papers.getAdapter() != null && papers.getAdapter().getCount() > 1);

        TabHost tabs = activity.tabHost;
        for (int i = 0; i < tabs.getTabWidget().getChildCount(); i++) {
            System.out.println("Tab: " + ((TextView) tabs.getTabWidget().getChildAt(i).findViewById(android.R.id.title)).getText());
        }
        assertEquals(3, tabs.getTabWidget().getChildCount());
        assertEquals(1, tabs.getCurrentTab());
        System.out.println("Title: " + ((TextView) activity.findViewById(R.id.pageTitle)).getText());
        for (int i = 0; i < papers.getAdapter().getCount() - 1; i++) {
            // A null convertView makes the adapter inflate each row fresh instead of relying on
            // which children are laid out.
            View row = papers.getAdapter().getView(i, null, papers);
            System.out.println("Row: " + ((TextView) row.findViewById(R.id.news_paper_title)).getText());
        }
        System.out.println("Toast: " + ShadowToast.getTextOfLatestToast());
        assertEquals(activity.getString(R.string.refresh_initial_view_message), ShadowToast.getTextOfLatestToast());

        View screen = activity.getWindow().getDecorView();
        // The class's NATIVE graphics mode makes draw produce real pixels; the decor view must
        // already have a non-zero size, since createBitmap rejects a 0 width or height.
        Bitmap shot = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new android.graphics.Canvas(shot));
        File png = new File("target/start-screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + png.getAbsolutePath());
        // A non-empty file only shows that compression wrote something; the image content is not
        // checked.
        assertTrue(png.length() > 0);
        // Closing ends the activity's background threads before the next test starts its own.
        close(controller);
    }
}
