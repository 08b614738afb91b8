/*
 * The settings menu reads siteId, userName and regionNames from the launching Intent and finds
 * every row. It shows or hides rows by role, using the stored token and site, and sends each row
 * to its screen with the extras that screen uses. The homepage row calls
 * UserServiceImpl.getProfile inside the click handler and uses the returned Result to decide
 * whether to open HomePageActivity or show an error toast. The language row is started for a
 * result, and a result code of 1 starts MainActivity and then closes every tracked activity.
 */
package com.landetix.mpd.ui.menu.me.setting;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.landetix.mpd.R;
import com.landetix.mpd.entity.user.Profile;
import com.landetix.mpd.entity.utils.Result;
import com.landetix.mpd.service.IUserService;
import com.landetix.mpd.service.impl.UserServiceImpl;
import com.landetix.mpd.ui.login.WebViewActivity;
import com.landetix.mpd.ui.main.MainActivity;
import com.landetix.mpd.ui.menu.me.setting.account.AccountActivity;
import com.landetix.mpd.ui.menu.me.setting.homepage.HomePageActivity;
import com.landetix.mpd.ui.menu.me.setting.invitation.InvitationsActivity;
import com.landetix.mpd.ui.menu.me.setting.invite.InviteActivity;
import com.landetix.mpd.ui.menu.me.setting.language.LanguageActivity;
import com.landetix.mpd.ui.menu.me.setting.member.MembersActivity;
import com.landetix.mpd.ui.menu.me.setting.password.PasswordActivity;
import com.landetix.mpd.ui.menu.me.setting.site.SitesActivity;
import com.landetix.mpd.ui.menu.me.setting.system.SystemActivity;
import com.landetix.mpd.ui.structure.machine.MachineActivity;
import com.landetix.mpd.utils.common.CalculateUtils;
import com.landetix.mpd.utils.common.CloseActivityUtils;
import com.landetix.mpd.utils.common.ContextWrapperUtils;
import com.landetix.mpd.utils.common.FileUtils;
import com.landetix.mpd.utils.common.LogUtils;
import com.landetix.mpd.utils.common.MySocketTimeoutException;
import com.landetix.mpd.utils.common.ThreadUtils;
import com.landetix.mpd.utils.common.ToastUtils;
import com.landetix.mpd.utils.data.SensorUtils;
import com.landetix.mpd.utils.data.TokenUtils;

import java.net.HttpURLConnection;
import java.util.ArrayList;

public class SettingActivity extends AppCompatActivity {
    // 控件
    private Toolbar toolbar;                        // 标题栏
    private LinearLayout llAddMachine;              // 添加机器
    private LinearLayout llInvite;                  // 邀请
    private LinearLayout llSiteList;                // 站点列表
    private LinearLayout llMemberList;              // 成员列表
    private LinearLayout llInviteeList;             // 受邀者列表
    private LinearLayout llSystemList;              // 系统列表
    private LinearLayout llAccountList;             // 账号列表
    private LinearLayout llPasswordList;           // 密码列表
    private LinearLayout llHomepageList;           // 首页列表
    private LinearLayout llLanguageList;            // 语言列表
    private LinearLayout llPrivacyPolicyList;       // 隐私条例

    // 变量
    private String siteId;
    private String userName;
    /**
     * It starts as an empty list, so the regionNames extra passed to MachineActivity is not null
     * even when the launching Intent carried none.
     */
    private ArrayList<String> regionNames = new ArrayList<>();

    // 资源
    private Resources res;

    @Override
    protected void attachBaseContext(Context newBase) {
        // The base context is wrapped before onCreate, so the strings read from res come from the
        // wrapped context.
        super.attachBaseContext(ContextWrapperUtils.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_activity);
        // 将Activity放入Stack中
        CloseActivityUtils.addActivity(this);

        // 获取资源
        res = getResources();

        // 获取值
        Intent intent = this.getIntent();
        // This siteId from the Intent is the one forwarded as an extra to the machine, invite,
        // member and system screens and to MainActivity; it is null if the extra is missing.
        siteId = intent.getStringExtra("siteId");
        userName = intent.getStringExtra("userName");
        ArrayList<String> regionNameData = intent.getStringArrayListExtra("regionNames");
        // A null or empty list from the Intent keeps the empty default in place.
        if (regionNameData != null && regionNameData.size() > 0) {
            regionNames = regionNameData;
        }

        // 初始化控件
        initComponent();

        // 初始化数据
        initData();
    }

