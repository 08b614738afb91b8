/*
 * Verifies an SMS code for a phone number, then finishes a registration or logs the user in and
 * routes them onward. The launching intent supplies areaCode, phoneNumber, methodType and data,
 * and methodType decides whether Next and Resend send the registration request or the login
 * request. A 60-second countdown starts when the screen opens and again on each resend; when it
 * ends, a resend link takes the place of the timer text. Next is enabled only while the code field
 * holds exactly four characters. A successful login saves the returned token and looks up the
 * user's companies, then either that company's machines or, with no company, the user's
 * invitations, and opens MainActivity, InitialActivity, InvitationInfoActivity or
 * AnnouncementActivity accordingly. Failures show a toast and leave the user on this screen.
 */
package com.landetix.mpd.ui.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.landetix.mpd.R;
import com.landetix.mpd.dao.impl.utils.SiteUtils;
import com.landetix.mpd.entity.invitation.Invitation;
import com.landetix.mpd.entity.login.User;
import com.landetix.mpd.entity.machine.Machine;
import com.landetix.mpd.entity.site.LiteSiteRole;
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
import com.landetix.mpd.utils.common.CloseActivityUtils;
import com.landetix.mpd.utils.common.ContextWrapperUtils;
import com.landetix.mpd.utils.common.FileUtils;
import com.landetix.mpd.utils.common.IntentUtils;
import com.landetix.mpd.utils.common.LogUtils;
import com.landetix.mpd.utils.common.MySocketTimeoutException;
import com.landetix.mpd.utils.common.ThreadUtils;
import com.landetix.mpd.utils.common.ToastUtils;
import com.landetix.mpd.utils.data.TokenUtils;

import java.net.HttpURLConnection;
import java.util.List;

/**
 * 文本验证页面
 * <p>
 * 该页面点击下一步
 * 如果为注册，验证成功后关闭页面，提示注册成功
 * 如果为登录，验证成功后直接进入应用
 */
public class TextMsgActivity extends AppCompatActivity {
    private EditText etLoginCode;
    private TextView txtMsgTime;
    private TextView txtResend;
    private Button btnNext;
    private TextView txtMsgProblem;
    /**
     * Created in initClickListener, which initComponent calls, and started in initData, so
     * initComponent must run first. It is cancelled in onDestroy.
     */
    private CountDownTimer timer;

    /**
     * Either "REGISTER" or "LOGIN" chooses which request Next and Resend send, and the same value
     * is passed to authenticate. A null or any other value only produces the error_operation
     * toast.
     */
    private String methodType;
    /**
     * Taken unchanged from the launching intent and used only as the third User constructor
     * argument in login and register.
     */
    private String data;
    /**
     * areaCode and phoneNumber are joined with no separator into the account string for every
     * request, so "44" and "7000" become "447000". A missing extra would be joined as the text
     * "null".
     */
    private String areaCode;
    private String phoneNumber;

