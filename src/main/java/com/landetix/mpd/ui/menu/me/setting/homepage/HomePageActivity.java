/*
 * Shows the profile screen, filled from the "mobile" and "name" extras of the launching intent,
 * and saves the alias field to the profile endpoint. onCreate reads the extras before
 * initComponent and initData, because initData copies them into the text fields. On Save, the
 * alias is wrapped in a Profile and sent with the stored token. A successful update shows a
 * success toast and closes the screen. A null or unsuccessful result shows "update failed", and a
 * timeout shows the timeout message. The activity registers with CloseActivityUtils on create and
 * unregisters on destroy.
 */
package com.landetix.mpd.ui.menu.me.setting.homepage;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.landetix.mpd.R;
import com.landetix.mpd.entity.user.Profile;
import com.landetix.mpd.entity.utils.Result;
import com.landetix.mpd.service.IUserService;
import com.landetix.mpd.service.impl.UserServiceImpl;
import com.landetix.mpd.utils.common.CalculateUtils;
import com.landetix.mpd.utils.common.CloseActivityUtils;
import com.landetix.mpd.utils.common.ContextWrapperUtils;
import com.landetix.mpd.utils.common.FileUtils;
import com.landetix.mpd.utils.common.MySocketTimeoutException;
import com.landetix.mpd.utils.common.ThreadUtils;
import com.landetix.mpd.utils.common.ToastUtils;

public class HomePageActivity extends AppCompatActivity {

    private Resources res;
    /**
     * Filled from the intent extra in onCreate; null when the extra is absent.
     */
    private String mobile;
    /**
     * The alias shown in the alias field; null when the "name" extra is absent.
     */
    private String name;
    private Toolbar toolbar;
    private EditText editTextHomepageMobile;
    private EditText editTextHomepageUserName;
    private EditText editTextHomepageAlias;
    private Button btnSave;

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ContextWrapperUtils.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home_page_activity);
        CloseActivityUtils.addActivity(this);

        res = this.getResources();

        Intent intent = this.getIntent();
        // Both extras must be read before initData, which copies them into the fields.
        name = intent.getStringExtra("name");
        mobile = intent.getStringExtra("mobile");

        initComponent();
        initData();
    }

    private void initComponent() {
        toolbar = findViewById(R.id.toolbar);
        editTextHomepageMobile = findViewById(R.id.editText_homepage_mobile);
        editTextHomepageUserName = findViewById(R.id.editText_homepage_user_name);
        editTextHomepageAlias = findViewById(R.id.editText_homepage_alias);
        btnSave = findViewById(R.id.btn_save);

        initClickListener();
    }

    private void initClickListener() {
        toolbar.setNavigationOnClickListener(v -> {
            if (!CalculateUtils.isFastDoubleClick()) {
                finish();
            }
        });

        btnSave.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A fast repeated tap is ignored, so one burst of taps sends at most one update.
                if (!CalculateUtils.isFastDoubleClick()) {
                    String token = FileUtils.getToken(HomePageActivity.this);
                    StringBuilder urlBuilder = new StringBuilder("https://api.app.example/")
                            .append("api/mine/profile/");
                    // Only the alias field goes into the request; edits to the mobile and
                    // user-name fields are not sent.
                    Profile profile = new Profile(editTextHomepageAlias.getText().toString());

                    IUserService userService = new UserServiceImpl();
                    try {
                        // updateProfile either returns null, returns a Result with a success flag,
                        // or throws the timeout exception caught below.
                        Result<Profile> result = userService.updateProfile(urlBuilder.toString(), profile, token);
                        String info;
                        if (result == null) {
                            info = res.getString(R.string.update_failed);
                        } else {
                            if (result.isSucceed()) {
                                info = res.getString(R.string.update_successful);
                                // finish only schedules closing, so the toast after this block
                                // still runs with this activity as its context.
                                HomePageActivity.this.finish();
                            } else {
                                info = res.getString(R.string.update_failed);
                            }
                        }
                        // A single toast reports all three non-timeout outcomes: success, null
                        // result and unsuccessful result.
                        ToastUtils.showMsg(HomePageActivity.this, info, Toast.LENGTH_LONG);
                    } catch (MySocketTimeoutException exception) {
                        ToastUtils.showMsg(HomePageActivity.this, res.getString(R.string.request_timeout), Toast.LENGTH_LONG);
                        // Only the timeout path calls threadSleepOneSecond after its toast.
                        ThreadUtils.threadSleepOneSecond();
                    }
                }
            }
        });
    }

    private void initData() {
        toolbar.setNavigationIcon(R.drawable.btn_back);

        TextView title = findViewById(R.id.txt_toolbar_title);
        title.setText(res.getString(R.string.txt_homepage_management));

        editTextHomepageMobile.setText(mobile);
        // The user-name field is filled from the mobile extra, the same value as the mobile field.
        editTextHomepageUserName.setText(mobile);
        editTextHomepageAlias.setText(name);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the entry added in onCreate from the CloseActivityUtils registry.
        CloseActivityUtils.removeActivity(this);
    }
}
