/*
 * Shows one checkbox for a site's "show early" flag and saves it to the server. On creation the
 * box is first set from a default derived from the stored token and site name, then the server's
 * value for the site replaces it if that request succeeds. The save button sends the checkbox
 * state to the site's settings endpoint. On success it refreshes the token, stores a non-empty new
 * one, and closes the screen. The activity registers with CloseActivityUtils in onCreate and
 * unregisters in onDestroy.
 */
package com.landetix.mpd.ui.menu.me.setting.system;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.landetix.mpd.R;
import com.landetix.mpd.entity.setting.Setting;
import com.landetix.mpd.entity.site.LiteSiteRole;
import com.landetix.mpd.entity.utils.Result;
import com.landetix.mpd.service.ISettingService;
import com.landetix.mpd.service.ISiteTreeService;
import com.landetix.mpd.service.impl.SettingServiceImpl;
import com.landetix.mpd.service.impl.SiteTreeServiceImpl;
import com.landetix.mpd.service.impl.UserServiceImpl;
import com.landetix.mpd.utils.common.CalculateUtils;
import com.landetix.mpd.utils.common.CloseActivityUtils;
import com.landetix.mpd.utils.common.ContextWrapperUtils;
import com.landetix.mpd.utils.common.FileUtils;
import com.landetix.mpd.utils.common.LogUtils;
import com.landetix.mpd.utils.common.MySocketTimeoutException;
import com.landetix.mpd.utils.common.StringFormatterUtils;
import com.landetix.mpd.utils.common.ThreadUtils;
import com.landetix.mpd.utils.common.ToastUtils;
import com.landetix.mpd.utils.data.TokenUtils;

/**
 * 系统管理Activity
 */
public class SystemActivity extends AppCompatActivity {

    private static final String TAG = SystemActivity.class.getSimpleName();
    // 数据
    private String token;
    /**
     * Comes from the "siteId" intent extra and is used in both the read URL and the save URL.
     */
    private String siteId;
    // 资源
    private Resources res;
    // 组件
    private CheckBox ckMechAiLevel;
    private Button btnSave;
    private Toolbar toolbar;



    /**
     * The base context is wrapped before super is called, so every later getResources() call,
     * including the one stored in res, goes through the wrapped context.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        Context newContext = ContextWrapperUtils.wrap(newBase);
        super.attachBaseContext(newContext);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout must be inflated before initComponent, because its findViewById calls would
        // otherwise return null.
        setContentView(R.layout.system_activity);

        // 添加Activity到CloseActivityUtils进行管理
        CloseActivityUtils.addActivity(this);

        // 获取传递过来的站点id
        siteId = getIntent().getStringExtra("siteId");
        // 获取资源
        res = getResources();
        // 初始化组件
        initComponent();
        // 初始化数据
        initData();
    }

    /**
     * The listeners attached here read token only when clicked, so attaching them before initData
     * loads token still works.
     */
    private void initComponent() {
        btnSave = findViewById(R.id.btn_save);
        ckMechAiLevel = findViewById(R.id.ck_mechai_level);
        toolbar = findViewById(R.id.toolbar);

        // 初始化点击事件监听器
        initClickListener();
    }

    /**
     * showEarly starts with the token-derived value. Only a non-null, succeeded site result
     * overrides it. A failed result or a timeout leaves the default, and the checkbox is set in
     * every case.
     */
    private void initData() {
        // 获取在FileUtils中的token
        token = FileUtils.getToken(this);
        // 获取站点名称
        String siteName = FileUtils.getSite(this);

        // 设置Toolbar
        toolbar.setNavigationIcon(R.drawable.btn_back);
        ((TextView)findViewById(R.id.txt_toolbar_title)).setText(res.getString(R.string.txt_system_management));

        // 从token中获取默认值
        boolean showEarly = TokenUtils.showEarly(token, siteName, this);

        // 从远程服务器获取数据
        ISiteTreeService siteTreeService = new SiteTreeServiceImpl();
        try {
            // The URL is the service base plus "api/sites/" plus siteId.
            Result<LiteSiteRole> result = siteTreeService.getSite("https://api.service.example/" + "api/sites/" + siteId, token);
            // 判断返回结果
            if (result != null) {
                if (result.isSucceed()) {
                    LiteSiteRole site = result.getData();
                    // When the server answers, its value takes precedence over the token-derived
                    // default.
                    showEarly = site.isShowEarly();
                    Log.d(TAG, StringFormatterUtils.format("获取到服务器的showEarly", String.valueOf(showEarly)));
                } else {
                    // The error is reported to the server, and the checkbox keeps the
                    // token-derived default.
                    String errorMsg = result.getError().toString();
                    // 发送错误日志到服务器端
                    LogUtils.sendToServer(LogUtils.getErrorMessage(errorMsg));
                }
            }
        } catch (MySocketTimeoutException e) {
            // After a timeout a toast is shown and the thread pauses one second. Then initData
            // continues and sets the checkbox from the default.
            ToastUtils.showMsg(this, res.getString(R.string.request_timeout), Toast.LENGTH_LONG);
            // 线程休眠1s
            ThreadUtils.threadSleepOneSecond();
        }

        // 设置是否提前显示的开关
        ckMechAiLevel.setChecked(showEarly);
    }

