/*
 * Works the company list under Settings for an administrator whose stored alias is riverside. Row
 * 0 is the current company; switching to it or quitting it is refused with a toast, and nothing is
 * started. Row 1 is the other company: switching to it restarts the main screen on site-2 and
 * stores its alias, while quitting it removes the membership and, once the result is handed back,
 * shrinks the list.
 */
package com.landetix.mpd.ui.menu.me.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.landetix.mpd.R;
import com.landetix.mpd.ui.main.MainActivity;
import com.landetix.mpd.ui.menu.me.setting.site.SiteInfoActivity;
import com.landetix.mpd.ui.menu.me.setting.site.SitesActivity;
import com.landetix.mpd.utils.common.FileUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Switching to another company and quitting one; the current company is kept. */
@RunWith(RobolectricTestRunner.class)
public class SitesTest extends SettingsTestBase {

    @Test
    public void switchesToAnotherCompanyButNotToTheCurrentOne() {
        SitesActivity sites = openSites();
        // The current company's row is its alias with the "current company" text appended.
        assertEquals("riverside" + string(R.string.txt_current_company), row(sites, 0));
        SiteInfoActivity current = openSite(sites, 0);
        tap(current, R.id.btn_switch);
        assertEquals(string(R.string.txt_cannot_switch_current_company), toast());
        // No main screen is started when switching is refused.
        assertNull(shadowOf(current).getNextStartedActivity());

        // The list is still open, so the second row can be clicked from the same screen.
        SiteInfoActivity other = openSite(sites, 1);
        assertEquals("Hillside Works", text(other, R.id.txt_company));
        tap(other, R.id.btn_switch);
        assertEquals("site-2", awaitStarted(other, MainActivity.class).getStringExtra("siteId"));
        assertEquals("hillside", FileUtils.getSite(RuntimeEnvironment.getApplication()));
        // Switching also finishes the company list, not just the info screen.
        assertTrue(sites.isFinishing());
    }

    @Test
    public void quitsAnotherCompanyButNotTheCurrentOne() {
        SitesActivity sites = openSites();
        tap(openSite(sites, 0), R.id.btn_quit);
        assertEquals(string(R.string.txt_cannot_quit_current_company), toast());

        SiteInfoActivity other = openSite(sites, 1);
        tap(other, R.id.btn_quit);
        // Quitting removes only site-2's role; the check further down confirms site-1 is kept.
        assertNull(roleOf(ADMIN, "site-2"));
        assertEquals(1, shadowOf(other).getResultCode());
        // Result code 1 is what SitesActivity needs in order to reload the list.
        shadowOf(sites).receiveResult(new Intent(sites, SiteInfoActivity.class), 1, null);
        // Two companies minus the one quitted leaves a single row.
        assertEquals(1, ((ListView) sites.findViewById(R.id.list_view_site)).getAdapter().getCount());
        assertEquals("ADMINISTRATOR", roleOf(ADMIN, "site-1"));
    }

    private static SitesActivity openSites() {
        // Storing the alias riverside before Settings opens sets up the current-company state
        // shown in row 0.
        SettingActivity settings = openSettings(ADMIN, "riverside");
        tap(settings, R.id.ll_site_list);
        return openStarted(settings, SitesActivity.class);
    }

    private static String row(SitesActivity sites, int position) {
        ListView list = sites.findViewById(R.id.list_view_site);
        return ((TextView) list.getAdapter().getView(position, null, list)).getText().toString();
    }

    private static SiteInfoActivity openSite(SitesActivity sites, int position) {
        ((ListView) sites.findViewById(R.id.list_view_site)).performItemClick(null, position, position);
        return openStarted(sites, SiteInfoActivity.class);
    }
}