    // 初始化数据
    private void initData() {
        // Toolbar
        toolbar.setNavigationIcon(R.drawable.btn_back);
        // Toolbar标题
        ((TextView) findViewById(R.id.txt_toolbar_title)).setText(res.getString(R.string.txt_setting));

        // 获取授权码、站点编号
        String token = FileUtils.getToken(this);
        // This local siteId comes from FileUtils and hides the field, so the role checks use the
        // stored site while the extras use the Intent's value. An operator or administrator sees
        // the add machine row, and only an administrator also sees the invite, member and system
        // rows; for everyone else these rows are GONE.
        String siteId = FileUtils.getSite(this);

        // 普通用户不显示添加机器按钮
        if (TokenUtils.isOperatorOrAdministrator(token, siteId, this)) {
            // 添加机器
            llAddMachine.setVisibility(View.VISIBLE);
        } else {
            // 添加机器
            llAddMachine.setVisibility(View.GONE);
        }
        // 只有管理员才显示：邀请、成员列表、系统参数
        if (TokenUtils.isAdministrator(token, siteId, this)) {
            // 邀请
            llInvite.setVisibility(View.VISIBLE);
            // 成员列表
            llMemberList.setVisibility(View.VISIBLE);
            // 系统参数
            llSystemList.setVisibility(View.VISIBLE);
        } else {
            // 邀请
            llInvite.setVisibility(View.GONE);
            // 成员列表
            llMemberList.setVisibility(View.GONE);
            // 系统参数
            llSystemList.setVisibility(View.GONE);
        }
    }