    /**
     * 初始化点击事件监听器
     */
    private void initClickListener() {
        // 点击返回
        toolbar.setNavigationOnClickListener(v -> {
            // 判断是否为快速点击
            if(!CalculateUtils.isFastDoubleClick()) {
                // 销毁Activity界面
                finish();
            }
        });

        // 点击保存并关闭Activity界面
        btnSave.setOnClickListener(v -> {
            // 判断是否为快速点击
            if(!CalculateUtils.isFastDoubleClick()) {
                // For siteId "42" this builds the base URL followed by "api/sites/42/settings".
                StringBuilder url = new StringBuilder("https://api.service.example/");
                url.append("api/sites/").append(siteId).append("/settings");

                ISettingService settingService = new SettingServiceImpl();
                // The setting carries the checkbox state at the moment of the click, not the value
                // loaded in initData.
                Setting setting = new Setting(ckMechAiLevel.isChecked());

                try {
                    Result<Object> result = settingService.showEarly(url.toString(), setting, token);
                    String msg;
                    // A null result shows a failure toast and returns without finish(), so the
                    // screen stays open and the user can press save again.
                    if (result == null) {
                        msg = res.getString(R.string.error_failed);
                        ToastUtils.showMsg(this, msg, Toast.LENGTH_LONG);
                        // 线程休眠1s
                        ThreadUtils.threadSleepOneSecond();
                        return;
                    } else {
                        // 判断返回结果是否成功
                        if(result.isSucceed()) {
                            // The token refresh runs only after a successful save, and it sends
                            // the current token. Whatever the refresh returns, the success message
                            // is shown and the activity closes.
                            msg = res.getString(R.string.save_data_success);
                            // 刷新token
                            StringBuilder refreshURL = new StringBuilder("https://api.service.example/");
                            refreshURL.append("api/mine/token/refresh");
                            UserServiceImpl userService = new UserServiceImpl();
                            Result<String> newResult = userService.refreshToken(refreshURL.toString(), token);
                            if (newResult == null) {
                                // The setting is already saved at this point, so the current token
                                // is kept and the screen closes below with the success message.
                                Log.d(TAG, "token refresh returned no result");
                            } else {
                                // 判断返回结果是否成功
                                if (newResult.isSucceed()) {
                                    // 获取新的token
                                    token = newResult.getData();
                                    // Only a non-null, non-empty token is written to storage.
                                    // Otherwise the stored token is left as it was.
                                    if (token != null && !token.isEmpty()) {
                                        // 保存token
                                        FileUtils.saveToken(this, token);
                                    }
                                }
                            }
                        } else {
                            // A rejected save still shows its message and closes the screen,
                            // unlike the null and timeout cases.
                            msg = res.getString(R.string.save_failed);
                        }
                        // 显示提示
                        ToastUtils.showMsg(this, msg, Toast.LENGTH_LONG);
                        // 销毁Activity界面
                        finish();
                    }
                } catch (MySocketTimeoutException e) {
                    // A timeout leaves the activity open after the toast and the one-second pause.
                    ToastUtils.showMsg(this, res.getString(R.string.request_timeout), Toast.LENGTH_LONG);
                    // 线程休眠1s
                    ThreadUtils.threadSleepOneSecond();
                }
            }
        });
    }

    /**
     * Removal here pairs with the addActivity call in onCreate, so the manager does not keep a
     * reference to a destroyed activity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 从CloseActivityUtils中删除Activity
        CloseActivityUtils.removeActivity(this);
    }
}
