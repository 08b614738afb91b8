/*
 * Opens the system events page from the alarm tab and checks its paging: 26 events in pages of 20,
 * with the newest event first.
 */
package com.landetix.mpd.ui.main;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;

import com.landetix.mpd.R;
import com.landetix.mpd.ui.data.event.SystemEventFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The alarm tab's system events, newest first, in pages of 20. */
@RunWith(RobolectricTestRunner.class)
public class SystemEventListTest extends MainScreenTestBase {

    @Test
    public void systemEventsArePaged() {
        MainActivity main = startMain(ADMIN);
        // The system events entry is part of the alarm tab's view tree, so it is found from the
        // MechAI page's root view.
        tap(openMechAiList(main).getRootView().findViewById(R.id.txt_system_event));
        View page = view(main, SystemEventFragment.class);
        ListView list = page.findViewById(R.id.list_view_system_event);
        await(() -> list.getAdapter() != null);
        assertEquals(20, list.getAdapter().getCount());
        assertEquals("Page 1 of 2 pages, 26 records", text(page, R.id.txt_pages));
        // Builds the first row with no view to reuse, to read the location and description of the
        // newest event.
        View newest = list.getAdapter().getView(0, null, list);
        assertEquals("Feed Pump 2 / Motor DE (SN00000003)", text(newest, R.id.txt_system_event_location));
        assertEquals("Battery level below 35%", text(newest, R.id.txt_system_event_description));

        tap(page.findViewById(R.id.txt_next));
        await(() -> text(page, R.id.txt_pages).startsWith("Page 2"));
        // Page 2 holds the remaining 6 of the 26 events.
        assertEquals(6, list.getAdapter().getCount());
    }
}
