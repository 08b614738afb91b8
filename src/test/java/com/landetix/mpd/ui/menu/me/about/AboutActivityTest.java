package com.landetix.mpd.ui.menu.me.about;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import androidx.viewpager2.widget.ViewPager2;

import com.landetix.mpd.R;
import com.landetix.mpd.ui.login.SignInTestBase;
import com.landetix.mpd.ui.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AboutActivityTest extends SignInTestBase {

    /** J8: the Me tab's About entry; server address toast and the record page. */
    @Test
    public void aboutShowsTheServerAndOpensTheRecordPage() throws Exception {
        saveTokenOf("+8613800000001");
        Intent start = awaitStarted(startApp(), MainActivity.class);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, start).setup().get();
        // The pages are set once the regions are loaded; a tab tapped before that is reset.
        await(() -> ((ViewPager2) main.findViewById(R.id.vp)).getAdapter() != null);
        tap(main, R.id.ll_menu_me);
        await(() -> main.findViewById(R.id.ll_about) != null);
        tap(main, R.id.ll_about);
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class, awaitStarted(main, AboutActivity.class)).setup().get();

        tap(about, R.id.ll_info);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.txt_iot_server) + "https://api.example/",
                ShadowToast.getTextOfLatestToast());
        tap(about, R.id.txt_beian);
        BeiAnWebViewActivity record = Robolectric.buildActivity(BeiAnWebViewActivity.class,
                awaitStarted(about, BeiAnWebViewActivity.class)).setup().get();
        WebView page = record.findViewById(R.id.web_view);
        assertEquals("https://beian.miit.gov.cn", shadowOf(page).getLastLoadedUrl());
    }
}
