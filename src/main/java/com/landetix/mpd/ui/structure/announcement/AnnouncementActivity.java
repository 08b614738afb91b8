/*
 * Shows a fixed announcement screen with a titled toolbar whose back button closes it. It applies
 * the saved language and keeps itself in the shared list of open activities from creation until
 * destruction.
 */
package com.landetix.mpd.ui.structure.announcement;

import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.landetix.mpd.R;
import com.landetix.mpd.utils.common.CalculateUtils;
import com.landetix.mpd.utils.common.CloseActivityUtils;
import com.landetix.mpd.utils.common.ContextWrapperUtils;

/**
 * Shown after a login that finds no company and no invitation for the account.
 */
public class AnnouncementActivity extends AppCompatActivity {

    private Toolbar toolbar; // 标题栏

    @Override
    protected void attachBaseContext(Context newBase) {
        // The wrap must happen here, before any resources are loaded, so that the layout and the
        // title text come out in the saved language.
        super.attachBaseContext(ContextWrapperUtils.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.announcement_activity);

        // 将Activity放入Stack中
        CloseActivityUtils.addActivity(this);

        toolbar = findViewById(R.id.toolbar);
        // The back icon and the title are set after setContentView, since findViewById needs the
        // inflated layout.
        toolbar.setNavigationIcon(R.drawable.btn_back);
        ((TextView) findViewById(R.id.txt_toolbar_title))
                .setText(getResources().getString(R.string.sign_ui_announcement));
        // The fast-click state is static and shared with every other caller. A tap within half a
        // second of any earlier guarded tap is therefore ignored, even one made on another screen.
        toolbar.setNavigationOnClickListener(view -> {
            if (!CalculateUtils.isFastDoubleClick()) {
                finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Removing it here keeps finishAllActivity from calling finish on an activity that is
        // already destroyed.
        super.onDestroy();
        // 将Activity移出Stack
        CloseActivityUtils.removeActivity(this);
    }
}
