/*
 * Drives the phone-number sign-in screen: on start it tries to resume a saved session from a
 * stored token, and otherwise lets the user request an SMS code for registration or login, or sign
 * in with number and password. Form values (area code, phone number and the encrypted password)
 * are reloaded from FileUtils storage on create and on every resume, and the stored password
 * decides whether the account or the SMS layout is shown. Each button handler checks its input,
 * shows the loading dialog, calls a user service on a pool thread and posts a [LoginType, Result]
 * list to the main-looper handler. The handler saves the form values and either opens
 * TextMsgActivity or, for a password login, runs goToMainActivity. Session routing in autoLogin
 * and goToMainActivity picks a site by its saved alias, fetches that site's machines and opens
 * MainActivity, InitialActivity, an invitation or the announcement screen.
 */
package com.landetix.mpd.ui.login;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.StrictMode;
import android.text.Editable;
import android.text.Html;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.landetix.mpd.R;
import com.landetix.mpd.dao.impl.utils.SiteUtils;
import com.landetix.mpd.entity.invitation.Invitation;
import com.landetix.mpd.entity.machine.Machine;
import com.landetix.mpd.entity.site.LiteSiteRole;
import com.landetix.mpd.entity.token.SecondOfToken;
import com.landetix.mpd.entity.utils.Error;
import com.landetix.mpd.entity.utils.Result;
import com.landetix.mpd.service.IInvitationService;
import com.landetix.mpd.service.IMachineService;
import com.landetix.mpd.service.IUserService;
import com.landetix.mpd.service.impl.InvitationServiceImpl;
import com.landetix.mpd.service.impl.MachineServiceImpl;
import com.landetix.mpd.service.impl.UserServiceImpl;
import com.landetix.mpd.ui.initialization.InitialActivity;
import com.landetix.mpd.ui.main.MainActivity;
import com.landetix.mpd.ui.menu.me.setting.invitation.InvitationInfoActivity;
import com.landetix.mpd.ui.structure.announcement.AnnouncementActivity;
import com.landetix.mpd.utils.common.CalculateUtils;
import com.landetix.mpd.utils.common.CheckNetworkUtils;
import com.landetix.mpd.utils.common.CloseActivityUtils;
import com.landetix.mpd.utils.common.ContextWrapperUtils;
import com.landetix.mpd.utils.common.DecoderUtils;
import com.landetix.mpd.utils.common.FileUtils;
import com.landetix.mpd.utils.common.IntentUtils;
import com.landetix.mpd.utils.common.LogUtils;
import com.landetix.mpd.utils.common.MyException;
import com.landetix.mpd.utils.common.MyExceptionHandler;
import com.landetix.mpd.utils.common.MySocketTimeoutException;
import com.landetix.mpd.utils.common.PasswordUtils;
import com.landetix.mpd.utils.common.StringFormatterUtils;
import com.landetix.mpd.utils.common.ThreadPoolExecutorUtils;
import com.landetix.mpd.utils.common.ThreadUtils;
import com.landetix.mpd.utils.common.ToastUtils;
import com.landetix.mpd.utils.data.TokenUtils;
import com.landetix.mpd.utils.data.message.LoginType;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Lifecycle order matters here: attachBaseContext wraps the context first, onCreate binds views
 * and may auto-login, and onResume refills the form. On a first start initFormData therefore runs
 * twice, once from initData and once from onResume, which is harmless because it only copies
 * stored values into the views.
 */
public class LoginActivity extends AppCompatActivity {

    private static final String TAG = "LoginActivity";

    private LinearLayout llAreaCode;
    private TextView prefix;
    private EditText etPhoneNumber;
    /**
     * Cached in initData and used by nearly every message and toast; any method that reads it must
     * run after initData, which is why onCreate calls initData before its own privacy check.
     */
    private Resources res;
    /**
     * Holds the loading dialog between initDialog and dismissDialog; null means no dialog is
     * showing, so dismissDialog can be called more than once without effect.
     */
    private Dialog progressDialog;
    /**
     * Area-code prefix sent ahead of the phone number. It is read from the prefix view in initData
     * and replaced by the regionCode extra when the region picker returns with request and result
     * code 86.
     */
    private String areaCode;
    private TextView txtError;
    private Button loginBtn;
    private Button loginCodeBtn;
    private Button btnRegister;
    /**
     * Trimmed phone number captured by register, loginByCode or loginByAccount before the
     * background call; the handler later saves this field, so it must not be overwritten between
     * the request and its reply.
     */
    private String phoneNumber;
    private EditText etLoginPassword;
    private TextView txtUserRegister;
    private TextView txtSplit1;
    private TextView txtUserLogin;
    private TextView txtSplit2;
    private TextView txtUserLoginCode;
    private ImageView ivPwd;
    /**
     * True while the password is masked. Each tap on ivPwd flips it, so it always matches the icon
     * shown: close while masked, open while visible.
     */
    private boolean isHideFirst = true;
    private TextView txtPrivacyPolicy;
    /**
     * Gates every network action: register, loginByCode and loginByAccount stop and open the
     * privacy dialog while it is unchecked, and autoLogin ticks it when it opens the next screen.
     */
    private CheckBox ckPrivacyPolicyTitle;

