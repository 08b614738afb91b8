/*
 * Checks the battery tab against the backend's seed data. It opens the tab as the administrator,
 * waits for the list to get its adapter, and compares the row count with the sensors counted from
 * the machines table. It then finds one sensor by serial number and checks its level, its
 * percentage text and the start of its location text in the rendered row.
 */
package com.landetix.mpd.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;

import com.landetix.mpd.R;
import com.landetix.mpd.entity.battery.SensorBattery;
import com.landetix.mpd.entity.data.eigenvalue.alarm.AlarmSeverity;
import com.landetix.mpd.ui.menu.battery.BatteryFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The battery tab lists every sensor of the site with its level. */
@RunWith(RobolectricTestRunner.class)
public class BatteryTest extends MainScreenTestBase {

    @Test
    public void batteryTabListsTheSensorsWithTheirLevels() {
        MainActivity main = startMain(ADMIN);
        View battery = openTab(main, R.id.ll_menu_battery, BatteryFragment.class);
        ListView list = battery.findViewById(R.id.list_view_battery);
        await(() -> list.getAdapter() != null);
        // The expected count sums the children of each machine row whose siteId is site-1, so each
        // child counts as one sensor row and machines of other sites are left out.
        long sensors = server.table("machines").stream().filter(m -> "site-1".equals(m.get("siteId").getAsString()))
                .mapToLong(m -> m.getAsJsonArray("children").size()).sum();
        assertEquals(sensors, list.getAdapter().getCount());

        int position = 0;
        // The loop stops only at a row with this serial, so the test relies on the seed listing
        // it.
        while (!"SN00000005".equals(((SensorBattery) list.getAdapter().getItem(position)).getSn())) {
            position++;
        }
        assertEquals(AlarmSeverity.Alert, ((SensorBattery) list.getAdapter().getItem(position)).getStatus().getBatteryLevel());
        // Building the row straight from the adapter, with no recycled view, checks the bound text
        // without the list having to be laid out.
        View row = list.getAdapter().getView(position, null, list);
        assertEquals("12%", text(row, R.id.txt_battery_value));
        assertTrue(text(row, R.id.txt_battery_location).startsWith("Screening / S-301 "));
    }
}
