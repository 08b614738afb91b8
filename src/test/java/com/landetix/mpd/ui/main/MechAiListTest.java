/*
 * Opens the alarm tab's MechAI page, pages through today's diagnoses from the test backend and
 * taps one to reach its chart screen. With 23 records in pages of 20, page 1 holds 20 rows and
 * page 2 the remaining 3.
 */
package com.landetix.mpd.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.landetix.mpd.R;
import com.landetix.mpd.entity.mechai.AssessResultCode;
import com.landetix.mpd.entity.mechai.MechAiData;
import com.landetix.mpd.ui.data.chart.MechAiResultFftAndWaveChartActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The alarm tab's MechAI list of today, its pages and opening a diagnosis. */
@RunWith(RobolectricTestRunner.class)
public class MechAiListTest extends MainScreenTestBase {

    @Test
    public void mechAiListShowsTodaysPagesAndOpensADiagnosis() {
        MainActivity main = startMain(ADMIN);
        View page = openMechAiList(main);
        ListView list = page.findViewById(R.id.list_view_mechai);
        assertEquals(20, list.getAdapter().getCount());
        assertEquals("Page 1 of 2 pages, 23 records", text(page, R.id.txt_pages));

        tap(page.findViewById(R.id.txt_next));
        await(() -> text(page, R.id.txt_pages).startsWith("Page 2"));
        assertEquals(3, list.getAdapter().getCount());

        // Looks on page 2 for the first diagnosis whose result is Ok; the test data must hold one
        // among those 3 rows.
        int position = 0;
        while (((MechAiData) list.getAdapter().getItem(position)).getAssessResult() != AssessResultCode.Ok) {
            position++;
        }
        MechAiData data = (MechAiData) list.getAdapter().getItem(position);
        tapItem(list, position);
        // The chart screen must receive the tapped row's recording id as the extra recordingId;
        // the prefix check makes sure the compared id is not null, which would let the equality
        // pass on its own.
        Intent chart = awaitStarted(main, MechAiResultFftAndWaveChartActivity.class);
        assertEquals(data.getRecordingId(), chart.getStringExtra("recordingId"));
        assertTrue(data.getRecordingId().startsWith("rec-"));
    }
}
