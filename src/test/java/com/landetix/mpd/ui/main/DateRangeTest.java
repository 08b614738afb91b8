/*
 * Checks that the day, week and month buttons replace the date range of the alarm tab's diagnosis
 * list and of the report's counts. Each range is checked against the record totals that the seed
 * data gives for it.
 */
package com.landetix.mpd.ui.main;

import static org.junit.Assert.assertEquals;

import android.view.View;

import com.landetix.mpd.R;
import com.landetix.mpd.ui.menu.alarm.AlarmFragment;
import com.landetix.mpd.ui.menu.report.ReportFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The day, week and month ranges of the alarm tab and of the report, as whole local days. */
@RunWith(RobolectricTestRunner.class)
public class DateRangeTest extends MainScreenTestBase {

    @Test
    public void alarmTabRangesReachBackAWeekAndAMonth() {
        MainActivity main = startMain(ADMIN);
        View page = openMechAiList(main);
        View tab = view(main, AlarmFragment.class);
        tap(tab.findViewById(R.id.txt_week));
        // The page text carries the total, so each wait shows that the new range reached the
        // query. Week gives 27 and month 36 from the same seed, and tapping day last must bring
        // the count back to 23.
        await(() -> text(page, R.id.txt_pages).equals("Page 1 of 2 pages, 27 records"));
        tap(tab.findViewById(R.id.txt_month));
        await(() -> text(page, R.id.txt_pages).equals("Page 1 of 2 pages, 36 records"));
        tap(tab.findViewById(R.id.txt_day));
        await(() -> text(page, R.id.txt_pages).equals("Page 1 of 2 pages, 23 records"));
    }

    @Test
    public void reportWeekCountsTheLastSevenDaysAndToday() {
        MainActivity main = startMain(ADMIN);
        View report = openTab(main, R.id.ll_menu_report, ReportFragment.class);
        // Waiting for the day count first makes the week tap change a loaded report rather than
        // race its first load.
        await(() -> text(report, R.id.txt_warning_count).equals("10"));
        tap(report.findViewById(R.id.txt_week));
        await(() -> text(report, R.id.txt_warning_count).equals("12"));
        assertEquals("11", text(report, R.id.txt_alert_count));
        assertEquals("9", text(report, R.id.txt_danger_count));
    }
}