    // 将配置设置到上下文中
    @Override
    protected void attachBaseContext(Context newBase) {
        // attachBaseContext runs before onCreate, so every resource lookup in this activity,
        // including the res field set in initData, goes through the context returned by
        // ContextWrapperUtils.wrap.
        super.attachBaseContext(ContextWrapperUtils.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_activity);
        // Registers this activity with CloseActivityUtils; onDestroy removes it again, so the two
        // calls must stay paired.
        CloseActivityUtils.addActivity(this);
        // 初始化全局异常捕获类
        MyExceptionHandler.init();
        // autoLogin runs from onCreate and goToMainActivity runs inside the main-looper handler,
        // and both call site and machine services on the main thread; permitAll lifts the thread
        // policy that would otherwise reject those calls.
        StrictMode.ThreadPolicy policy =
                new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
        // initComponent must come first because initData reads txtError, prefix and
        // ckPrivacyPolicyTitle, and the check below reads the checkbox after autoLogin may have
        // ticked it.
        initComponent();
        initData();
        // Reaching here with the box unchecked means no saved session opened a new screen
        // (autoLogin ticks the box only when it starts the next activity), so the user is asked to
        // accept the policy straight away.
        if (!ckPrivacyPolicyTitle.isChecked()) {
            showDialog();
            ToastUtils.showMsg(this,
                    res.getString(R.string.ck_privacy_policy_not_checked)
                            + res.getString(R.string.login_btn),
                    Toast.LENGTH_LONG);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Returning from the region picker, the SMS screen or a closed main screen refreshes the
        // fields from storage, so values saved by other screens show up here.
        Log.d(TAG, "从其他界面回到登录界面");
        // 登录表单值初始化
        initFormData();
    }

    /**
     * Sets up resources and the form, then decides whether to attempt a silent login. Below API 23
     * it stops right after the version message, so areaCode stays unset and autoLogin is never
     * tried.
     */
    private void initData() {
        res = getResources();
        // 安卓系统版本检测
        if (!canRun()) {
            // 执行版本提示
            showVersionInfo();
            return;
        }
        txtError.setVisibility(View.GONE);
        // 登录表单值初始化
        initFormData();
        // 获取地址当前选中的区号
        areaCode = prefix.getText().toString();
        // Another screen can pass an object through the IntentUtils singleton; the strings logout
        // or cancellation mean the user left on purpose, so the stored token is not used to log
        // back in. A null or any other value leads to autoLogin.
        Object action = IntentUtils.getInstance().getObjectExtra();
        if (action != null && (action.equals("logout") || action.equals("cancellation"))) {
            Log.d(TAG, "退出登录进来的 或者 注销账户进来的");
        } else {
            Log.d(TAG, "正常登录情况");
            autoLogin();
        }
    }

    /**
     * Order matters only for the password step: getPassword also switches the layout, picking
     * account mode when a non-empty decrypted password exists and SMS mode otherwise.
     */
    private void initFormData() {
        // 获取区号
        getAreaCode();
        // 获取手机号
        getPhoneNumber();
        // 获取密码，获取不到密码，才进行短信登录
        getPassword();
    }

    /**
     * Builds the message with the running SDK_INT inserted, shows it both in txtError and as a
     * long toast, and leaves the form inactive for the rest of the session.
     */
    private void showVersionInfo() {
        String info = "软件无法运行。\r\n"
                + "您当前系统版本是: "
                + Build.VERSION.SDK_INT
                + ", 小于23版本, 软件需要安装在: Android 6 版本及以上。";
        txtError.setText(info);
        txtError.setVisibility(View.VISIBLE);
        ToastUtils.showMsg(this, info, Toast.LENGTH_LONG);
    }

    /**
     * VERSION_CODES.M is API 23, so for example API 22 returns false and API 23 or later returns
     * true; register, loginByCode, loginByAccount and initData all check this first.
     */
    private boolean canRun() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    /**
     * Tries to reopen the last session from the stored token, step by step: the token must exist,
     * be non-empty, have three dot-separated parts, carry an expiry that has not passed, list at
     * least one site and return a machine list. Most failures delete the token so the next start
     * skips straight to the form; timeouts keep it so a later start can retry.
     */
    private void autoLogin() {
        // 默认不勾选 隐私声明反显 单选框
        ckPrivacyPolicyTitle.setChecked(false);
        // 1、看看 token 是否存在
        boolean existToken = FileUtils.existToken(this);
        if (existToken) {
            // 2、获取 token
            String token = FileUtils.getToken(this);
            if (token == null || token.isEmpty()) {
                FileUtils.deleteToken(this);
            } else {
                // The token is split into header, payload and signature on literal dots; anything
                // other than exactly three parts is treated as unusable and deleted.
                String[] split = token.split("\\.");
                if (3 == split.length) {
                    String payload = split[1];
                    // DecoderUtils.getDecoder turns the middle segment into JSON text, which Gson
                    // maps onto SecondOfToken to read the expiry.
                    String decoder = DecoderUtils.getDecoder(payload);
                    Date currentTime = new Date();
                    Gson gson = new Gson();
                    SecondOfToken json = gson.fromJson(decoder, SecondOfToken.class);
                    long exp = json.getExpirationTime();
                    // The expiry is in seconds and Date expects milliseconds, so for example an
                    // exp of 1000 becomes 1,000,000 ms after the epoch.
                    Date jwtTokenTime = new Date(exp * 1000L);
                    // 1、token 存在，过期时间在当前时间之后，就可以直接登录了
                    boolean expireBefore = jwtTokenTime.compareTo(currentTime) >= 0;
                    if (expireBefore) {
                        String defaultSite = null;
                        List<LiteSiteRole> sites = null;
                        // A timeout only queues a toast and keeps the token, so the login form
                        // stays open.
                        try {
                            // SiteUtils.getSites runs synchronously on this main thread. On a
                            // timeout the method returns without deleting the token, so the login
                            // form stays usable and the next start retries.
                            sites = SiteUtils.getSites(token, this);
                        } catch (MySocketTimeoutException e) {
                            runOnUiThread(
                                    new Runnable() {
                                        @Override
                                        public void run() {
                                            ToastUtils.showMsg(
                                                    LoginActivity.this,
                                                    res.getString(R.string.request_timeout),
                                                    Toast.LENGTH_LONG);
                                            ThreadUtils.threadSleepOneSecond();
                                        }
                                    });
                            return;
                        }
                        // An empty or null site list deletes the token in the else branch below,
                        // since without a site there is no machine list to load.
                        if (sites != null && sites.size() > 0) {
                            // Site choice: with no saved alias the first site wins; otherwise the
                            // first site whose alias equals the saved one, falling back to the
                            // first site. For example, with sites A and B and saved alias B, B's
                            // id is used; with saved alias C, A's id is used.
                            String aliasName = FileUtils.getSite(this);
                            if (aliasName == null || aliasName.isEmpty()) {
                                defaultSite = sites.get(0).getId();
                            } else {
                                for (LiteSiteRole site : sites) {
                                    String alias = site.getAlias();
                                    if (aliasName.equals(alias)) {
                                        defaultSite = site.getId();
                                        break;
                                    }
                                }
                                if (defaultSite == null || defaultSite.isEmpty()) {
                                    defaultSite = sites.get(0).getId();
                                }
                            }
                            // 查询所有的设备
                            if (defaultSite == null || defaultSite.isEmpty()) {
                                ToastUtils.showMsg(
                                        LoginActivity.this,
                                        res.getString(R.string.request_error),
                                        Toast.LENGTH_LONG);
                                ThreadUtils.threadSleepOneSecond();
                                return;
                            }
                            // 3、调用接口，获取该站点下的所有设备信息
                            IMachineService machineService = new MachineServiceImpl();
                            // The machine request uses the chosen site id in its path and sends
                            // the stored token; the reply decides both whether the token is kept
                            // and which screen opens.
                            try {
                                Result<List<Machine>> result =
                                        machineService.getMachines(
                                                "https://api.app.example/api/companies/"
                                                        + defaultSite
                                                        + "/machineSets",
                                                token);
                                if (result != null) {
                                    boolean succeed = result.isSucceed();
                                    // A failed reply deletes the token, shows the
                                    // internal-server-error text for code 500 and a generic
                                    // machine-list error otherwise, and sends the error's text to
                                    // LogUtils.sendToServer.
                                    if (!succeed) {
                                        // 删除 token
                                        FileUtils.deleteToken(this);
                                        // 获取错误信息
                                        Error error = result.getError();
                                        ToastUtils.showMsg(
                                                LoginActivity.this,
                                                HttpURLConnection.HTTP_INTERNAL_ERROR == error.getCode()
                                                        ? res.getString(
                                                                R.string
                                                                        .error_http_500_internal_server_error)
                                                        : res.getString(R.string.get_machines)
                                                                + res.getString(
                                                                        R.string.error_un_know),
                                                Toast.LENGTH_LONG);
                                        // 发送错误信息到远端服务器
                                        LogUtils.sendToServer(
                                                LogUtils.getErrorMessage(error.toString()));
                                        ThreadUtils.threadSleepOneSecond();
                                    } else {
                                        List<Machine> machines = result.getData();
                                        // With at least one machine MainActivity opens under
                                        // request code 0 and this activity stays alive; if
                                        // MainActivity later returns RESULT_CANCELED,
                                        // onActivityResult finishes the login screen as well.
                                        if (machines != null && machines.size() > 0) {
                                            // 表示有设备，就跳转到主界面
                                            Intent intent =
                                                    new Intent(
                                                            LoginActivity.this, MainActivity.class);
                                            intent.putExtra("siteId", defaultSite);
                                            startActivityForResult(intent, 0);
                                            // 勾选隐私权政策按钮
                                            ckPrivacyPolicyTitle.setChecked(true);
                                        } else {
                                            // With no machines the role check picks the next
                                            // screen: when TokenUtils.isOperatorOrAdministrator
                                            // accepts the token for the saved alias,
                                            // InitialActivity opens, otherwise MainActivity. The
                                            // alias passed may be null or empty when the first
                                            // site was chosen by fallback.
                                            Intent intent;
                                            // 表示没有设备
                                            if (TokenUtils.isOperatorOrAdministrator(
                                                    token, aliasName, this)) {
                                                // 如果角色是 Operator 或者 Administrator 都行
                                                intent =
                                                        new Intent(
                                                                LoginActivity.this,
                                                                InitialActivity.class);
                                            } else {
                                                intent =
                                                        new Intent(
                                                                LoginActivity.this,
                                                                MainActivity.class);
                                            }
                                            intent.putExtra("siteId", defaultSite);
                                            startActivityForResult(intent, 0);
                                            // 勾选隐私权政策按钮
                                            ckPrivacyPolicyTitle.setChecked(true);
                                            // Unlike the branch with machines, this one finishes
                                            // at once, so onActivityResult is never reached for
                                            // this start.
                                            finish();
                                        }
                                    }
                                } else {
                                    // A null result is handled like a failure: the token is
                                    // deleted and a generic machine-list error is shown.
                                    FileUtils.deleteToken(this);
                                    ToastUtils.showMsg(
                                            LoginActivity.this,
                                            res.getString(R.string.get_machines)
                                                    + res.getString(R.string.error_un_know),
                                            Toast.LENGTH_LONG);
                                    ThreadUtils.threadSleepOneSecond();
                                }
                            } catch (MySocketTimeoutException e) {
                                // A timeout while loading machines keeps the token, the same as a
                                // timeout while loading sites.
                                ToastUtils.showMsg(
                                        LoginActivity.this,
                                        res.getString(R.string.request_timeout),
                                        Toast.LENGTH_LONG);
                                ThreadUtils.threadSleepOneSecond();
                            }
                        } else {
                            FileUtils.deleteToken(this);
                        }
                    } else {
                        FileUtils.deleteToken(this);
                    }
                } else {
                    FileUtils.deleteToken(this);
                }
            }
        }
    }

    /**
     * Handles the two screens started for a result here: request 0 is the main screen opened by
     * autoLogin, request 86 is the region picker.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A canceled main screen, which is also what an activity reports when it finishes without
        // setting a result, closes the login screen too instead of leaving it underneath.
        if (requestCode == 0 && resultCode == RESULT_CANCELED) {
            finish();
        }
        // The picker sends back the regionCode extra, which becomes the prefix for the next
        // request; the prefix view itself is refilled from storage by the onResume that follows.
        if (requestCode == 86 && resultCode == 86) {
            areaCode = data.getStringExtra("regionCode");
        }
    }

    /**
     * Copies the stored area code into the prefix view only when one exists and is not null, so
     * the layout default stays otherwise.
     */
    private void getAreaCode() {
        boolean existAreaCode = FileUtils.existAreaCode(this);
        if (existAreaCode) {
            String code = FileUtils.getAreaCode(this);
            if (code != null) {
                prefix.setText(code);
            }
        }
    }

    /**
     * Fills the phone field from storage; setText fires the length watcher, so a stored
     * 11-character number enables the register and code buttons straight away.
     */
    private void getPhoneNumber() {
        boolean existPhoneNumber = FileUtils.existPhoneNumber(this);
        if (existPhoneNumber) {
            String number = FileUtils.getPhoneNumber(this);
            if (number != null) {
                etPhoneNumber.setText(number);
            }
        }
    }

    /**
     * Picks the layout from the stored password: a non-empty decrypted value fills the field and
     * selects account mode; an empty decrypted value or no stored password selects SMS mode.
     * Decryption is attempted only on API 26 and later.
     */
    private void getPassword() {
        boolean existPassword = FileUtils.existPassword(this);
        if (existPassword) {
            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    String encrypted = FileUtils.getPassword(this);
                    String decrypted = PasswordUtils.decrypt(encrypted);
                    if (!decrypted.isEmpty()) {
                        // 设置密码文本框
                        etLoginPassword.setText(decrypted);
                        // 固定账号密码登录状态
                        accountLoginStaus();
                    } else {
                        smsLoginStatus();
                    }
                }
            } catch (Exception e) {
                // Any failure while reading or decrypting is rethrown as MyException carrying the
                // LogUtils error message, so the caller gets no partial form state.
                throw new MyException(LogUtils.getErrorMessage(e.getMessage()));
            }
        } else {
            smsLoginStatus();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the addActivity call in onCreate so CloseActivityUtils no longer holds this
        // instance.
        CloseActivityUtils.removeActivity(this);
    }

