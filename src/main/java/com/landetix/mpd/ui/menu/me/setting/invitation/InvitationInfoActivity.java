/*
 * Shows one invitation to join a company and lets the user delete it or confirm it. The Invitation
 * comes from the IntentUtils singleton. The "canBack" extra decides whether a back icon appears
 * and whether the outcome is handed back to the caller or the app navigates onward itself. Each
 * button checks the invitation id and the stored token, then calls the invitation endpoint. After
 * success it refreshes the token, saves it, fetches the site list and picks the site whose alias
 * matches the saved one, else the first. With canBack the screen finishes with result 1 after
 * delete or 2 after confirm. Without it, goToMachineActivity either finishes everything or opens
 * MainActivity or InitialActivity. An expired token at any check sets RESULT_OK and finishes all
 * registered activities.
 */
package com.landetix.mpd.ui.menu.me.setting.invitation;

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
import com.landetix.mpd.dao.impl.utils.SiteUtils;
import com.landetix.mpd.entity.invitation.Invitation;
import com.landetix.mpd.entity.machine.Machine;
import com.landetix.mpd.entity.role.RolesDescription;
import com.landetix.mpd.entity.site.LiteSiteRole;
import com.landetix.mpd.entity.utils.Result;
import com.landetix.mpd.service.IInvitationService;
import com.landetix.mpd.service.IMachineService;
import com.landetix.mpd.service.impl.InvitationServiceImpl;
import com.landetix.mpd.service.impl.MachineServiceImpl;
import com.landetix.mpd.service.impl.UserServiceImpl;
import com.landetix.mpd.ui.initialization.InitialActivity;
import com.landetix.mpd.ui.main.MainActivity;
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

public class InvitationInfoActivity extends AppCompatActivity {

    private Resources res;

    /**
     * Read in initData and rechecked before each request. After a successful refresh it is
     * replaced by the new value, which goToMachineActivity then uses.
     */
    private String token;

    private Toolbar toolbar;
    private TextView txtCompany;
    private TextView txtAlias;
    private TextView txtDepartment;
    private TextView txtRole;
    private TextView txtPosition;
    private TextView txtName;
    private Button btnDelete;
    private Button btnConfirm;

