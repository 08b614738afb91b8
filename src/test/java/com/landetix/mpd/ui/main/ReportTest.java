/*
 * Opens the report tab and checks today's count for each level. The level entries then switch its
 * one list between the alarms of a level and the MechAI diagnoses. The list and its page line are
 * shared, so each switch is awaited through the record count shown in the page line. The second
 * test checks that the page jump reloads whichever list was chosen last.
 */
package com.landetix.mpd.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.landetix.mpd.R;
import com.landetix.mpd.entity.alarm.AlarmModel;
import com.landetix.mpd.entity.data.eigenvalue.alarm.AlarmSeverity;
import com.landetix.mpd.entity.mechai.MechAiData;
import com.landetix.mpd.ui.menu.report.ReportFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** Today's report counts, the alarm list of one level and the MechAI list, and the page jump. */
@RunWith(RobolectricTestRunner.class)
public class ReportTest extends MainScreenTestBase {

    /**
     * Waits on the warning count so the report's counts are loaded before any test reads them.
     */
    private static View openReport(MainActivity main) {
        View report = openTab(main, R.id.ll_menu_report, ReportFragment.class);
        await(() -> !text(report, R.id.txt_warning_count).isEmpty());
        return report;
    }

    @Test
    public void reportCountsTodayAndListsTheAlarmsOfALevelAndTheDiagnoses() {
        MainActivity main = startMain(ADMIN);
        View report = openReport(main);
        // The machine count comes from the backend's table for site-1 rather than a fixed number,
        // so it follows changes to that table.
        long machines = server.table("machines").stream().filter(m -> "site-1".equals(m.get("siteId").getAsString())).count();
        assertEquals(String.valueOf(machines), text(report, R.id.txt_machine_count));
        // Pairs of count and machine count for each level: warnings 10 on 4 machines, alerts 9 on
        // 4, dangers 6 on 3, and MechAI 32 on 4.
        assertEquals(List.of("10", "4", "9", "4", "6", "3", "32", "4"), List.of(text(report, R.id.txt_warning_count),
                text(report, R.id.txt_warning_machine_count), text(report, R.id.txt_alert_count), text(report, R.id.txt_alert_machine_count),
                text(report, R.id.txt_danger_count), text(report, R.id.txt_danger_machine_count), text(report, R.id.txt_ai_count),
                text(report, R.id.txt_ai_machine_count)));

        ListView list = report.findViewById(R.id.list_view_machine_alarm);
        // Every row in the warning list must have Warning severity; only the rows on the current
        // page are checked.
        tap(report.findViewById(R.id.ll_warning));
        await(() -> text(report, R.id.txt_pages).endsWith("10 records"));
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            assertEquals(AlarmSeverity.Warning, ((AlarmModel) list.getAdapter().getItem(i)).getSeverity());
        }
        // Choosing MechAI makes the same list show diagnoses, here today's 23 records in two
        // pages.
        tap(report.findViewById(R.id.ll_mechai));
        await(() -> text(report, R.id.txt_pages).equals("Page 1 of 2 pages, 23 records"));
        assertTrue(list.getAdapter().getItem(0) instanceof MechAiData);
    }

    @Test
    public void pageJumpAfterLeavingTheMechAiListReloadsTheAlarmsShown() {
        MainActivity main = startMain(ADMIN);
        View report = openReport(main);
        tap(report.findViewById(R.id.ll_mechai));
        await(() -> text(report, R.id.txt_pages).endsWith("23 records"));
        tap(report.findViewById(R.id.ll_danger));
        await(() -> text(report, R.id.txt_pages).endsWith("6 records"));

        // The page line is cleared by hand before confirming, so the wait below sees the text
        // written by this jump and not the line left over from the danger list. The result must be
        // the 6 danger records, not the diagnoses shown earlier.
        tap(report.findViewById(R.id.txt_pages));
        PopupWindow jump = latestPopup();
        ((EditText) jump.getContentView().findViewById(R.id.edit_text)).setText("1");
        ((TextView) report.findViewById(R.id.txt_pages)).setText("");
        tap(jump.getContentView().findViewById(R.id.btn_ok));
        await(() -> !text(report, R.id.txt_pages).isEmpty());
        assertEquals("Page 1 of 1 pages, 6 records", text(report, R.id.txt_pages));
        ListView list = report.findViewById(R.id.list_view_machine_alarm);
        assertEquals(AlarmSeverity.Danger, ((AlarmModel) list.getAdapter().getItem(0)).getSeverity());
    }
}
