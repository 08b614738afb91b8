/*
 * The about screen shows a toolbar with a back button, a version row, a server row and a text link
 * that opens BeiAnWebViewActivity. It is registered with CloseActivityUtils in onCreate and
 * removed in onDestroy, so a global close can finish it. Every click is first checked with
 * CalculateUtils.isFastDoubleClick, so a rapid repeat tap is ignored. The version and server rows
 * report their information as long toasts.
 */
package com.landetix.mpd.ui.menu.me.about;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.landetix.mpd.R;
import com.landetix.mpd.utils.common.CalculateUtils;
import com.landetix.mpd.utils.common.CloseActivityUtils;
import com.landetix.mpd.utils.common.ContextWrapperUtils;
import com.landetix.mpd.utils.common.ToastUtils;

public class AboutActivity extends AppCompatActivity {

    private Toolbar toolbar; // 标题栏
    private LinearLayout llVersion; // 版本信息
    private LinearLayout llInfo; // 服务器信息
    private TextView txtBeian;

    private Resources res;


    @Override
    protected void attachBaseContext(Context newBase) {
        // The base context is wrapped before anything else runs, so the resources read later in
        // onCreate come from the wrapped context.
        super.attachBaseContext(ContextWrapperUtils.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.about_activity);

        // 将Activity放入Stack中
        CloseActivityUtils.addActivity(this);
        // 获取资源
        res = getResources();
        // 初始化控件
        initComponent();
    }

    // 初始化控件
    private void initComponent() {
        // Toolbar
        toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.btn_back);
        // Toolbar标题
        ((TextView) findViewById(R.id.txt_toolbar_title)).setText(res.getString(R.string.txt_about));
        // 版本信息
        llVersion = findViewById(R.id.ll_version);
        // 服务器信息
        llInfo = findViewById(R.id.ll_info);

        //备案
        txtBeian = findViewById(R.id.txt_beian);

        // The listeners are attached only after every field above has been found, because each
        // lambda uses one of them.
        initClickListener();
    }

    private void initClickListener() {
        // Toolbar
        toolbar.setNavigationOnClickListener(view -> {
            if (!CalculateUtils.isFastDoubleClick()) {
                // 关闭Activity
                finish();
            }
        });
        // 版本信息
        llVersion.setOnClickListener(view -> {
            if (!CalculateUtils.isFastDoubleClick()) {
                // The commit id comes from a string resource; when it is empty no toast appears at
                // all.
                String commitId = res.getString(R.string.about_commit_id);
                if (commitId != null && !commitId.isEmpty()) {
                    // Toast显示信息
                    ToastUtils.showMsg(AboutActivity.this, commitId, Toast.LENGTH_LONG);
                }
            }
        });

        // 服务器信息
        llInfo.setOnClickListener(view -> {
            if (!CalculateUtils.isFastDoubleClick()) {
                // The toast text is the server label resource followed by a fixed base address.
                String api = res.getString(R.string.txt_iot_server);
                // Toast显示信息
                ToastUtils.showMsg(AboutActivity.this, api + "https://api.example/", Toast.LENGTH_LONG);
            }
        });

        //备案
        txtBeian.setOnClickListener(view -> {
            if (!CalculateUtils.isFastDoubleClick()) {
                // Opens the web view screen; the rapid-tap check keeps a double tap from stacking
                // two copies.
                Intent intent = new Intent(this, BeiAnWebViewActivity.class);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 将Activity移出Stack
        CloseActivityUtils.removeActivity(this);
    }
}