    /**
     * Assigned at the start of initData. The click handlers that use it only run on taps after
     * onCreate has returned.
     */
    private Resources res;

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ContextWrapperUtils.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.text_msg_activity);
        CloseActivityUtils.addActivity(this);

        initComponent();
        initData();
    }

    private void initData() {
        res = getResources();

        Intent intent = getIntent();
        areaCode = intent.getStringExtra("areaCode");
        phoneNumber = intent.getStringExtra("phoneNumber");
        methodType = intent.getStringExtra("methodType");
        data = intent.getStringExtra("data");

        TextView msgPhoneNumber = findViewById(R.id.msg_phone_number);
        msgPhoneNumber.setText(phoneNumber);
        // Counting starts as soon as the screen opens, so the resend link stays hidden until the
        // first countdown ends.
        timer.start();
    }

    @Override
    protected void onDestroy() {
        // Cancelling first stops further onTick or onFinish calls from updating the views of a
        // screen that is being destroyed.
        timer.cancel();
        super.onDestroy();
        CloseActivityUtils.removeActivity(this);
    }

    private void initComponent() {
        etLoginCode = findViewById(R.id.et_login_code);
        txtMsgTime = findViewById(R.id.txt_msg_time);
        txtResend = findViewById(R.id.txt_resend);
        btnNext = findViewById(R.id.btn_next);
        txtMsgProblem = findViewById(R.id.txt_msg_problem);
        // setFlags replaces every paint flag with the underline flag alone, so anti-aliasing has
        // to be switched back on afterwards.
        txtMsgProblem.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);// 设置下划线
        txtMsgProblem.getPaint().setAntiAlias(true); // 抗锯齿

        TextView txtTm = findViewById(R.id.txt_tm);
        // The two-argument Html.fromHtml exists only from API 24, so older devices use the
        // one-argument form. Both render TM as a small superscript.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            txtTm.setText(Html.fromHtml("<sup><small>TM</small></sup>", Html.FROM_HTML_MODE_LEGACY));
        } else {
            txtTm.setText(Html.fromHtml("<sup><small>TM</small></sup>"));
        }

        initClickListener();
    }

    private void initClickListener() {
        // Runs for 60,000 ms with a tick every 1,000 ms. onTick gets the milliseconds left, and
        // integer division drops the fraction, so 12,800 ms left shows "12s".
        timer = new CountDownTimer(60000, 1000) {
            @Override
            public void onTick(long l) {
                long second = l / 1000;
                txtMsgTime.setText(second + "s");
            }

            @Override
            public void onFinish() {
                // Once the count ends, the resend link takes the timer text's place; a successful
                // resend request swaps them back.
                txtMsgTime.setVisibility(View.GONE);
                txtResend.setVisibility(View.VISIBLE);
            }
        };

        // 下一步
        btnNext.setOnClickListener(view -> {
            if (CalculateUtils.isFastDoubleClick()) {
                return;
            }

            // Comparing from the constant side keeps a null methodType from throwing; a null value
            // falls through to the error toast.
            if ("REGISTER".equals(methodType)) {
                register();
            } else if ("LOGIN".equals(methodType)) {
                login();
            } else {
                ToastUtils.showMsg(this, res.getString(R.string.error_operation), Toast.LENGTH_LONG);
            }
        });

        // 监听验证码框内容
        etLoginCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                int loginCodeLength = s.length();
                // Only a length of exactly four enables Next, so three or five characters disable
                // it. The length is counted before trimming, so " 123" enables Next, while login
                // and register send "123".
                btnNext.setEnabled(4 == loginCodeLength);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // 账号遇到问题
        txtMsgProblem.setOnClickListener(view -> {
            if (CalculateUtils.isFastDoubleClick()) {
                return;
            }

            String aboutVersionTxt = res.getString(R.string.about_version_number);
            // login_problem_info is used as a format string, with about_version_number filling its
            // placeholder.
            String msg = String.format(res.getString(R.string.login_problem_info), aboutVersionTxt);
            ToastUtils.showMsg(this, msg, Toast.LENGTH_LONG);
        });

        // 重新发送验证码
        txtResend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The countdown is started again before the request is sent, whatever the outcome.
                // The timer text becomes visible again only when the request succeeds.
                timer.start();
                if ("REGISTER".equals(methodType)) {
                    resendRegisterCode();
                } else if ("LOGIN".equals(methodType)) {
                    resendLoginCode();
                } else {
                    String errorOperation = res.getString(R.string.error_operation);
                    ToastUtils.showMsg(TextMsgActivity.this, errorOperation, Toast.LENGTH_LONG);
                }
            }
        });
    }

    /**
     * Requests a new login code for the joined account string through getSms. On success it shows
     * the timer again and a post_successful toast. On failure it picks a message by error code:
     * 500, 461 and 601 get their own, and any other code gets a login_request prefix plus
     * error_un_know. It then hands the error text to LogUtils.sendToServer and calls
     * ThreadUtils.threadSleepOneSecond. A MySocketTimeoutException shows request_timeout through
     * runOnUiThread.
     */
    private void resendLoginCode() {
        IUserService userService = new UserServiceImpl();
        try {
            String url = "https://app-backend.example/api/login/sms/code";
            String authString = areaCode + phoneNumber;
            Result<String> result = userService.getSms(authString, url);

            if (result.isSucceed()) {
                txtMsgTime.setVisibility(View.VISIBLE);
                txtResend.setVisibility(View.GONE);
                ToastUtils.showMsg(this, res.getString(R.string.post_successful), Toast.LENGTH_LONG);
            } else {
                com.landetix.mpd.entity.utils.Error error = result.getError();
                int responseCode = error.getCode();
                String errorMsg;
                if (HttpURLConnection.HTTP_INTERNAL_ERROR == responseCode) {
                    errorMsg = res.getString(R.string.error_http_500_internal_server_error);
                } else if (461 == responseCode) {
                    errorMsg = res.getString(R.string.error_http_461_too_frequently);
                } else if (601 == responseCode) {
                    errorMsg = res.getString(R.string.error_principal_not_exists_601);
                } else {
                    errorMsg = res.getString(R.string.login_request) + res.getString(R.string.error_un_know);
                }
                ToastUtils.showMsg(this, errorMsg, Toast.LENGTH_LONG);

                LogUtils.sendToServer(LogUtils.getErrorMessage(error.toString()));
                ThreadUtils.threadSleepOneSecond();
            }
        } catch (MySocketTimeoutException e) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ToastUtils.showMsg(TextMsgActivity.this, res.getString(R.string.request_timeout), Toast.LENGTH_LONG);
                    ThreadUtils.threadSleepOneSecond();
                }
            });
        }
    }

    /**
     * Mirrors resendLoginCode against the registration code endpoint. The only differences are
     * that code 600 takes the place of 601 and the fallback message starts with register_request.
     */
    private void resendRegisterCode() {
        IUserService userService = new UserServiceImpl();
        try {
            String url = "https://app-backend.example/api/login/sms/register/code";
            String authString = areaCode + phoneNumber;
            Result<String> result = userService.getSms(authString, url);

            if (result.isSucceed()) {
                txtMsgTime.setVisibility(View.VISIBLE);
                txtResend.setVisibility(View.GONE);
                ToastUtils.showMsg(this, res.getString(R.string.post_successful), Toast.LENGTH_LONG);
            } else {
                com.landetix.mpd.entity.utils.Error error = result.getError();
                int responseCode = error.getCode();
                String errorMsg;
                if (HttpURLConnection.HTTP_INTERNAL_ERROR == responseCode) {
                    errorMsg = res.getString(R.string.error_http_500_internal_server_error);
                } else if (461 == responseCode) {
                    errorMsg = res.getString(R.string.error_http_461_too_frequently);
                } else if (600 == responseCode) {
                    errorMsg = res.getString(R.string.error_principal_exists_600);
                } else {
                    errorMsg = res.getString(R.string.register_request) + res.getString(R.string.error_un_know);
                }
                ToastUtils.showMsg(this, errorMsg, Toast.LENGTH_LONG);

                LogUtils.sendToServer(LogUtils.getErrorMessage(error.toString()));
                ThreadUtils.threadSleepOneSecond();
            }
        } catch (MySocketTimeoutException e) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ToastUtils.showMsg(TextMsgActivity.this, res.getString(R.string.request_timeout), Toast.LENGTH_LONG);
                    ThreadUtils.threadSleepOneSecond();
                }
            });
        }
    }

    private void login() {
        String authString = areaCode + phoneNumber;
        String loginCode = etLoginCode.getText().toString().trim();
        // authString fills both the second and the fifth User arguments, data fills the third and
        // the trimmed code the fourth; the first is the literal "any".
        User user = new User("any", authString, data, loginCode, authString);

        IUserService userService = new UserServiceImpl();
        try {
            String url = "https://app-backend.example/api/login/sms";
            Result<String> authenticateResult = userService.authenticate(url, methodType, user);
            // A null result shows error_failed and ends the attempt before any token is saved.
            if (authenticateResult == null) {
                ToastUtils.showMsg(this, res.getString(R.string.error_failed), Toast.LENGTH_LONG);
                ThreadUtils.threadSleepOneSecond();
                return;
            }

            if (authenticateResult.isSucceed()) {
                String token = authenticateResult.getData();
                // The token must split on dots into exactly three parts, the JWT shape. "a.b.c"
                // passes, while "a.b" and "a.b.c.d" fail, and so does "a.b." because split drops
                // the trailing empty part. A token that fails this check is never saved.
                String[] jwts = token.split("\\.");
                if (jwts.length != 3) {
                    ToastUtils.showMsg(this, res.getString(R.string.error_failed), Toast.LENGTH_LONG);
                    ThreadUtils.threadSleepOneSecond();
                    return;
                }

                // 保存用户token
                FileUtils.saveToken(this, token);

                // 根据token获取公司列表
                List<LiteSiteRole> companies = null;
                // The token is already saved at this point. If this lookup times out, a toast is
                // shown and the user stays on this screen.
                try {
                    companies = SiteUtils.getSites(token, this);
                } catch (MySocketTimeoutException e) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtils.showMsg(TextMsgActivity.this, res.getString(R.string.request_timeout), Toast.LENGTH_LONG);
                            ThreadUtils.threadSleepOneSecond();
                        }
                    });
                    return;
                }

                // A null or empty company list sends the flow to the invitation lookup in the else
                // branch instead.
                if (null != companies && companies.size() > 0) {
                    // 拿到保存的公司名alias，若alias存在，则取到的公司列表中包含alias的为要进入的公司
                    String alias = FileUtils.getSite(this);
                    LiteSiteRole company = null;
                    // With saved alias "B" and companies [A, B], B is chosen. With saved alias
                    // "C", or with no saved alias, the first company A is used.
                    if (alias != null && !alias.isEmpty()) {
                        for (LiteSiteRole liteSiteRole : companies) {
                            String companyAlias = liteSiteRole.getAlias();
                            if (alias.equals(companyAlias)) {
                                company = liteSiteRole;
                                break;
                            }
                        }
                        if (company == null) {
                            company = companies.get(0);
                        }
                    } else {
                        company = companies.get(0);
                    }

                    // 获取siteId
                    String siteId = company.getId();
                    // 保存当前登录公司的名称
                    FileUtils.saveSite(this, company.getAlias());

                    // The chosen company's alias has already been saved above, so it stays stored
                    // even when siteId is null or empty and the request_error toast is shown.
                    if (siteId != null && !siteId.isEmpty()) {
                        IMachineService machineService = new MachineServiceImpl();
                        try {
                            // url is reused for each request, and siteId is placed as a path
                            // segment of the machine-set endpoint.
                            url = "https://app-backend.example/api/companies/" + siteId + "/machineSets";
                            Result<List<Machine>> result = machineService.getMachines(url, token);

                            if (null != result) {
                                if (result.isSucceed()) {
                                    List<Machine> machines = result.getData();
                                    // A null machine list is treated the same as an empty one and
                                    // goes to the role check below. Both outcomes pass siteId on
                                    // and finish this screen.
                                    if (machines != null && machines.size() > 0) {
                                        // 区分公司是否初始化
                                        // 已初始化
                                        Intent intent = new Intent(this, MainActivity.class);
                                        intent.putExtra("siteId", siteId);
                                        startActivity(intent);
                                        finish();
                                    } else {
                                        // 未初始化
                                        // 区分该操作人员的角色来
                                        Intent intent;
                                        // The role check takes the token and the alias read
                                        // earlier from FileUtils. Operators and administrators go
                                        // to InitialActivity; every other role goes to
                                        // MainActivity.
                                        if (TokenUtils.isOperatorOrAdministrator(token, alias, this)) {
                                            // 操作人员或管理员
                                            intent = new Intent(this, InitialActivity.class);
                                        } else {
                                            // 其他角色
                                            intent = new Intent(this, MainActivity.class);
                                        }
                                        intent.putExtra("siteId", siteId);
                                        startActivity(intent);
                                        finish();
                                    }
                                } else {
                                    // 请求出错
                                    com.landetix.mpd.entity.utils.Error error = result.getError();
                                    int responseCode = error.getCode();
                                    String errorMsg;
                                    // Only 500 has its own message for the machine lookup; every
                                    // other code gets the get_machines prefix plus error_un_know.
                                    if (HttpURLConnection.HTTP_INTERNAL_ERROR == responseCode) {
                                        errorMsg = res.getString(R.string.error_http_500_internal_server_error);
                                    } else {
                                        errorMsg = res.getString(R.string.get_machines) + res.getString(R.string.error_un_know);
                                    }
                                    ToastUtils.showMsg(this, errorMsg, Toast.LENGTH_LONG);

                                    LogUtils.sendToServer(LogUtils.getErrorMessage(error.toString()));
                                    ThreadUtils.threadSleepOneSecond();
                                }
                            } else {
                                // A null machine result gets the same generic message but is not
                                // sent to LogUtils, because there is no error object to send.
                                ToastUtils.showMsg(this, res.getString(R.string.get_machines) + res.getString(R.string.error_un_know), Toast.LENGTH_LONG);
                                ThreadUtils.threadSleepOneSecond();
                            }
                        } catch (MySocketTimeoutException e) {
                            // A timeout in the machine lookup leaves the user on this screen with
                            // the token and the company alias already saved.
                            ToastUtils.showMsg(this, res.getString(R.string.request_timeout), Toast.LENGTH_LONG);
                            ThreadUtils.threadSleepOneSecond();
                        }
                    } else {
                        // A null or empty siteId skips the machine lookup and keeps the user on
                        // this screen.
                        ToastUtils.showMsg(this, res.getString(R.string.request_error), Toast.LENGTH_LONG);
                        ThreadUtils.threadSleepOneSecond();
                    }
                } else {
                    // 如果从网络拿不到公司列表说明，该用户没有公司，就去获取invitation
                    IInvitationService invitationService = new InvitationServiceImpl();
                    // Reached when the company list is null or empty.
                    try {
                        url = "https://app-backend.example/api/mine/invitations";
                        Result<List<Invitation>> getInvitationsResult = invitationService.getInvitation(url, token);
                        if (getInvitationsResult != null) {
                            if (getInvitationsResult.isSucceed()) {
                                List<Invitation> invitations = getInvitationsResult.getData();
                                // A null invitation list is treated like an empty one and leads to
                                // goToAnnouncementActivity. Otherwise only the first invitation is
                                // used.
                                if (invitations != null && invitations.size() > 0) {
                                    // 若invitation有数量大于0，说明有invitation
                                    Invitation invitation = invitations.get(0);
                                    // 数据跳转
                                    Intent intent = new Intent(this, InvitationInfoActivity.class);
                                    intent.putExtra("canBack", false);
                                    // canBack is set to false, and the invitation reaches
                                    // InvitationInfoActivity through the IntentUtils singleton
                                    // rather than through the Intent.
                                    IntentUtils.getInstance().putObjectExtra(invitation);
                                    startActivity(intent);
                                    finish();
                                } else {
                                    goToAnnouncementActivity();
                                }
                            } else {
                                // 请求出错
                                com.landetix.mpd.entity.utils.Error error = getInvitationsResult.getError();
                                int responseCode = error.getCode();
                                String errorMsg;
                                if (HttpURLConnection.HTTP_INTERNAL_ERROR == responseCode) {
                                    // As with machines, only 500 has its own message here; other
                                    // codes get the get_invitations prefix plus error_un_know.
                                    errorMsg = res.getString(R.string.error_http_500_internal_server_error);
                                } else {
                                    errorMsg = res.getString(R.string.get_invitations) + res.getString(R.string.error_un_know);
                                }
                                ToastUtils.showMsg(this, errorMsg, Toast.LENGTH_LONG);

                                LogUtils.sendToServer(LogUtils.getErrorMessage(error.toString()));
                                ThreadUtils.threadSleepOneSecond();
                            }
                        } else {
                            // A null invitations result shows the generic message and is not sent
                            // to LogUtils.
                            ToastUtils.showMsg(this, res.getString(R.string.get_invitations) + res.getString(R.string.error_un_know), Toast.LENGTH_LONG);
                            ThreadUtils.threadSleepOneSecond();
                        }
                    } catch (MySocketTimeoutException e) {
                        ToastUtils.showMsg(this, res.getString(R.string.request_timeout), Toast.LENGTH_LONG);
                        ThreadUtils.threadSleepOneSecond();
                    }
                }
            } else {
                com.landetix.mpd.entity.utils.Error error = authenticateResult.getError();
                // Authentication failures give 500, 462, 610 and 611 their own messages; any other
                // code gets the login_request prefix plus error_un_know.
                int responseCode = error.getCode();
                String errorMsg;
                if (HttpURLConnection.HTTP_INTERNAL_ERROR == responseCode) {
                    errorMsg = res.getString(R.string.error_http_500_internal_server_error);
                } else if (462 == responseCode) {
                    errorMsg = res.getString(R.string.error_http_462_invalid_process);
                } else if (610 == responseCode) {
                    errorMsg = res.getString(R.string.error_bad_credential_610);
                } else if (611 == responseCode){
                    errorMsg = res.getString(R.string.error_credential_expired_611);
                } else {
                    errorMsg = res.getString(R.string.login_request) + res.getString(R.string.error_un_know);
                }
                ToastUtils.showMsg(this, errorMsg, Toast.LENGTH_LONG);

                LogUtils.sendToServer(LogUtils.getErrorMessage(error.toString()));
                ThreadUtils.threadSleepOneSecond();
            }
        } catch (MySocketTimeoutException e) {
            // Only timeouts from authenticate reach this handler, because the company, machine and
            // invitation lookups catch their own.
            ToastUtils.showMsg(this, res.getString(R.string.request_timeout), Toast.LENGTH_LONG);
            ThreadUtils.threadSleepOneSecond();
        }
    }

    private void register() {
        String authString = areaCode + phoneNumber;
        String loginCode = etLoginCode.getText().toString().trim();
        // Builds the same User shape as login and sends it to the registration endpoint. No token
        // is saved on success.
        User user = new User("any", authString, data, loginCode, authString);

        IUserService userService = new UserServiceImpl();
        try {
            String url = "https://app-backend.example/api/login/sms/register";
            Result<String> authenticateResult = userService.authenticate(url, methodType, user);
            // Unlike login, a null result here shows error_failed without calling
            // ThreadUtils.threadSleepOneSecond.
            if (authenticateResult == null) {
                ToastUtils.showMsg(this, res.getString(R.string.error_failed), Toast.LENGTH_LONG);
                return;
            }

            if (authenticateResult.isSucceed()) {
                // RESULT_OK is set before finish, so the launching screen receives it when this
                // one closes.
                setResult(Activity.RESULT_OK);
                finish();
                ToastUtils.showMsg(this, res.getString(R.string.register_success), Toast.LENGTH_LONG);
            } else {
                com.landetix.mpd.entity.utils.Error error = authenticateResult.getError();
                // Failures map the same codes as login, but the fallback message starts with
                // register_request.
                int responseCode = error.getCode();
                String errorMsg;
                if (HttpURLConnection.HTTP_INTERNAL_ERROR == responseCode) {
                    errorMsg = res.getString(R.string.error_http_500_internal_server_error);
                } else if (462 == responseCode) {
                    errorMsg = res.getString(R.string.error_http_462_invalid_process);
                } else if (610 == responseCode) {
                    errorMsg = res.getString(R.string.error_bad_credential_610);
                } else if (611 == responseCode){
                    errorMsg = res.getString(R.string.error_credential_expired_611);
                } else {
                    errorMsg = res.getString(R.string.register_request) + res.getString(R.string.error_un_know);
                }
                ToastUtils.showMsg(this, errorMsg, Toast.LENGTH_LONG);

                LogUtils.sendToServer(LogUtils.getErrorMessage(error.toString()));
                ThreadUtils.threadSleepOneSecond();
            }
        } catch (MySocketTimeoutException e) {
            ToastUtils.showMsg(this, res.getString(R.string.request_timeout), Toast.LENGTH_LONG);
            ThreadUtils.threadSleepOneSecond();
        }
    }

    // 进入查看公告页面
    private void goToAnnouncementActivity() {
        Intent intent = new Intent(this, AnnouncementActivity.class);
        startActivity(intent);
        // Finishing removes the code screen, so going back from the announcements does not return
        // to it.
        finish();
    }
}
