/*
 * Checks the filter popup that the diagnosis list's column header opens on the alarm tab. One test
 * unchecks most locations, directions and levels and every machine but one, then checks each
 * remaining row. Another checks that an unchecked level is still unchecked when the popup reopens.
 * The last checks that a start date after the end date is refused with a toast while the popup
 * stays open.
 */
package com.landetix.mpd.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.landetix.mpd.R;
import com.landetix.mpd.entity.mechai.MechAiData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The alarm tab's filter popup: machines, locations, directions and levels narrow the list; dates are checked. */
@RunWith(RobolectricTestRunner.class)
public class FilterPopupTest extends MainScreenTestBase {

    @Test
    public void checkedMachineLocationDirectionAndLevelNarrowTheMechAiList() {
        MainActivity main = startMain(ADMIN);
        View page = openMechAiList(main);
        // Tapping the measure-location column header opens the popup, whose content view holds
        // every box this test touches.
        tap(page.findViewById(R.id.ll_machine_mechai_measure_location_column));
        View filter = latestPopup().getContentView();
        // Boxes not listed keep their state. The assertions below expect them to leave one
        // location, the horizontal direction, and the levels Early, Warning and Alert.
        for (int id : new int[]{R.id.ck_motor_nde, R.id.ck_transmission_in, R.id.ck_transmission_out, R.id.ck_pump_de,
                R.id.ck_pump_nde, R.id.ck_fan_de, R.id.ck_fan_nde, R.id.ck_axial, R.id.ck_vertical, R.id.ck_danger}) {
            ((CheckBox) filter.findViewById(id)).setChecked(false);
        }
        ListView machines = filter.findViewById(R.id.list_view_machines_filter);
        for (int i = 0; i < machines.getAdapter().getCount(); i++) {
            // Each machine row is built from the adapter and clicked unless it is Feed Pump 2. A
            // click toggles the box, so this relies on every machine starting checked.
            CheckBox machine = machines.getAdapter().getView(i, null, machines).findViewById(R.id.ck_machine_name);
            if (!machine.getText().toString().equals("Feed Pump 2")) {
                machine.performClick();
            }
        }
        tap(filter.findViewById(R.id.btn_ok));
        // The wait ends once the total no longer reads 23 records, the unfiltered count, which
        // means the filtered page has arrived.
        await(() -> !text(page, R.id.txt_pages).endsWith("23 records"));

        ListView list = page.findViewById(R.id.list_view_mechai);
        // A non-empty list is required first, since the loop below would pass on zero rows.
        assertTrue(list.getAdapter().getCount() > 0);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            MechAiData data = (MechAiData) list.getAdapter().getItem(i);
            assertEquals("Feed Pump 2", data.getMachine());
            assertEquals("电机驱动端", data.getMeasureLocation());
            assertEquals("Horizontal", data.getDirection());
            assertTrue(data.getSeverity().name(), data.getSeverity().name().matches("Early|Warning|Alert"));
        }
    }

    @Test
    public void anUncheckedEarlyBoxLeavesEarlyOutAndStaysUnchecked() {
        MainActivity main = startMain(ADMIN);
        View page = openMechAiList(main);
        tap(page.findViewById(R.id.ll_machine_mechai_measure_location_column));
        ((CheckBox) latestPopup().getContentView().findViewById(R.id.ck_early)).setChecked(false);
        tap(latestPopup().getContentView().findViewById(R.id.btn_ok));
        // With Early left out, 16 records remain, all on one page.
        await(() -> text(page, R.id.txt_pages).equals("Page 1 of 1 pages, 16 records"));

        tap(page.findViewById(R.id.ll_machine_mechai_measure_location_column));
        // The popup must open again with the kept filter, not with every box reset to checked.
        assertFalse(((CheckBox) latestPopup().getContentView().findViewById(R.id.ck_early)).isChecked());
    }

    @Test
    public void aStartAfterTheEndIsRefused() {
        MainActivity main = startMain(ADMIN);
        View page = openMechAiList(main);
        // The start 2030-1-2 lies one day after the end 2030-1-1.
        PopupWindow popup = chooseDates(page, "2030-1-2", "2030-1-1");
        assertEquals("The start date is after the end date", toast());
        assertTrue(popup.isShowing());
        // The total is unchanged, so the refused range never reached the list.
        assertEquals("Page 1 of 2 pages, 23 records", text(page, R.id.txt_pages));
    }
}