    /**
     * Binds every view field; the rest of the class dereferences them without null checks, so each
     * id must exist in the login_activity layout.
     */
    private void initComponent() {
        llAreaCode = findViewById(R.id.ll_area_code);
        prefix = findViewById(R.id.prefix);
        etPhoneNumber = findViewById(R.id.et_login_phone_number);
        btnRegister = findViewById(R.id.btn_register);
        loginCodeBtn = findViewById(R.id.login_code_btn);
        loginBtn = findViewById(R.id.btn_login);
        etLoginPassword = findViewById(R.id.et_login_password);
        txtUserRegister = findViewById(R.id.txt_user_register);
        txtSplit1 = findViewById(R.id.txt_split1);
        txtUserLogin = findViewById(R.id.txt_user_login);
        txtSplit2 = findViewById(R.id.txt_split2);
        txtUserLoginCode = findViewById(R.id.txt_user_login_code);
        ivPwd = findViewById(R.id.iv_pwd);
        TextView txtTM = findViewById(R.id.txt_tm);
        // Html.fromHtml with a flags argument exists only from API 24, so older systems use the
        // one-argument form; both render a small superscript TM mark.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            txtTM.setText(Html.fromHtml("<sup><small>TM</small></sup>", Html.FROM_HTML_MODE_LEGACY));
        } else {
            txtTM.setText(Html.fromHtml("<sup><small>TM</small></sup>"));
        }
        // 显示错误信息
        txtError = findViewById(R.id.txt_error);
        txtPrivacyPolicy = findViewById(R.id.txt_privacy_policy);
        ckPrivacyPolicyTitle = findViewById(R.id.ck_privacy_policy_title);
        // 给每个按钮注册监听器
        initClickListener();
    }

    /**
     * Wires every control once. The register, code-login and password-login buttons and the region
     * row are guarded by CalculateUtils.isFastDoubleClick, so a second tap arriving too soon after
     * the first is ignored rather than starting a second request.
     */
    private void initClickListener() {
        // 监听地区区号并保存
        llAreaCode.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!CalculateUtils.isFastDoubleClick()) {
                            Intent intent =
                                    new Intent(LoginActivity.this, CountryRegionActivity.class);
                            // needSaveAreaCode tells the picker to store its choice; the result
                            // comes back through onActivityResult with code 86.
                            intent.putExtra("needSaveAreaCode", true);
                            startActivityForResult(intent, 86);
                        }
                    }
                });
        // 注册
        txtUserRegister.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The three text links only switch layouts between register, account and
                        // SMS modes; none of them sends a request.
                        registerStatus();
                    }
                });
        // 手机号密码登录
        txtUserLogin.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        accountLoginStaus();
                    }
                });
        // 验证码登录
        txtUserLoginCode.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        smsLoginStatus();
                    }
                });
        // 显示隐私声明
        txtPrivacyPolicy.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(LoginActivity.this, WebViewActivity.class);
                        startActivity(intent);
                    }
                });
        // 注册方法 Lambda
        btnRegister.setOnClickListener(
                v -> {
                    // Each action button runs its method on the UI thread; the methods hand the
                    // network call to a pool thread only after all local checks pass.
                    if (!CalculateUtils.isFastDoubleClick()) {
                        Log.d(TAG, "注册方法");
                        register();
                    }
                });
        // 验证码登录方法 Lambda
        loginCodeBtn.setOnClickListener(
                v -> {
                    if (!CalculateUtils.isFastDoubleClick()) {
                        Log.d(TAG, "验证码登录方法");
                        loginByCode();
                    }
                });
        // 账户密码登录方法 Lambda
        loginBtn.setOnClickListener(
                v -> {
                    if (!CalculateUtils.isFastDoubleClick()) {
                        Log.d(TAG, "账户密码登录方法");
                        loginByAccount();
                    }
                });
        // 对手机号的输入文本框进行长度监听
        etPhoneNumber.addTextChangedListener(
                new TextWatcher() {
                    @Override
                    public void beforeTextChanged(
                            CharSequence s, int start, int count, int after) {}

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        // Exactly 11 characters enable the register and code buttons, while 10 or
                        // 12 disable them. The password login button is not controlled here, and
                        // the check counts characters, not digits.
                        int length = s.length();
                        if (11 == length) {
                            btnRegister.setEnabled(true);
                            loginCodeBtn.setEnabled(true);
                        } else {
                            btnRegister.setEnabled(false);
                            loginCodeBtn.setEnabled(false);
                        }
                    }

                    @Override
                    public void afterTextChanged(Editable s) {}
                });
        // 密码可显
        ivPwd.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Swaps between the plain and the masked transformation and updates the
                        // icon and flag together, so the next tap does the opposite.
                        if (isHideFirst) {
                            ivPwd.setImageResource(R.drawable.open);
                            HideReturnsTransformationMethod transFor =
                                    HideReturnsTransformationMethod.getInstance();
                            etLoginPassword.setTransformationMethod(transFor);
                            isHideFirst = false;
                        } else {
                            ivPwd.setImageResource(R.drawable.close);
                            PasswordTransformationMethod passwordTransformationMethod =
                                    PasswordTransformationMethod.getInstance();
                            etLoginPassword.setTransformationMethod(passwordTransformationMethod);
                            isHideFirst = true;
                        }
                        // Moves the cursor to the end of the text after the transformation change;
                        // for a 6-character password the selection goes to index 6.
                        int index = etLoginPassword.getText().toString().length();
                        etLoginPassword.setSelection(index);
                    }
                });
    }

    /**
     * SMS mode shows only the code button, the register and password-login links with the first
     * separator, and hides the password field and its eye icon.
     */
    private void smsLoginStatus() {
        btnRegister.setVisibility(View.GONE);
        loginCodeBtn.setVisibility(View.VISIBLE);
        loginBtn.setVisibility(View.GONE);
        txtUserRegister.setVisibility(View.VISIBLE);
        txtSplit1.setVisibility(View.VISIBLE);
        txtUserLogin.setVisibility(View.VISIBLE);
        txtSplit2.setVisibility(View.GONE);
        txtUserLoginCode.setVisibility(View.GONE);
        etLoginPassword.setVisibility(View.GONE);
        ivPwd.setVisibility(View.GONE);
    }

    /**
     * Account mode shows the password field, its eye icon and the login button, plus the register
     * and SMS-code links with the second separator.
     */
    private void accountLoginStaus() {
        btnRegister.setVisibility(View.GONE);
        loginCodeBtn.setVisibility(View.GONE);
        loginBtn.setVisibility(View.VISIBLE);
        txtUserRegister.setVisibility(View.VISIBLE);
        txtSplit1.setVisibility(View.GONE);
        txtUserLogin.setVisibility(View.GONE);
        txtSplit2.setVisibility(View.VISIBLE);
        txtUserLoginCode.setVisibility(View.VISIBLE);
        etLoginPassword.setVisibility(View.VISIBLE);
        ivPwd.setVisibility(View.VISIBLE);
    }

    /**
     * Register mode shows only the register button and the password-login and SMS-code links; like
     * SMS mode it hides the password field.
     */
    private void registerStatus() {
        btnRegister.setVisibility(View.VISIBLE);
        loginCodeBtn.setVisibility(View.GONE);
        loginBtn.setVisibility(View.GONE);
        txtUserRegister.setVisibility(View.GONE);
        txtSplit1.setVisibility(View.GONE);
        txtUserLogin.setVisibility(View.VISIBLE);
        txtSplit2.setVisibility(View.VISIBLE);
        txtUserLoginCode.setVisibility(View.VISIBLE);
        etLoginPassword.setVisibility(View.GONE);
        ivPwd.setVisibility(View.GONE);
    }

    /**
     * Registration request: checks the system version, network, phone number and privacy box in
     * that order, stopping at the first failure with a message, then asks the server for a
     * registration SMS code on a pool thread.
     */
    private void register() {
        // 安卓系统版本检测
        if (!canRun()) {
            // 执行版本提示
            showVersionInfo();
            return;
        }
        txtError.setVisibility(View.GONE);
        // 网络状态检测
        boolean checkNet = CheckNetworkUtils.checkNet(this);
        if (!checkNet) {
            ToastUtils.showMsg(this, res.getString(R.string.error_net_can_not_use), Toast.LENGTH_LONG);
            return;
        }
        // The trimmed value is stored in the field, not a local, because the handler saves it once
        // the reply arrives.
        phoneNumber = etPhoneNumber.getText().toString().trim();
        if (phoneNumberIsEmpty(phoneNumber)) {
            return;
        }
        // 隐私权政策是否勾选
        boolean isPrivacyPolicyChecked = ckPrivacyPolicyTitle.isChecked();
        if (!isPrivacyPolicyChecked) {
            // 显示隐私声明
            showDialog();
            ToastUtils.showMsg(
                    LoginActivity.this,
                    res.getString(R.string.ck_privacy_policy_not_checked)
                            + res.getString(R.string.register_btn),
                    Toast.LENGTH_LONG);
            return;
        }
        // 显示加载中提示
        initDialog();
        // The network call runs off the UI thread; its result always returns through the handler,
        // except on timeout, where runOnUiThread closes the dialog and shows a toast.
        ThreadPoolExecutorUtils.newFixedThreadPool()
                .execute(
                        new Runnable() {
                            @Override
                            public void run() {
                                Log.d(
                                        TAG,
                                        StringFormatterUtils.format(
                                                Thread.currentThread().getName(),
                                                "注册短信接口，获取服务器返回信息"));
                                IUserService userService = new UserServiceImpl();
                                try {
                                    // The service receives the area code and number joined with no
                                    // separator, for example the prefix text followed directly by
                                    // the 11 typed characters.
                                    Result<String> smsResult =
                                            userService.getSms(
                                                    areaCode + phoneNumber,
                                                    "https://api.app.example/api/login/sms/register/code");
                                    // The message carries a two-item list, the request type then
                                    // the result, which is the exact shape handleMessage casts
                                    // back; changing the order breaks that cast.
                                    Message msg = new Message();
                                    List<Object> param = new ArrayList<>();
                                    param.add(LoginType.Register);
                                    param.add(smsResult);
                                    msg.obj = param;
                                    handler.sendMessage(msg);
                                } catch (MySocketTimeoutException e) {
                                    // A timeout sends nothing to the handler, so this path must
                                    // close the loading dialog itself.
                                    runOnUiThread(
                                            new Runnable() {
                                                @Override
                                                public void run() {
                                                    dismissDialog();
                                                    ToastUtils.showMsg(
                                                            LoginActivity.this,
                                                            res.getString(R.string.request_timeout),
                                                            Toast.LENGTH_LONG);
                                                    ThreadUtils.threadSleepOneSecond();
                                                }
                                            });
                                }
                            }
                        });
    }

    /**
     * Same checks and threading as register, but it requests a login SMS code and tags the reply
     * with LoginByCode, which sends a successful reply to TextMsgActivity with methodType LOGIN.
     */
    private void loginByCode() {
        // 安卓系统版本检测
        if (!canRun()) {
            // 执行版本提示
            showVersionInfo();
            return;
        }
        txtError.setVisibility(View.GONE);
        // 网络状态检测
        boolean checkNet = CheckNetworkUtils.checkNet(this);
        if (!checkNet) {
            ToastUtils.showMsg(this, res.getString(R.string.error_net_can_not_use), Toast.LENGTH_LONG);
            return;
        }
        phoneNumber = etPhoneNumber.getText().toString().trim();
        if (phoneNumberIsEmpty(phoneNumber)) {
            return;
        }
        // 隐私权政策是否勾选
        boolean isPrivacyPolicyChecked = ckPrivacyPolicyTitle.isChecked();
        if (!isPrivacyPolicyChecked) {
            // 显示隐私声明
            showDialog();
            ToastUtils.showMsg(
                    LoginActivity.this,
                    res.getString(R.string.ck_privacy_policy_not_checked)
                            + res.getString(R.string.login_btn),
                    Toast.LENGTH_LONG);
            return;
        }
        // 显示加载中提示
        initDialog();
        ThreadPoolExecutorUtils.newFixedThreadPool()
                .execute(
                        new Runnable() {
                            @Override
                            public void run() {
                                Log.d(
                                        TAG,
                                        StringFormatterUtils.format(
                                                Thread.currentThread().getName(),
                                                "登录短信接口，获取服务器返回信息"));
                                IUserService userService = new UserServiceImpl();
                                try {
                                    Result<String> smsResult =
                                            userService.getSms(
                                                    areaCode + phoneNumber,
                                                    "https://api.app.example/api/login/sms/code");
                                    Message msg = new Message();
                                    List<Object> param = new ArrayList<>();
                                    param.add(LoginType.LoginByCode);
                                    param.add(smsResult);
                                    msg.obj = param;
                                    handler.sendMessage(msg);
                                } catch (MySocketTimeoutException e) {
                                    runOnUiThread(
                                            new Runnable() {
                                                @Override
                                                public void run() {
                                                    dismissDialog();
                                                    ToastUtils.showMsg(
                                                            LoginActivity.this,
                                                            res.getString(R.string.request_timeout),
                                                            Toast.LENGTH_LONG);
                                                    ThreadUtils.threadSleepOneSecond();
                                                }
                                            });
                                }
                            }
                        });
    }

    /**
     * Shows the privacy prompt. The middle line joins two strings around the policy title wrapped
     * in blue underlined HTML, and tapping that line opens the policy in WebViewActivity.
     */
    private void showDialog() {
        String message =
                res.getString(R.string.policy_message2)
                        + "<font color='blue'>"
                        + "<u>"
                        + res.getString(R.string.txt_privacy_policy)
                        + "</u>"
                        + "</font>"
                        + res.getString(R.string.policy_message3);
        Spanned msg;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            msg = Html.fromHtml(message, Html.FROM_HTML_MODE_LEGACY);
        } else {
            msg = Html.fromHtml(message);
        }
        // Inflating with a null parent is allowed here because AlertDialog.Builder.setView
        // supplies the parent for the custom view.
        View alertDialogView =
                LayoutInflater.from(LoginActivity.this).inflate(R.layout.alert_dialog_layout, null);
        TextView txtMessage1 = alertDialogView.findViewById(R.id.tvMessage1);
        txtMessage1.setText(res.getString(R.string.policy_message1));
        TextView txtMessage2 = alertDialogView.findViewById(R.id.tvMessage2);
        txtMessage2.setText(msg);
        txtMessage2.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(LoginActivity.this, WebViewActivity.class);
                        startActivity(intent);
                    }
                });
        // Agree ticks the box and disagree clears it; both close the dialog. The request that
        // triggered the dialog is not resumed, so the user taps the button again after agreeing.
        new AlertDialog.Builder(LoginActivity.this)
                .setView(alertDialogView)
                .setTitle(res.getString(R.string.txt_webview_privacy_policy))
                .setIcon(R.drawable.info)
                .setPositiveButton(
                        res.getString(R.string.policy_agree),
                        (dialog, which) -> {
                            ckPrivacyPolicyTitle.setChecked(true);
                            dialog.dismiss();
                        })
                .setNegativeButton(
                        res.getString(R.string.policy_disagree),
                        (dialog, which) -> {
                            ckPrivacyPolicyTitle.setChecked(false);
                            dialog.dismiss();
                        })
                .create()
                .show();
    }

    /**
     * Password login: same checks as the SMS paths plus a non-empty password, then sends number
     * and password on a pool thread and tags the reply LoginByAccount.
     */
    private void loginByAccount() {
        // 安卓系统版本检测
        if (!canRun()) {
            // 执行版本提示
            showVersionInfo();
            return;
        }
        txtError.setVisibility(View.GONE);
        // 网络状态检测
        boolean checkNet = CheckNetworkUtils.checkNet(this);
        if (!checkNet) {
            ToastUtils.showMsg(this, res.getString(R.string.error_net_can_not_use), Toast.LENGTH_LONG);
            return;
        }
        // 验证手机号不为空
        phoneNumber = etPhoneNumber.getText().toString().trim();
        if (phoneNumberIsEmpty(phoneNumber)) {
            return;
        }
        // 密码不能为空
        String password = etLoginPassword.getText().toString().trim();
        // The password is trimmed before the empty check, so a field holding only spaces counts as
        // empty.
        if (passwordIsEmpty(password)) {
            return;
        }
        // 隐私权政策是否勾选
        boolean isPrivacyPolicyChecked = ckPrivacyPolicyTitle.isChecked();
        if (!isPrivacyPolicyChecked) {
            // 显示隐私声明
            showDialog();
            ToastUtils.showMsg(
                    LoginActivity.this,
                    res.getString(R.string.ck_privacy_policy_not_checked)
                            + res.getString(R.string.login_btn),
                    Toast.LENGTH_LONG);
            return;
        }
        // 显示加载中提示
        initDialog();
        ThreadPoolExecutorUtils.newFixedThreadPool()
                .execute(
                        new Runnable() {
                            @Override
                            public void run() {
                                Log.d(
                                        TAG,
                                        StringFormatterUtils.format(
                                                Thread.currentThread().getName(),
                                                "账号密码登录接口，获取服务器返回信息"));
                                IUserService userService = new UserServiceImpl();
                                try {
                                    // The captured password is the value checked above; the
                                    // handler later re-reads the field when it saves the encrypted
                                    // copy.
                                    Result<String> accountResult =
                                            userService.loginByAccount(
                                                    areaCode + phoneNumber,
                                                    password,
                                                    "https://api.app.example/api/login/account");
                                    Message msg = new Message();
                                    List<Object> param = new ArrayList<>();
                                    param.add(LoginType.LoginByAccount);
                                    param.add(accountResult);
                                    msg.obj = param;
                                    handler.sendMessage(msg);
                                } catch (MySocketTimeoutException e) {
                                    runOnUiThread(
                                            new Runnable() {
                                                @Override
                                                public void run() {
                                                    dismissDialog();
                                                    ToastUtils.showMsg(
                                                            LoginActivity.this,
                                                            res.getString(R.string.request_timeout),
                                                            Toast.LENGTH_LONG);
                                                    ThreadUtils.threadSleepOneSecond();
                                                }
                                            });
                                }
                            }
                        });
    }

    /**
     * Bound to the main looper, so handleMessage runs on the UI thread no matter which pool thread
     * posted the reply; this is where every non-timeout result is handled and the loading dialog
     * is closed.
     */
    Handler handler =
            new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    // Unpacks the two-item list built by the request methods: index 0 is the
                    // LoginType, index 1 the Result, which may be null.
                    List<Object> param = (List<Object>) msg.obj;
                    LoginType loginType = (LoginType) param.get(0);
                    Result<String> result = (Result<String>) param.get(1);
                    // A null result gets a generic failure toast and returns early, so nothing is
                    // saved and no screen opens.
                    if (result == null) {
                        ToastUtils.showMsg(
                                LoginActivity.this,
                                res.getString(R.string.error_failed),
                                Toast.LENGTH_LONG);
                        dismissDialog();
                        return;
                    }
                    boolean succeed = result.isSucceed();
                    // Branch by request type. Register and LoginByCode both store the area code
                    // and phone number on success and open TextMsgActivity; any other type is
                    // handled as a password login.
                    if (LoginType.Register == loginType) {
                        if (succeed) {
                            FileUtils.saveAreaCode(LoginActivity.this, areaCode);
                            FileUtils.savePhoneNumber(LoginActivity.this, phoneNumber);
                            goToTextMsgActivity(
                                    LoginActivity.this.phoneNumber,
                                    result,
                                    "REGISTER");
                        } else {
                            Error error = result.getError();
                            int code = error.getCode();
                            // Error text for registration: 500 maps to the internal-server-error
                            // string, 461 to error_http_461_too_frequently, 600 to
                            // error_principal_exists_600, and any other code to the
                            // register-request string followed by the unknown-error string.
                            String message =
                                    HttpURLConnection.HTTP_INTERNAL_ERROR == code
                                            ? LoginActivity.this.res.getString(
                                                    R.string.error_http_500_internal_server_error)
                                            : 461 == code
                                                    ? LoginActivity.this.res.getString(
                                                            R.string.error_http_461_too_frequently)
                                                    : 600 == code
                                                            ? LoginActivity.this.res.getString(
                                                                    R.string
                                                                            .error_principal_exists_600)
                                                            : LoginActivity.this.res.getString(
                                                                            R.string
                                                                                    .register_request)
                                                                    + LoginActivity.this.res
                                                                            .getString(
                                                                                    R.string
                                                                                            .error_un_know);
                            ToastUtils.showMsg(LoginActivity.this, message, Toast.LENGTH_LONG);
                            // 发送错误信息到远端服务器
                            LogUtils.sendToServer(LogUtils.getErrorMessage(error.toString()));
                            ThreadUtils.threadSleepOneSecond();
                        }
                    } else if (LoginType.LoginByCode == loginType) {
                        // On success the server has accepted the code request, so the area code
                        // and number are saved for the next visit before opening the code entry
                        // screen. Failure text differs from registration only in its third case:
                        // 601 maps to error_principal_not_exists_601.
                        if (succeed) {
                            // 表示服务器已经发送短信到手机了
                            FileUtils.saveAreaCode(LoginActivity.this, areaCode);
                            FileUtils.savePhoneNumber(LoginActivity.this, phoneNumber);
                            goToTextMsgActivity(
                                    LoginActivity.this.phoneNumber,
                                    result,
                                    "LOGIN");
                        } else {
                            // 服务器端发生错误
                            Error error = result.getError();
                            int code = error.getCode();
                            String message =
                                    HttpURLConnection.HTTP_INTERNAL_ERROR == code
                                            ? LoginActivity.this.res.getString(
                                                    R.string.error_http_500_internal_server_error)
                                            : 461 == code
                                                    ? LoginActivity.this.res.getString(
                                                            R.string.error_http_461_too_frequently)
                                                    : 601 == code
                                                            ? LoginActivity.this.res.getString(
                                                                    R.string
                                                                            .error_principal_not_exists_601)
                                                            : LoginActivity.this.res.getString(
                                                                            R.string.login_request)
                                                                    + LoginActivity.this.res
                                                                            .getString(
                                                                                    R.string
                                                                                            .error_un_know);
                            ToastUtils.showMsg(LoginActivity.this, message, Toast.LENGTH_LONG);
                            // 发送错误信息到远端服务器
                            LogUtils.sendToServer(LogUtils.getErrorMessage(error.toString()));
                            ThreadUtils.threadSleepOneSecond();
                        }
                    } else {
                        Log.d(TAG, "账号密码登录消息接收到了");
                        // Password login success saves the area code, number and, on API 26 and
                        // later, the encrypted password, so the next start fills the field and
                        // chooses account mode in getPassword.
                        if (succeed) {
                            // 登录成功，前往主界面
                            FileUtils.saveAreaCode(LoginActivity.this, areaCode);
                            FileUtils.savePhoneNumber(LoginActivity.this, phoneNumber);
                            // 保存加密后的密码
                            try {
                                // Encryption runs only on API 26 and later, matching getPassword,
                                // which decrypts only on the same versions; failures are rethrown
                                // as MyException.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                    String str = etLoginPassword.getText().toString().trim();
                                    String encrypt = PasswordUtils.encrypt(str);
                                    FileUtils.savePassword(LoginActivity.this, encrypt);
                                }
                            } catch (Exception e) {
                                throw new MyException(LogUtils.getErrorMessage(e.getMessage()));
                            }
                            // 执行登录流程
                            String token = result.getData();
                            // The reply data is the token; goToMainActivity saves it and does the
                            // routing that autoLogin does for a stored token.
                            goToMainActivity(token);
                        } else {
                            // 服务器端发生错误
                            Error error = result.getError();
                            int code = error.getCode();
                            String message =
                                    HttpURLConnection.HTTP_INTERNAL_ERROR == code
                                            ? LoginActivity.this.res.getString(
                                                    R.string.error_http_500_internal_server_error)
                                            : 601 == code
                                                    ? LoginActivity.this.res.getString(
                                                            R.string
                                                                    .error_principal_not_exists_601)
                                                    : 610 == code
                                                            ? LoginActivity.this.res.getString(
                                                                    R.string
                                                                            .error_account_bad_credential_610)
                                                            : LoginActivity.this.res.getString(
                                                                            R.string.login_request)
                                                                    + LoginActivity.this.res
                                                                            .getString(
                                                                                    R.string
                                                                                            .error_un_know);
                            ToastUtils.showMsg(LoginActivity.this, message, Toast.LENGTH_LONG);
                            // 发送错误信息到远端服务器
                            LogUtils.sendToServer(LogUtils.getErrorMessage(error.toString()));
                            ThreadUtils.threadSleepOneSecond();
                        }
                    }
                    // Reached by every branch after the null check, so the loading dialog closes
                    // whether the reply succeeded or not.
                    dismissDialog();
                }
            };

    /**
     * Routes a freshly issued token. It runs on the UI thread from the handler, so its site,
     * machine and invitation calls are synchronous there. A token without exactly three
     * dot-separated parts is rejected before anything is saved.
     */
    private void goToMainActivity(String token) {
        // 解析 token
        String[] split = token.split("\\.");
        // Only a token that splits into exactly three parts is written to storage, so autoLogin on
        // the next start sees the same token.
        if (split.length != 3) {
            ToastUtils.showMsg(LoginActivity.this, res.getString(R.string.error_failed), Toast.LENGTH_LONG);
            ThreadUtils.threadSleepOneSecond();
            return;
        }
        // 登录成功,保存 token 到本地
        FileUtils.saveToken(LoginActivity.this, token);
        // 获取 token 字符串的有效负载
        String str = split[1];
        String decoder = DecoderUtils.getDecoder(str);
        Gson gson = new Gson();
        SecondOfToken secondOfToken = gson.fromJson(decoder, SecondOfToken.class);
        LiteSiteRole siteRole = null;
        String id = null;
        List<LiteSiteRole> sites = null;
        // A site-list timeout returns before any routing, leaving the saved token in place and the
        // user on the login form.
        try {
            // 1、调用接口，获取所有的站点
            sites = SiteUtils.getSites(token, this);
        } catch (MySocketTimeoutException e) {
            runOnUiThread(
                    new Runnable() {
                        @Override
                        public void run() {
                            ToastUtils.showMsg(
                                    LoginActivity.this,
                                    res.getString(R.string.request_timeout),
                                    Toast.LENGTH_LONG);
                            ThreadUtils.threadSleepOneSecond();
                        }
                    });
            return;
        }
        // With sites, the site is chosen as in autoLogin: saved alias match, otherwise the first
        // site; for example a saved alias missing from the list picks the first site.
        if (sites != null && sites.size() > 0) {
            // 2、获取站点编号
            String aliasName = FileUtils.getSite(this);
            if (aliasName == null || aliasName.isEmpty()) {
                siteRole = sites.get(0);
            } else {
                for (LiteSiteRole site : sites) {
                    String alias = site.getAlias();
                    if (aliasName.equals(alias)) {
                        siteRole = site;
                        break;
                    }
                }
                if (siteRole == null) {
                    siteRole = sites.get(0);
                }
            }
            // The chosen site's alias is saved, so the next autoLogin finds the same site; an
            // empty id then stops with a request error before the machine request.
            id = siteRole.getId();
            // 缓存该站点名称
            FileUtils.saveSite(LoginActivity.this, siteRole.getAlias());
            // 查询所有的设备
            if (id == null || id.isEmpty()) {
                ToastUtils.showMsg(LoginActivity.this, res.getString(R.string.request_error), Toast.LENGTH_LONG);
                ThreadUtils.threadSleepOneSecond();
                return;
            }
            // 3、调用接口，获取该站点下的所有设备信息
            IMachineService machineService = new MachineServiceImpl();
            // Unlike autoLogin, a failed or null machine reply here keeps the saved token and just
            // shows the error text.
            try {
                Result<List<Machine>> result =
                        machineService.getMachines(
                                "https://api.app.example/api/companies/" + id + "/machineSets",
                                token);
                if (result != null) {
                    boolean succeed = result.isSucceed();
                    if (!succeed) {
                        // 获取错误信息
                        Error error = result.getError();
                        ToastUtils.showMsg(
                                LoginActivity.this,
                                HttpURLConnection.HTTP_INTERNAL_ERROR == error.getCode()
                                        ? res.getString(
                                                R.string.error_http_500_internal_server_error)
                                        : res.getString(R.string.get_machines)
                                                + res.getString(R.string.error_un_know),
                                Toast.LENGTH_LONG);
                        // 发送错误信息到远端服务器
                        LogUtils.sendToServer(LogUtils.getErrorMessage(error.toString()));
                        ThreadUtils.threadSleepOneSecond();
                    } else {
                        List<Machine> machines = result.getData();
                        // Both outcomes finish the login screen after starting the next one, so
                        // back navigation does not return here.
                        if (machines != null && machines.size() > 0) {
                            // 表示有设备，就跳转到主界面
                            Intent intent = new Intent(LoginActivity.this, MainActivity.class);
                            intent.putExtra("siteId", id);
                            startActivity(intent);
                            finish();
                        } else {
                            // With no machines the role check chooses InitialActivity for tokens
                            // TokenUtils accepts and MainActivity otherwise, passing the site id
                            // in either case.
                            Intent intent;
                            // 表示没有设备
                            if (TokenUtils.isOperatorOrAdministrator(token, aliasName, this)) {
                                // 如果角色是 Operator 或者 Administrator 都行
                                intent = new Intent(LoginActivity.this, InitialActivity.class);
                            } else {
                                intent = new Intent(LoginActivity.this, MainActivity.class);
                            }
                            intent.putExtra("siteId", id);
                            startActivity(intent);
                            finish();
                        }
                    }
                } else {
                    ToastUtils.showMsg(
                            LoginActivity.this,
                            res.getString(R.string.get_machines)
                                    + res.getString(R.string.error_un_know),
                            Toast.LENGTH_LONG);
                    ThreadUtils.threadSleepOneSecond();
                }
            } catch (MySocketTimeoutException e) {
                ToastUtils.showMsg(LoginActivity.this, res.getString(R.string.request_timeout), Toast.LENGTH_LONG);
                ThreadUtils.threadSleepOneSecond();
            }
        } else {
            // 1、没有站点
            IInvitationService invitationService = new InvitationServiceImpl();
            // No sites means the account belongs to no site yet, so the pending invitations are
            // fetched with the same token instead.
            try {
                Result<List<Invitation>> result =
                        invitationService.getInvitation(
                                "https://api.app.example/api/mine/invitations", token);
                // 获取返回结果
                if (result != null) {
                    boolean succeed = result.isSucceed();
                    if (!succeed) {
                        // 获取错误信息
                        Error error = result.getError();
                        ToastUtils.showMsg(
                                LoginActivity.this,
                                HttpURLConnection.HTTP_INTERNAL_ERROR == error.getCode()
                                        ? res.getString(
                                                R.string.error_http_500_internal_server_error)
                                        : res.getString(R.string.get_invitations)
                                                + res.getString(R.string.error_un_know),
                                Toast.LENGTH_LONG);
                        // 发送错误信息到远端服务器
                        LogUtils.sendToServer(LogUtils.getErrorMessage(error.toString()));
                        ThreadUtils.threadSleepOneSecond();
                    } else {
                        // 获取邀请列表数据
                        List<Invitation> invitations = result.getData();
                        // 2-1、没有邀请消息
                        if (invitations == null || invitations.size() <= 0) {
                            // 跳转到通知界面
                            goToAnnouncementActivity();
                        } else {
                            // 2-2、有邀请消息
                            Invitation invitation = invitations.get(0);
                            // 传递单个邀请消息
                            Intent intent = new Intent(LoginActivity.this, InvitationInfoActivity.class);
                            // Only the first invitation is passed, through the IntentUtils
                            // singleton rather than the intent; canBack false is sent to the
                            // invitation screen. An empty or null list opens the announcement
                            // screen instead.
                            intent.putExtra("canBack", false);
                            IntentUtils.getInstance().putObjectExtra(invitation);
                            startActivity(intent);
                        }
                    }
                } else {
                    ToastUtils.showMsg(
                            LoginActivity.this,
                            res.getString(R.string.get_invitations)
                                    + res.getString(R.string.error_un_know),
                            Toast.LENGTH_LONG);
                    ThreadUtils.threadSleepOneSecond();
                }
            } catch (MySocketTimeoutException e) {
                ToastUtils.showMsg(LoginActivity.this, res.getString(R.string.request_timeout), Toast.LENGTH_LONG);
                ThreadUtils.threadSleepOneSecond();
            }
        }
    }

    /**
     * Opens the announcement screen without finishing this one, unlike the machine branches above.
     */
    private void goToAnnouncementActivity() {
        startActivity(new Intent(LoginActivity.this, AnnouncementActivity.class));
    }

    /**
     * Clears the field after dismissing, so later calls do nothing; the timeout paths and the
     * handler can both reach it.
     */
    public void dismissDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    /**
     * Creates a fresh loading dialog each time and stores it in progressDialog, replacing any
     * earlier reference.
     */
    public void initDialog() {
        String loading = res.getString(R.string.loading);
        progressDialog = new Dialog(this, R.style.progress_dialog);
        progressDialog.setContentView(R.layout.layout_loading_dialog);
        // Cancelable means the user can close the dialog with back while the request keeps
        // running; the reply still arrives and dismissDialog then finds the field either null or
        // the same dialog.
        progressDialog.setCancelable(true);
        progressDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        TextView msg = progressDialog.findViewById(R.id.txt_loading);
        msg.setText(loading);
        progressDialog.show();
    }

    /**
     * Passes the area code, number, the reply's data value and the method type (REGISTER or LOGIN)
     * to TextMsgActivity; this screen stays open underneath.
     */
    private void goToTextMsgActivity(String phoneNumber, Result<String> result, String methodType) {
        String data = result.getData();
        Intent intent = new Intent(this, TextMsgActivity.class);
        intent.putExtra("areaCode", areaCode);
        intent.putExtra("phoneNumber", phoneNumber);
        intent.putExtra("data", data);
        intent.putExtra("methodType", methodType);
        startActivity(intent);
    }

    // 判断手机号是否为空
    private boolean phoneNumberIsEmpty(String phoneNumber) {
        // Only a zero-length string fails; callers trim first, so a number made of spaces is
        // rejected here as well.
        boolean b = phoneNumber.isEmpty();
        if (b) {
            ToastUtils.showMsg(
                    LoginActivity.this, res.getString(R.string.login_phone_number_isEmpty), Toast.LENGTH_LONG);
            return true;
        }
        return false;
    }

    // 判断密码是否为空
    private boolean passwordIsEmpty(String password) {
        // Shows the empty-password toast and returns true so loginByAccount stops before the
        // privacy check and the request.
        boolean b = password.isEmpty();
        if (b) {
            ToastUtils.showMsg(
                    LoginActivity.this, res.getString(R.string.login_password_isEmpty), Toast.LENGTH_LONG);
            return true;
        }
        return false;
    }
}
