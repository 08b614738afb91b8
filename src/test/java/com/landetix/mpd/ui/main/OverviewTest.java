/*
 * Checks the overview tab the main screen opens on: the region list, the machines of the chosen
 * region, and the screens opened from a machine row, the add button and refresh. Tapping a region
 * row reloads the machine list, so each test first waits for the machine adapter before switching
 * regions. One test edits the backend's machines table between loads to see refresh pick it up.
 * Another rebinds one row view across regions to check that recycled rows are reset. The last
 * recreates the activity and records every overview view made afterwards.
 */
package com.landetix.mpd.ui.main;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.google.gson.JsonObject;
import com.landetix.mpd.R;
import com.landetix.mpd.entity.machine.MachineSetDto;
import com.landetix.mpd.ui.menu.overview.OverviewFragment;
import com.landetix.mpd.ui.structure.machine.MachineActivity;
import com.landetix.mpd.ui.structure.machine.MachineDetailActivity;
import com.landetix.mpd.utils.common.FileUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

/** The overview's regions and machines, region choice, refresh, and the screens it opens. */
@RunWith(RobolectricTestRunner.class)
public class OverviewTest extends MainScreenTestBase {

    /**
     * Collects each machine row's alias in adapter order; the items must be MachineSetDto or the
     * cast fails.
     */
    private static List<String> aliases(ListAdapter adapter) {
        List<String> aliases = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            aliases.add(((MachineSetDto) adapter.getItem(i)).getAlias());
        }
        return aliases;
    }

    @Test
    public void overviewListsRegionsAndMachinesAndOpensTheirScreens() {
        MainActivity main = startMain(ADMIN);
        ListView regions = main.findViewById(R.id.list_view_regions);
        ListView machines = main.findViewById(R.id.list_view_machines);
        // The region list is read right after this wait, so it relies on regions being filled no
        // later than machines.
        await(() -> machines.getAdapter() != null);
        // Expects the three regions in this order and, with the first one chosen, the single
        // machine F-201.
        assertEquals(List.of("Cooling", "Pump House", "Screening"),
                List.of(regions.getAdapter().getItem(0), regions.getAdapter().getItem(1), regions.getAdapter().getItem(2)));
        assertEquals(List.of("F-201"), aliases(machines.getAdapter()));

        // Row 1 is Pump House; only its first two aliases are checked, so more machines in that
        // region do not break the test.
        tapItem(regions, 1);
        assertEquals(List.of("P-101", "P-102"), aliases(machines.getAdapter()).subList(0, 2));

        // Row 1 of the machine list is P-102; the detail screen must get the site id, the machine
        // category and the region name as extras.
        tapItem(machines, 1);
        Intent detail = awaitStarted(main, MachineDetailActivity.class);
        assertEquals("site-1", detail.getStringExtra("siteId"));
        assertEquals("PumpSet", detail.getStringExtra("category"));
        assertEquals("Pump House", detail.getStringExtra("selectedRegionName"));

        // The add screen must get every region name as a string list, in the order shown.
        tap(main.findViewById(R.id.img_add_machine));
        Intent add = awaitStarted(main, MachineActivity.class);
        assertEquals(List.of("Cooling", "Pump House", "Screening"), add.getStringArrayListExtra("regionNames"));

        // Adds a copy of machine-3 with a new id and alias straight into the backend's table, so
        // only a fresh load can show F-202. The list view is looked up again inside the wait in
        // case refresh replaced it. The row is removed afterwards, leaving the table as it was.
        JsonObject machine = server.find("machines", "id", "machine-3").deepCopy();
        machine.addProperty("id", "machine-9");
        machine.addProperty("alias", "F-202");
        server.table("machines").add(machine);
        tap(main.findViewById(R.id.img_refresh));
        await(() -> aliases(((ListView) main.findViewById(R.id.list_view_machines)).getAdapter()).contains("F-202"));
        server.table("machines").remove(machine);
    }

    @Test
    public void aRowRecycledFromAVibratingScreenShowsTheMechAiColumnAgain() {
        MainActivity main = startMain(ADMIN);
        ListView regions = main.findViewById(R.id.list_view_regions);
        ListView machines = main.findViewById(R.id.list_view_machines);
        await(() -> machines.getAdapter() != null);
        // Region 2, Screening, gives a row whose MechAI column is hidden. Binding region 1's first
        // machine into that same row view must make the column visible again, because a reused row
        // keeps whatever visibility its last binding set.
        tapItem(regions, 2);
        View row = machines.getAdapter().getView(0, null, machines);
        assertEquals(View.GONE, row.findViewById(R.id.ll_mechAi).getVisibility());
        tapItem(regions, 1);
        machines.getAdapter().getView(0, row, machines);
        assertEquals(View.VISIBLE, row.findViewById(R.id.ll_mechAi).getVisibility());
    }

    @Test
    public void aRecreatedOverviewKeepsItsSiteNameAndRegions() {
        // Saves a site name and the admin's token, then starts the app through its launch path, so
        // the main screen gets the intent the app itself sends rather than one built here.
        FileUtils.saveSite(RuntimeEnvironment.getApplication(), "riverside");
        saveTokenOf(ADMIN);
        ActivityController<MainActivity> controller = create(MainActivity.class, awaitStarted(startApp(), MainActivity.class));
        ListView machines = view(controller.get(), OverviewFragment.class).findViewById(R.id.list_view_machines);
        await(() -> machines.getAdapter() != null);
        // Each overview view made after the turn, the one the system restores included: its title and region count.
        List<String> shown = new ArrayList<>();
        // Hooks each new MainActivity in onActivityPreCreated, so the fragment callback is in
        // place before the recreated activity restores its fragments. Registered any later, it
        // would miss the first restored overview view. The false flag limits it to the activity's
        // own fragment manager, leaving out child fragments.
        RuntimeEnvironment.getApplication().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityPreCreated(Activity activity, Bundle saved) {
                ((MainActivity) activity).getSupportFragmentManager().registerFragmentLifecycleCallbacks(new FragmentManager.FragmentLifecycleCallbacks() {
                    @Override
                    public void onFragmentViewCreated(FragmentManager manager, Fragment fragment, View view, Bundle state) {
                        if (fragment instanceof OverviewFragment) {
                            ListAdapter regions = ((ListView) view.findViewById(R.id.list_view_regions)).getAdapter();
                            // A region adapter that is not set yet counts as 0, so a view drawn
                            // before its regions arrive fails the match below.
                            shown.add(((TextView) view.findViewById(R.id.txt_toolbar_title)).getText() + " " + (regions == null ? 0 : regions.getCount()));
                        }
                    }
                }, false);
            }
            // These callbacks are abstract in the interface and stay empty; only the pre-created
            // hook is used.
            public void onActivityCreated(Activity activity, Bundle saved) {}
            public void onActivityStarted(Activity activity) {}
            public void onActivityResumed(Activity activity) {}
            public void onActivityPaused(Activity activity) {}
            public void onActivityStopped(Activity activity) {}
            public void onActivitySaveInstanceState(Activity activity, Bundle state) {}
            public void onActivityDestroyed(Activity activity) {}
        });

        controller.recreate();
        // Waits for two overview views after recreation and expects both to show the saved site
        // name followed by ▽ and all 3 regions.
        await(() -> shown.size() == 2);
        assertEquals(List.of("riverside▽ 3", "riverside▽ 3"), shown);
    }
}
