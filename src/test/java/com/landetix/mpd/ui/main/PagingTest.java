/*
 * Checks the paging controls on the MechAI list. Previous on page 1 and next on the last page only
 * show a toast. The page popup ignores an empty entry and clamps a too-large one to the last page.
 * An empty result set behaves as its own last page. The 23 records make two pages of 20.
 */
package com.landetix.mpd.ui.main;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.landetix.mpd.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The paging rules of the main screen's lists, on the MechAI list. */
@RunWith(RobolectricTestRunner.class)
public class PagingTest extends MainScreenTestBase {

    @Test
    public void firstAndLastPageStopAndThePageJumpIsClamped() {
        MainActivity main = startMain(ADMIN);
        View page = openMechAiList(main);
        tap(page.findViewById(R.id.txt_previous));
        assertEquals("This is the first page", toast());

        tap(page.findViewById(R.id.txt_pages));
        PopupWindow jump = latestPopup();
        ((EditText) jump.getContentView().findViewById(R.id.edit_text)).setText("");
        tap(jump.getContentView().findViewById(R.id.btn_ok));
        assertEquals("Page 1 of 2 pages, 23 records", text(page, R.id.txt_pages));

        tap(page.findViewById(R.id.txt_pages));
        jump = latestPopup();
        ((EditText) jump.getContentView().findViewById(R.id.edit_text)).setText("9");
        tap(jump.getContentView().findViewById(R.id.btn_ok));
        await(() -> text(page, R.id.txt_pages).startsWith("Page 2 of 2"));

        tap(page.findViewById(R.id.txt_next));
        assertEquals("This is the last page", toast());
        assertEquals("Page 2 of 2 pages, 23 records", text(page, R.id.txt_pages));
    }

    @Test
    public void nextOnAnEmptyListAsksForNoPage() {
        MainActivity main = startMain(ADMIN);
        View page = openMechAiList(main);
        // No diagnoses fall in these 2020 days in the test data, which gives page 0 of 0.
        chooseDates(page, "2020-1-1", "2020-1-2");
        await(() -> text(page, R.id.txt_pages).equals("Page 0 of 0 pages, 0 records"));

        // Next is tapped twice: with 0 pages the current page must not move from 0 to 1, so the
        // second tap is still refused as past the last page.
        tap(page.findViewById(R.id.txt_next));
        assertEquals("This is the last page", toast());
        tap(page.findViewById(R.id.txt_next));
        assertEquals("This is the last page", toast());
    }
}
