/*
 * Opens the machine alarm list from the alarm tab and checks its first page of today's alarms: 20
 * rows shown out of 25 records. Tapping a temperature alarm only raises a toast. Tapping a
 * vibration alarm starts the chart screen with that alarm's recording id and direction.
 */
package com.landetix.mpd.ui.main;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.landetix.mpd.R;
import com.landetix.mpd.entity.alarm.AlarmModel;
import com.landetix.mpd.ui.data.alarm.MachineAlarmFragment;
import com.landetix.mpd.ui.data.chart.FftAndWaveChartActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The alarm tab's machine alarm list of today; a vibration alarm opens its recording, a temperature alarm has none. */
@RunWith(RobolectricTestRunner.class)
public class MachineAlarmListTest extends MainScreenTestBase {

    /**
     * Returns the position of the first row whose direction is Temperature when the flag is true,
     * or is anything else when it is false. The loop has no bound of its own, so the page must
     * hold such a row.
     */
    private static int first(ListView list, boolean temperature) {
        for (int i = 0; ; i++) {
            if ("Temperature".equals(((AlarmModel) list.getAdapter().getItem(i)).getDirection()) == temperature) {
                return i;
            }
        }
    }

    @Test
    public void machineAlarmListShowsTodaysAlarmsAndOpensARecording() {
        MainActivity main = startMain(ADMIN);
        tap(openMechAiList(main).getRootView().findViewById(R.id.txt_machine_alarm));
        View page = view(main, MachineAlarmFragment.class);
        ListView list = page.findViewById(R.id.list_view_machine_alarm);
        await(() -> list.getAdapter() != null);
        assertEquals(20, list.getAdapter().getCount());
        assertEquals("Page 1 of 2 pages, 25 records", text(page, R.id.txt_pages));

        tapItem(list, first(list, true));
        assertEquals("This alarm has no recording", toast());

        // The alarm is read before the tap so its recording id and direction can be compared with
        // the extras of the chart screen that starts.
        AlarmModel alarm = (AlarmModel) list.getAdapter().getItem(first(list, false));
        tapItem(list, first(list, false));
        Intent chart = awaitStarted(main, FftAndWaveChartActivity.class);
        assertEquals(alarm.getRecordingId(), chart.getStringExtra("recordingId"));
        assertEquals(alarm.getDirection(), chart.getStringExtra("direction"));
    }
}