    /**
     * May be null; the text views then stay as laid out and both buttons do nothing.
     */
    private Invitation invitation;
    /**
     * Read from the "canBack" extra and false when absent. It selects between returning a result
     * code to the caller and navigating on.
     */
    private boolean canBack;

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ContextWrapperUtils.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.invitation_info_activity);
        CloseActivityUtils.addActivity(this);

        res = this.getResources();
        Intent intent = this.getIntent();
        canBack = intent.getBooleanExtra("canBack", false);
        // The object held by IntentUtils must be an Invitation or null; any other type fails the
        // cast.
        invitation = (Invitation) IntentUtils.getInstance().getObjectExtra();

        // initComponent must run before initData because initData fills the views it looks up.
        initComponent();
        initData();
    }

    private void initComponent() {
        toolbar = findViewById(R.id.toolbar);
        txtCompany = findViewById(R.id.txt_company);
        txtAlias = findViewById(R.id.txt_alias);
        txtDepartment = findViewById(R.id.txt_department);
        txtRole = findViewById(R.id.txt_role);
        txtPosition = findViewById(R.id.txt_position);
        txtName = findViewById(R.id.txt_name);
        btnDelete = findViewById(R.id.btn_delete);
        btnConfirm = findViewById(R.id.btn_confirm);

        initClickListener();
    }

    private void initData() {
        token = FileUtils.getToken(this);
        // A null token passes this check; only a present token that TokenUtils rejects ends the
        // screen. The return skips the remaining view setup.
        if (token != null && !TokenUtils.isValidate(token)) {
            //token过期，返回并要求重新登录
            setResult(RESULT_OK);
            CloseActivityUtils.finishAllActivity();
            return;
        }

        // Only the icon depends on canBack; the navigation listener is installed in
        // initClickListener either way.
        if (canBack) {
            toolbar.setNavigationIcon(R.drawable.btn_back);
        }

        TextView title = findViewById(R.id.txt_toolbar_title);
        title.setText(res.getString(R.string.txt_confirm_add_company));

        if (invitation != null) {
            LiteSiteRole site = invitation.getCompany();
            // Without a company, the company and alias views keep their layout text while the
            // other fields are still filled.
            if (site != null) {
                txtCompany.setText(site.getName());
                txtAlias.setText(site.getAlias());
            }
            txtDepartment.setText(invitation.getDepartment());
            RolesDescription rolesDescription = invitation.getRole();
            // The role label is produced by passing the role's own authority back into its
            // getRole.
            String roleStr = rolesDescription.getRole(rolesDescription.getAuthority());
            txtRole.setText(roleStr);
            txtPosition.setText(invitation.getPosition());
            txtName.setText(invitation.getName());
        }
    }

    private void initClickListener() {
        toolbar.setNavigationOnClickListener(v -> {
            if (!CalculateUtils.isFastDoubleClick()) {
                finish();
            }
        });

        btnDelete.setOnClickListener(v -> {
            // Ignored on a fast repeated tap or when no invitation was passed in.
            if (!CalculateUtils.isFastDoubleClick() && invitation != null) {
                String id = invitation.getId();
                // A missing or empty id shows a request error, and no request is sent.
                if (id == null || id.isEmpty()) {
                    ToastUtils.showMsg(this, res.getString(R.string.request_error), Toast.LENGTH_LONG);
                    ThreadUtils.threadSleepOneSecond();
                    return;
                }

                // The token is rechecked at tap time because it may have expired since initData
                // ran.
                if (token != null && !TokenUtils.isValidate(token)) {//判断token是否有效
                    //无效，返回并要求重新登录
                    setResult(RESULT_OK);
                    CloseActivityUtils.finishAllActivity();
                    return;
                }

                StringBuilder urlBuilder = new StringBuilder("https://api.app.example/")
                        .append("api/mine/invitations/").append(id);
                IInvitationService invitationService = new InvitationServiceImpl();
                try {
                    Result<String> result = invitationService.deleteInvitation(urlBuilder.toString(), token);
                    // A null result means no answer could be read and is reported as a general
                    // failure, without the final toast below.
                    if (result == null) {
                        ToastUtils.showMsg(this, res.getString(R.string.error_failed), Toast.LENGTH_LONG);
                        ThreadUtils.threadSleepOneSecond();
                    } else {
                        String info;
                        if (result.isSucceed()) {
                            info = res.getString(R.string.delete_successful);

                            //刷新token
                            StringBuilder builder = new StringBuilder("https://api.app.example/")
                                    .append("api/mine/token/refresh");
                            UserServiceImpl userService = new UserServiceImpl();
                            // The refresh is sent with the old token. A null reply returns early,
                            // so the "delete successful" toast is never shown in that case.
                            Result<String> tokenRes = userService.refreshToken(builder.toString(), token);
                            if (tokenRes == null) {
                                ToastUtils.showMsg(this, res.getString(R.string.error_failed), Toast.LENGTH_LONG);
                                ThreadUtils.threadSleepOneSecond();
                                return;
                            }
                            if (tokenRes.isSucceed()) {
                                //获取新的token
                                token = tokenRes.getData();
                                if (token != null && !token.isEmpty()) {
                                    //存储新的token
                                    FileUtils.saveToken(this, token);
                                }

                                // If the new token cannot be parsed, no sites are fetched and the
                                // screen stays open; only the final toast runs.
                                if (TokenUtils.getTokenEntity(token) != null) {
                                    //获取站点列表
                                    List<LiteSiteRole> sites = null;
                                    try {
                                        // On timeout the toast is posted and sites stays null,
                                        // which leads into the empty-list branch below.
                                        sites = SiteUtils.getSites(token, this);
                                    } catch (MySocketTimeoutException exception) {
                                        //请求超时
                                        InvitationInfoActivity.this.runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                ToastUtils.showMsg(InvitationInfoActivity.this,
                                                        res.getString(R.string.request_timeout), Toast.LENGTH_LONG);
                                                ThreadUtils.threadSleepOneSecond();
                                            }
                                        });
                                    }

                                    // Example: with saved alias "B" and sites [A, B], B's id is
                                    // chosen. With saved alias "C", or no saved alias, A's id is
                                    // chosen.
                                    String siteId = null;
                                    if (sites != null && sites.size() > 0) {
                                        String siteAlias = FileUtils.getSite(this);
                                        if (siteAlias != null && !siteAlias.isEmpty()) {//优先选择与上次登录别名相同的站点
                                            for (LiteSiteRole siteItem : sites) {
                                                if (siteAlias.equals(siteItem.getAlias())) {
                                                    siteId = siteItem.getId();
                                                    break;
                                                }
                                            }
                                            // This also falls back to the first site when the
                                            // matching site's id is null or empty.
                                            if (siteId == null || siteId.isEmpty()) {//找不到已有权限的站点
                                                siteId = sites.get(0).getId();
                                            }
                                        } else {
                                            siteId = sites.get(0).getId();
                                        }
                                        if (!canBack) {
                                            // On the delete path goToMachineActivity returns right
                                            // after setting RESULT_OK and finishing everything, so
                                            // siteId is not used for any request.
                                            goToMachineActivity(siteId, true);
                                        } else {
                                            setResult(1);
                                            finish();
                                        }
                                    } else {
                                        // With no sites the screen closes either way; only the
                                        // canBack case reports result 1.
                                        if (!canBack) {
                                            finish();
                                        } else {
                                            setResult(1);
                                            finish();
                                        }
                                    }
                                }
                            } else {
                                com.landetix.mpd.entity.utils.Error error = tokenRes.getError();
                                // Only an HTTP 500 code gets a specific message; every other code
                                // gets the generic "get token" text. The error is also sent to the
                                // server log in both cases.
                                if (HttpURLConnection.HTTP_INTERNAL_ERROR == error.getCode()) {
                                    info = res.getString(R.string.error_http_500_internal_server_error);
                                } else {
                                    info = res.getString(R.string.get_token) + res.getString(R.string.error_un_know);
                                }
                                LogUtils.sendToServer(LogUtils.getErrorMessage(error.toString()));
                            }
                        } else {
                            info = res.getString(R.string.delete_failed);
                        }
                        // This toast covers delete success, a failed refresh and a failed delete,
                        // and it runs even when finish was already called above.
                        ToastUtils.showMsg(this, info, Toast.LENGTH_LONG);
                        ThreadUtils.threadSleepOneSecond();
                    }
                } catch (MySocketTimeoutException exception) {
                    ToastUtils.showMsg(this, res.getString(R.string.request_timeout), Toast.LENGTH_LONG);
                    ThreadUtils.threadSleepOneSecond();
                }
            }
        });

        // Follows the delete flow, with these differences: add_* messages, result code 2,
        // goToMachineActivity called with false, the chosen alias saved, and no action when no
        // sites come back.
        btnConfirm.setOnClickListener(v -> {
            if (!CalculateUtils.isFastDoubleClick() && invitation != null) {
                String id = invitation.getId();
                if (id == null || id.isEmpty()) {
                    ToastUtils.showMsg(this, res.getString(R.string.request_error), Toast.LENGTH_LONG);
                    ThreadUtils.threadSleepOneSecond();
                    return;
                }

                if (token != null && !TokenUtils.isValidate(token)) {//判断token是否有效
                    //无效，返回并要求重新登录
                    setResult(RESULT_OK);
                    CloseActivityUtils.finishAllActivity();
                    return;
                }

                StringBuilder urlBuilder = new StringBuilder("https://api.app.example/")
                        .append("api/mine/invitations/").append(id).append("/confirm");
                IInvitationService invitationService = new InvitationServiceImpl();
                try {
                    Result<String> result = invitationService.confirmInvitation(urlBuilder.toString(), token);
                    if (result == null) {
                        ToastUtils.showMsg(this, res.getString(R.string.error_failed), Toast.LENGTH_LONG);
                        ThreadUtils.threadSleepOneSecond();
                    } else {
                        String info;
                        if (result.isSucceed()) {
                            info = res.getString(R.string.add_successful);

                            //刷新token
                            StringBuilder builder = new StringBuilder("https://api.app.example/")
                                    .append("api/mine/token/refresh");
                            UserServiceImpl userService = new UserServiceImpl();
                            // As with delete, a null refresh reply returns before the "add
                            // successful" toast.
                            Result<String> tokenRes = userService.refreshToken(builder.toString(), token);
                            if (tokenRes == null) {
                                ToastUtils.showMsg(this, res.getString(R.string.error_failed), Toast.LENGTH_LONG);
                                ThreadUtils.threadSleepOneSecond();
                                return;
                            }
                            if (tokenRes.isSucceed()) {
                                //获取新的token
                                token = tokenRes.getData();
                                if (token != null && !token.isEmpty()) {
                                    //存储新的token
                                    FileUtils.saveToken(this, token);
                                }

                                if (TokenUtils.getTokenEntity(token) != null) {
                                    //获取站点列表
                                    List<LiteSiteRole> sites = null;
                                    try {
                                        // A timeout leaves sites null, so the branch below is
                                        // skipped and the screen stays open.
                                        sites = SiteUtils.getSites(token, this);
                                    } catch (MySocketTimeoutException exception) {
                                        //请求超时
                                        InvitationInfoActivity.this.runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                ToastUtils.showMsg(InvitationInfoActivity.this,
                                                        res.getString(R.string.request_timeout), Toast.LENGTH_LONG);
                                                ThreadUtils.threadSleepOneSecond();
                                            }
                                        });
                                    }

                                    // There is no else branch: a null or empty site list leaves
                                    // the screen open with only the final toast.
                                    if (sites != null && sites.size() > 0) {
                                        LiteSiteRole site = null;
                                        String siteAlias = FileUtils.getSite(this);
                                        if (siteAlias != null && !siteAlias.isEmpty()) {//优先选择与上次登录别名相同的站点
                                            for (LiteSiteRole siteItem : sites) {
                                                if (siteAlias.equals(siteItem.getAlias())) {
                                                    site = siteItem;
                                                    break;
                                                }
                                            }
                                            // The site is matched as an object, so a matching site
                                            // is kept even if its id is empty, unlike the id check
                                            // in the delete flow.
                                            if (site == null) {//找不到已有权限的站点
                                                site = sites.get(0);
                                            }
                                        } else {
                                            site = sites.get(0);
                                        }
                                        String siteId = site.getId();
                                        // siteAlias now holds the chosen site's alias, which may
                                        // differ from the saved one when the first site was the
                                        // fallback.
                                        siteAlias = site.getAlias();

                                        if (!canBack) {
                                            // The alias must be saved before goToMachineActivity,
                                            // which reads it back through FileUtils.getSite for
                                            // the role check.
                                            FileUtils.saveSite(this, siteAlias);
                                            goToMachineActivity(siteId, false);
                                        } else {
                                            // Result 2 tells the caller that a confirm succeeded,
                                            // where the delete flow uses 1.
                                            setResult(2);
                                            finish();
                                        }
                                    }
                                }
                            } else {
                                com.landetix.mpd.entity.utils.Error error = tokenRes.getError();
                                if (HttpURLConnection.HTTP_INTERNAL_ERROR == error.getCode()) {
                                    info = res.getString(R.string.error_http_500_internal_server_error);
                                } else {
                                    info = res.getString(R.string.get_token) + res.getString(R.string.error_un_know);
                                }
                                LogUtils.sendToServer(LogUtils.getErrorMessage(error.toString()));
                            }
                        } else {
                            info = res.getString(R.string.add_failed);
                        }
                        ToastUtils.showMsg(this, info, Toast.LENGTH_LONG);
                        ThreadUtils.threadSleepOneSecond();
                    }
                } catch (MySocketTimeoutException exception) {
                    ToastUtils.showMsg(this, res.getString(R.string.request_timeout), Toast.LENGTH_LONG);
                    ThreadUtils.threadSleepOneSecond();
                }
            }
        });
    }

    /**
     * Chooses where the app goes after an invitation is handled. With isDeleteInvitation it only
     * sets RESULT_OK and finishes all registered activities. Otherwise it fetches the site's
     * machines and opens MainActivity when some exist. With none, it opens InitialActivity for an
     * operator or administrator and MainActivity for anyone else. Both screens get siteId as an
     * extra before every registered activity is finished.
     */
    private void goToMachineActivity(String siteId, boolean isDeleteInvitation) {
        if (isDeleteInvitation) {
            setResult(RESULT_OK);
            CloseActivityUtils.finishAllActivity();
            return;
        }
        //跳转
        IMachineService machinesService = new MachineServiceImpl();
        StringBuilder urlBuilder = new StringBuilder("https://api.app.example/").append("api/").append("companies/")
                .append(siteId).append("/machineSets");
        try {
            Result<List<Machine>> machinesRet = machinesService.getMachines(urlBuilder.toString(), token);
            if (machinesRet != null) {
                if (machinesRet.isSucceed()) {
                    List<Machine> machines = machinesRet.getData();
                    if (machines != null && machines.size() > 0) {
                        Intent intent = new Intent(this, MainActivity.class);
                        intent.putExtra("siteId", siteId);
                        startActivity(intent);
                        CloseActivityUtils.finishAllActivity();//结束所有Activity
                    } else {//无设备
                        Intent intent;
                        String siteAlias = FileUtils.getSite(this);
                        // The role is checked for the alias just saved by the confirm flow, using
                        // the refreshed token.
                        boolean isOperatorOrAdministrator = TokenUtils.isOperatorOrAdministrator(token, siteAlias, this);
                        if (isOperatorOrAdministrator) {//未查询到设备，提示添加设备
                            intent = new Intent(this, InitialActivity.class);
                        } else {//跳转到主页
                            intent = new Intent(this, MainActivity.class);
                        }
                        intent.putExtra("siteId", siteId);
                        startActivity(intent);
                        CloseActivityUtils.finishAllActivity();//结束所有Activity
                    }
                } else {
                    com.landetix.mpd.entity.utils.Error error = machinesRet.getError();
                    String info;
                    // On a failed fetch the screen stays open. HTTP 500 gets a specific message,
                    // any other code the generic "get machines" text, and the error is sent to the
                    // server log.
                    if (HttpURLConnection.HTTP_INTERNAL_ERROR == error.getCode()) {
                        info = res.getString(R.string.error_http_500_internal_server_error);
                    } else {
                        info = res.getString(R.string.get_machines) + res.getString(R.string.error_un_know);
                    }
                    ToastUtils.showMsg(this, info, Toast.LENGTH_LONG);
                    LogUtils.sendToServer(LogUtils.getErrorMessage(error.toString()));
                }
            } else {
                // A null result gets the generic message but, unlike other failures here, nothing
                // is logged.
                ToastUtils.showMsg(this, res.getString(R.string.get_machines) + res.getString(R.string.error_un_know), Toast.LENGTH_LONG);
            }
        } catch (MySocketTimeoutException exception) {
            ToastUtils.showMsg(this, res.getString(R.string.request_timeout), Toast.LENGTH_LONG);
            // A timeout leaves the screen open with the timeout message.
            ThreadUtils.threadSleepOneSecond();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the entry added in onCreate from the CloseActivityUtils registry.
        CloseActivityUtils.removeActivity(this);
    }
}
