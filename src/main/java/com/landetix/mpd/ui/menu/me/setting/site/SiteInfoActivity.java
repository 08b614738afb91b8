/*
 * Shows one company picked from the list and offers to leave it or make it the active one.
 * onCreate reads the name, alias, id and the caller's current site from the Intent extras, wires
 * the views, then loads the stored token and fills in the texts. Leaving calls the quit endpoint,
 * then refreshes the token; when the refresh succeeds, the screen returns result code 1 to the
 * caller. Switching stores the alias, opens MainActivity with the site id and finishes the
 * registered activities. Both buttons refuse to act on the company that is already current.
 */
package com.landetix.mpd.ui.menu.me.setting.site;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.landetix.mpd.R;
import com.landetix.mpd.entity.utils.Result;
import com.landetix.mpd.service.ISiteTreeService;
import com.landetix.mpd.service.IUserService;
import com.landetix.mpd.service.impl.SiteTreeServiceImpl;
import com.landetix.mpd.service.impl.UserServiceImpl;
import com.landetix.mpd.ui.main.MainActivity;
import com.landetix.mpd.utils.common.CalculateUtils;
import com.landetix.mpd.utils.common.CloseActivityUtils;
import com.landetix.mpd.utils.common.ContextWrapperUtils;
import com.landetix.mpd.utils.common.FileUtils;
import com.landetix.mpd.utils.common.LogUtils;
import com.landetix.mpd.utils.common.MySocketTimeoutException;
import com.landetix.mpd.utils.common.ThreadUtils;
import com.landetix.mpd.utils.common.ToastUtils;
import com.landetix.mpd.utils.data.TokenUtils;

import java.net.HttpURLConnection;

/**
 * 二级 (点击某个具体的公司, 进入到该页面)
 */