    private void initComponent() {
        // Toolbar
        toolbar = findViewById(R.id.toolbar);
        // 添加机器
        llAddMachine = findViewById(R.id.ll_add_machine);
        // 邀请
        llInvite = findViewById(R.id.ll_invite);
        // 站点列表
        llSiteList = findViewById(R.id.ll_site_list);

        // 成员列表
        llMemberList = findViewById(R.id.ll_member_list);
        // 受邀者列表
        llInviteeList = findViewById(R.id.ll_invitee_list);
        // 系统参数
        llSystemList = findViewById(R.id.ll_system_list);

        // 账号列表
        llAccountList = findViewById(R.id.ll_account_list);
        // 密码列表
        llPasswordList = findViewById(R.id.ll_password_list);
        // 首页列表
        llHomepageList = findViewById(R.id.ll_homepage_list);
        // 语言列表
        llLanguageList = findViewById(R.id.ll_language_list);
        // 隐私条例
        llPrivacyPolicyList = findViewById(R.id.ll_privacy_policy_list);

        // The listeners are registered only after all row fields have been found, because each
        // lambda uses its own row field.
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

        // 添加机器
        llAddMachine.setOnClickListener(view -> {
            // Every debounced row skips a tap that comes right after the previous one, which stops
            // a double tap from opening two copies of a screen.
            if (!CalculateUtils.isFastDoubleClick()) {
                // 清除缓存的机器信息
                SensorUtils.clearSensors();

                // The cached machine data is cleared first, so MachineActivity starts from empty
                // state and gets the Intent siteId and the region names.
                Intent intent = new Intent(this, MachineActivity.class);
                intent.putExtra("siteId", siteId);
                intent.putStringArrayListExtra("regionNames", regionNames);
                startActivity(intent);
            }
        });
        // 邀请
        llInvite.setOnClickListener(view -> {
            if (!CalculateUtils.isFastDoubleClick()) {
                // 跳转到邀请页面
                Intent intent = new Intent(this, InviteActivity.class);
                intent.putExtra("siteId", siteId);
                startActivity(intent);
            }
        });
        // 站点列表
        llSiteList.setOnClickListener(view -> {
            if (!CalculateUtils.isFastDoubleClick()) {
                // 跳转到站点列表页面
                startActivity(new Intent(this, SitesActivity.class));
            }
        });
        // 成员列表
        llMemberList.setOnClickListener(view -> {
            if (!CalculateUtils.isFastDoubleClick()) {
                // 跳转到成员列表页面
                Intent intent = new Intent(this, MembersActivity.class);
                // The member list is the only screen that receives userName as well as siteId.
                intent.putExtra("siteId", siteId);
                intent.putExtra("userName", userName);
                startActivity(intent);
            }
        });
        // 受邀者列表
        llInviteeList.setOnClickListener(view -> {
            if (!CalculateUtils.isFastDoubleClick()) {
                // 跳转到受邀者列表页面
                startActivity(new Intent(this, InvitationsActivity.class));
            }
        });
        // 系统参数
        llSystemList.setOnClickListener(view -> {
            if (!CalculateUtils.isFastDoubleClick()) {
                // 跳转到系统参数页面
                Intent intent = new Intent(this, SystemActivity.class);
                intent.putExtra("siteId", siteId);
                startActivity(intent);
            }
        });
       // 账号列表
        llAccountList.setOnClickListener(view -> {
            if (!CalculateUtils.isFastDoubleClick()) {
                // 跳转到账号页面
                startActivity(new Intent(this, AccountActivity.class));
            }
        });
        // 密码信息
        llPasswordList.setOnClickListener(new View.OnClickListener() {
            // This row and the privacy row have no isFastDoubleClick check, so each tap starts a
            // new activity.
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(SettingActivity.this, PasswordActivity.class);
                startActivity(intent);
            }
        });
        // 个人信息
        llHomepageList.setOnClickListener(view -> {
            if (!CalculateUtils.isFastDoubleClick()) {
                // 获取Token
                String token = FileUtils.getToken(this);
                // The profile endpoint is built by appending the profile path to the base address.
                StringBuilder sb = new StringBuilder("https://api.example/");
                sb.append("api/mine/profile/");
                IUserService userService = new UserServiceImpl();
                try {
                    // The call runs inside the click handler; a MySocketTimeoutException leads to
                    // a timeout toast and a one-second pause, handled in the catch below.
                    Result<Profile> result = userService.getProfile(sb.toString(), token);
                    // There are three outcomes. A successful Result opens HomePageActivity. A
                    // failed Result shows the internal server error text when its code is 500, or
                    // the profile prefix plus the unknown error text for any other code, and logs
                    // the error to the server. A null Result shows the profile prefix plus the
                    // failed text.
                    if (result != null) {
                        // 判断是否请求数据成功
                        if (result.isSucceed()) {
                            // Only the name and mobile fields of the profile are passed on as
                            // extras.
                            Profile initUserInfo = result.getData();
                            // 跳转到我的页面
                            Intent intent = new Intent(this, HomePageActivity.class);
                            intent.putExtra("name", initUserInfo.getName());
                            intent.putExtra("mobile", initUserInfo.getMobile());
                            startActivity(intent);
                        } else {
                            // 获取错误信息
                            com.landetix.mpd.entity.utils.Error error = result.getError();
                            // Toast显示信息
                            ToastUtils.showMsg(SettingActivity.this, error.getCode() == HttpURLConnection.HTTP_INTERNAL_ERROR ?
                                    res.getString(R.string.error_http_500_internal_server_error) :
                                    res.getString(R.string.get_profile) + res.getString(R.string.error_un_know), Toast.LENGTH_LONG);
                            // 记录信息
                            LogUtils.sendToServer(LogUtils.getErrorMessage(error.toString()));
                        }
                    } else {
                        // Toast显示信息
                        ToastUtils.showMsg(SettingActivity.this, res.getString(R.string.get_profile) + res.getString(R.string.failed), Toast.LENGTH_LONG);
                    }
                } catch (MySocketTimeoutException e) {
                    // Toast显示信息
                    ToastUtils.showMsg(SettingActivity.this, res.getString(R.string.request_timeout), Toast.LENGTH_LONG);
                    // 延迟1秒
                    ThreadUtils.threadSleepOneSecond();
                }
            }
        });
        // 语言信息
        llLanguageList.setOnClickListener(view -> {
            // Request code 0 is the value onActivityResult checks to know the result came from the
            // language screen.
            if (!CalculateUtils.isFastDoubleClick()) {
                // 请求码，0代表从设置页面跳转到语言设置页面，发生了Activity的切换
                startActivityForResult(new Intent(this,LanguageActivity.class),0);
            }
        });
        // 隐私条例
        llPrivacyPolicyList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The privacy row opens WebViewActivity from the login package and passes no
                // extras.
                Intent intent = new Intent(SettingActivity.this, WebViewActivity.class);
                startActivity(intent);
            }

        });
    }
    /*
    * 由上一个页面返回的结果进行处理
    *
    * requestCode 请求码 在跳转时可由客户端指定
    * resultCode  结果码 由被启动的页面返回
    * */

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only the pair of request 0 and result 1 has an effect. For example, when the language
        // screen returns 1, MainActivity is started with the Intent siteId and then every tracked
        // activity is finished. Any other result code, such as 0 from a plain back press, leaves
        // this screen as it is.
        if (requestCode == 0 && resultCode == 1) {
            Intent intent = new Intent(SettingActivity.this, MainActivity.class);
            intent.putExtra("siteId", siteId);
            startActivity(intent);
            // 关闭所有的Activity
            CloseActivityUtils.finishAllActivity();
        }
    }

    @Override
    protected void onDestroy() {
        // This pairs with addActivity in onCreate so the tracking stack releases this screen.
        super.onDestroy();
        // 将Activity移出Stack
        CloseActivityUtils.removeActivity(this);
    }
}
