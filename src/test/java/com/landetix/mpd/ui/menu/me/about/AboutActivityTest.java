/*
 * Goes from the main screen's Me tab to the About screen, taps its info row and its record link,
 * and checks both the toast with the server address and the page loaded in the web view.
 */
package com.landetix.mpd.ui.menu.me.about;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.landetix.mpd.BackendTestBase;
import com.landetix.mpd.R;
import com.landetix.mpd.ui.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AboutActivityTest extends BackendTestBase {

    /** The Me tab's About entry; server address toast and the record page. */
    @Test
    public void aboutShowsTheServerAndOpensTheRecordPage() throws Exception {
        MainActivity main = startMain(ADMIN);
        tap(main, R.id.ll_menu_me);
        // Waits for the Me tab's view to exist before tapping the About entry inside it.
        await(() -> main.findViewById(R.id.ll_about) != null);
        tap(main, R.id.ll_about);
        AboutActivity about = openStarted(main, AboutActivity.class);

        tap(about, R.id.ll_info);
        // The toast joins the server label string and the base address with no separator.
        assertEquals(string(R.string.txt_iot_server) + "https://api.example/", toast());
        tap(about, R.id.txt_beian);
        BeiAnWebViewActivity record = openStarted(about, BeiAnWebViewActivity.class);
        WebView page = record.findViewById(R.id.web_view);
        // Robolectric's shadow WebView records the last URL it was given, so the loaded page can
        // be checked without a network.
        assertEquals("https://beian.miit.gov.cn", shadowOf(page).getLastLoadedUrl());
    }
}