public class SiteInfoActivity extends AppCompatActivity {
    private Toolbar toolbar;
    private Button btnQuit;
    private Button btnSwitch;
    private TextView txtCompany;
    private TextView txtAlias;
    /**
     * Loaded in initData and replaced with the refreshed token after a successful quit.
     */
    private String token;
    private String siteId;
    private String siteName;
    private String siteAlias;
    private Resources res;
    /**
     * Comes from the caller, which fills it from FileUtils.getSite; both button handlers compare
     * it with siteAlias.
     */
    private String currentSiteName;


    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ContextWrapperUtils.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.site_info_activity);

        //　添加Activity到堆栈
        CloseActivityUtils.addActivity(this);

        res = getResources();
        Intent intent = this.getIntent();

        // 获取转入值
        this.siteName = intent.getStringExtra("siteName");
        this.siteAlias = intent.getStringExtra("siteAlias");
        this.siteId = intent.getStringExtra("siteId");
        this.currentSiteName = intent.getStringExtra("currentSiteName");
        initComponent();
        initData();
    }

    private void initData() {
        token = FileUtils.getToken(SiteInfoActivity.this);
        toolbar.setNavigationIcon(R.drawable.btn_back);
        // 设置标题
        TextView txtToolbarTitle = this.findViewById(R.id.txt_toolbar_title);
        txtToolbarTitle.setText(res.getString(R.string.txt_quit_or_switch));
        txtCompany.setText(siteName);
        txtAlias.setText(siteAlias);
    }

    private void initComponent() {
        toolbar = this.findViewById(R.id.toolbar);
        txtCompany = this.findViewById(R.id.txt_company);
        txtAlias = this.findViewById(R.id.txt_alias);
        btnQuit = this.findViewById(R.id.btn_quit);
        btnSwitch = this.findViewById(R.id.btn_switch);
        initClickListener();
    }

    private void initClickListener() {
        // 返回设置界面
        toolbar.setNavigationOnClickListener(v -> {
            if (!CalculateUtils.isFastDoubleClick()) {
                SiteInfoActivity.this.finish();
            }
        });

        // 退出公司
        btnQuit.setOnClickListener(v -> {
            if (!CalculateUtils.isFastDoubleClick()) {

                // 当前正在使用的公司不能退出
                if (currentSiteName.equals(siteAlias)) {
                    // The check compares against the alias, because the switch handler stores
                    // siteAlias through FileUtils.saveSite and SitesActivity passes that stored
                    // value in as currentSiteName.
                    ToastUtils.showMsg(SiteInfoActivity.this, res.getString(R.string.txt_cannot_quit_current_company), Toast.LENGTH_LONG);
                    ThreadUtils.threadSleepOneSecond();
                    return;
                }

                // Without an id the URL would end at the companies path with nothing after it, so
                // no request is sent.
                if (siteId == null || siteId.isEmpty()) {
                    ToastUtils.showMsg(SiteInfoActivity.this, res.getString(R.string.request_error), Toast.LENGTH_LONG);
                    ThreadUtils.threadSleepOneSecond();
                    return;
                }


                // 如果过期, 则关闭所有界面
                if (token != null && !TokenUtils.isValidate(token)) {
                    // Only a non-null token that TokenUtils.isValidate rejects takes this path; a
                    // null token still goes on to the request. RESULT_OK is not the result code 1
                    // that SitesActivity reloads on, and every registered activity is then
                    // finished.
                    SiteInfoActivity.this.setResult(RESULT_OK);
                    CloseActivityUtils.finishAllActivity();
                    return;
                }

                // The company id is appended as the last path segment.
                StringBuilder url = new StringBuilder("https://backend.example/").append("api/mine/companies/").append(siteId);
                ISiteTreeService iSiteTreeService = new SiteTreeServiceImpl();
                try {
                    Result<String> result = iSiteTreeService.quitSite(url.toString(), token);
                    String msg = null;
                    // A null result returns early with a generic failure toast and skips the
                    // shared toast at the end.
                    if (result == null) {
                        ToastUtils.showMsg(SiteInfoActivity.this, res.getString(R.string.error_failed), Toast.LENGTH_LONG);
                        ThreadUtils.threadSleepOneSecond();
                        return;
                    } else {
                        if (result.isSucceed()) {
                            msg = res.getString(R.string.quit_successful);
                            // 退出成功 ===> 更新Token (重要)

                            StringBuilder url1 = new StringBuilder("https://backend.example/").append("api/mine/token/refresh");
                            IUserService iUserService = new UserServiceImpl();
                            // The old token is sent to the refresh endpoint; a null reply ends the
                            // handler with a failure toast and leaves the screen open.
                            Result<String> result1 = iUserService.refreshToken(url1.toString(), token);
                            if (result1 == null) {
                                // 调用服务端接口异常
                                ToastUtils.showMsg(SiteInfoActivity.this, res.getString(R.string.error_failed), Toast.LENGTH_LONG);
                                ThreadUtils.threadSleepOneSecond();
                                return;
                            } else {
                                if (result1.isSucceed()) {
                                    // The field takes the returned data even if it is null or
                                    // empty; only a non-empty value is written through
                                    // FileUtils.saveToken.
                                    token = result1.getData();
                                    if (token != null && !token.isEmpty()) {
                                        FileUtils.saveToken(SiteInfoActivity.this, token);
                                    }
                                    // Result code 1 is what SitesActivity.onActivityResult checks
                                    // before reloading the list; the quit-successful toast below
                                    // still shows after finish().
                                    SiteInfoActivity.this.setResult(1);
                                    SiteInfoActivity.this.finish();
                                } else {
                                    com.landetix.mpd.entity.utils.Error error = result1.getError();
                                    // Error code 500 gets its own message, and any other code gets
                                    // the token label followed by the unknown-error text. In both
                                    // cases the screen stays open and the error is reported
                                    // through LogUtils.sendToServer.
                                    if (HttpURLConnection.HTTP_INTERNAL_ERROR == error.getCode()) {
                                        msg = res.getString(R.string.error_http_500_internal_server_error);
                                    } else {
                                        msg = res.getString(R.string.get_token) + res.getString(R.string.error_un_know);
                                    }

                                    // 发送给服务端
                                    String logMsg = LogUtils.getErrorMessage(error.toString());
                                    LogUtils.sendToServer(logMsg);
                                }
                            }
                        } else {
                            msg = res.getString(R.string.quit_failed);
                        }
                    }
                    // Reached after a successful quit, whether or not the refresh succeeded, and
                    // after a failed quit.
                    ToastUtils.showMsg(SiteInfoActivity.this, msg, Toast.LENGTH_LONG);
                } catch (MySocketTimeoutException e) {
                    ToastUtils.showMsg(SiteInfoActivity.this, res.getString(R.string.request_timeout), Toast.LENGTH_LONG);
                    ThreadUtils.threadSleepOneSecond();
                }
            }
        });

        // Switching sends no request; it only stores the choice and starts again from
        // MainActivity.
        btnSwitch.setOnClickListener(v -> {
            if (!CalculateUtils.isFastDoubleClick()) {
                // 如果本来就是当前的公司, 则不可以切换(因为切换了也是自己)
                if (currentSiteName.equals(siteAlias)) {
                    ToastUtils.showMsg(SiteInfoActivity.this, res.getString(R.string.txt_cannot_switch_current_company), Toast.LENGTH_LONG);
                    ThreadUtils.threadSleepOneSecond();
                    return;
                }

                // 保存到文件中
                FileUtils.saveSite(SiteInfoActivity.this, siteAlias);

                // 直接进入主页
                Intent intent = new Intent(SiteInfoActivity.this, MainActivity.class);
                // The id travels as an extra, while the alias saved just above is what
                // SitesActivity later reads back through FileUtils.getSite.
                intent.putExtra("siteId", siteId);
                // MainActivity is started before finishAllActivity runs, so the new screen is
                // already requested when this one and the activities registered before it close.
                startActivity(intent);

                // 关闭之前打开的所有界面
                CloseActivityUtils.finishAllActivity();
            }
        });

    }

    @Override
    protected void onDestroy() {
        // Unregisters from CloseActivityUtils, pairing with addActivity in onCreate.
        super.onDestroy();
        //　删除指定Activity
        CloseActivityUtils.removeActivity(this);
    }

}
