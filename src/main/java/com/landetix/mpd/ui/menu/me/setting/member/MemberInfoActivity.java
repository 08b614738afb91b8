/*
 * Shows one member of a site and lets the user remove that member or change its role through the
 * cloud API. onCreate takes the Member from the IntentUtils singleton and the site id from the
 * "siteId" extra, and initData fills the text views and sets the role spinner from the member's
 * first role. Both buttons check the stored token, call the member service, then refresh the token
 * and save the new one. On success the screen closes with result 1 for a removal or 2 for a role
 * change, which MembersActivity reads in onActivityResult.
 */
package com.landetix.mpd.ui.menu.me.setting.member;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.landetix.mpd.R;
import com.landetix.mpd.entity.member.Member;
import com.landetix.mpd.entity.member.Role;
import com.landetix.mpd.entity.utils.Error;
import com.landetix.mpd.entity.utils.Result;
import com.landetix.mpd.service.impl.MemberServiceImpl;
import com.landetix.mpd.service.impl.UserServiceImpl;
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
import java.util.Locale;

/**
 * 成员信息-查看/修改
 *
 */
public class MemberInfoActivity extends AppCompatActivity {

    private Toolbar toolbar;
    private TextView txtMemberName, txtMemberDepartment, txtMemberPosition, txtMemberMobile;
    private Spinner spinnerRole;
    private Button btnRemoveMember, btnSaveMember;
    /**
     * May be null; initData then leaves the text views untouched, and both buttons do nothing past
     * the double-click guard.
     */
    private Member member;
    private Resources res;
    /**
     * Site id from the launching Intent, placed as a path segment in both the removal and the
     * role-update URL.
     */
    private String siteId;
    /**
     * Read from FileUtils in initData. After a successful refresh it is replaced by the refresh
     * result's data even when that data is null or empty, but only a non-empty value is saved.
     */
    private String token;

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ContextWrapperUtils.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.member_info_activity);
        CloseActivityUtils.addActivity(this);
        res = getResources();
        // The member travels through the IntentUtils singleton, not the Intent; MembersActivity
        // puts it there right before starting this screen.
        member = (Member) IntentUtils.getInstance().getObjectExtra();
        siteId = this.getIntent().getStringExtra("siteId");
        initComponent();
        initData();
    }


/**
 *
 * 数据初始化，Spinner选择框的initialize index默认为第一个选项administrator.
 *
 */
    private void initData() {
        this.token = FileUtils.getToken(this);
        toolbar.setNavigationIcon(R.drawable.btn_back);
        TextView txtToolbarTitle = findViewById(R.id.txt_toolbar_title);
        txtToolbarTitle.setText(res.getString(R.string.txt_member_info));
        if (member != null) {
            txtMemberName.setText(member.getName());
            txtMemberDepartment.setText(member.getDepartment());
            txtMemberPosition.setText(member.getPosition());
            txtMemberMobile.setText(member.getMobile());
        }

        String[] roleList = res.getStringArray(R.array.role);
        // Positions 0 and 1 stand for administrator and operator both here and in the save
        // handler; the remaining position stands for any other role here and for VIEWER when
        // saving.
        ArrayAdapter arrayAdapterRole = new ArrayAdapter<String>(this, R.layout.custom_spiner_text_item,  roleList);
        spinnerRole.setAdapter(arrayAdapterRole);
        Role[] roles =  member != null ? member.getRoles() : null;
        if(roles!=null && roles.length >0) {
            // Only the first role counts. Example: a first role whose text is "Operator"
            // lowercases to "operator" and selects position 1, while any other text, such as
            // "viewer", selects position 2. With no roles the spinner keeps its starting position.
            String role =  roles[0].toString().toLowerCase(Locale.ROOT);
            if(role.equals("administrator")) {
                spinnerRole.setSelection(0);
            } else if (role.equals("operator")) {
                spinnerRole.setSelection(1);
            } else {
                spinnerRole.setSelection(2);
            }
        }
    }

/**
 *
 * 组件初始化
 *
 */
    private void initComponent() {

        toolbar = findViewById(R.id.toolbar);
        txtMemberName = findViewById(R.id.txt_member_name);
        txtMemberDepartment = findViewById(R.id.txt_member_department);
        txtMemberPosition = findViewById(R.id.txt_member_position);
        txtMemberMobile = findViewById(R.id.txt_member_mobile);
        spinnerRole = findViewById(R.id.spinner_role);
        btnRemoveMember = findViewById(R.id.btn_remove_member);
        btnSaveMember = findViewById(R.id.btn_save_member);
        initClickListener();
    }

/**
* Initiate event Click Task to listen the click event.
 */
    private void initClickListener() {
        toolbar.setNavigationOnClickListener(view -> {
            //防止occasional double click
            if (!CalculateUtils.isFastDoubleClick()) {
                finish();
            }
        });

        btnRemoveMember.setOnClickListener(view -> {
            //防止occasional double click
            if (!CalculateUtils.isFastDoubleClick()) {

                if (member != null) {
                    // A token that is present but fails TokenUtils.isValidate stops the action:
                    // RESULT_OK is set, CloseActivityUtils.finishAllActivity is called and no
                    // request is sent. A null token skips this check and goes on to the request.
                    if (this.token != null && !TokenUtils.isValidate(this.token)) {
                        setResult(RESULT_OK);
                        CloseActivityUtils.finishAllActivity();
                        return;
                    }
                    StringBuilder removeMemberUrl = new StringBuilder();
                    // Gives .../api/companies/{siteId}/members/{userId}; how it is sent is decided
                    // inside MemberServiceImpl.removeMember.
                    removeMemberUrl.append("https://api.cloud.example/")
                            .append("api/companies/")
                            .append(siteId)
                            .append("/members/")
                            .append(member.getUserId());
                    Result<String> result ;
                    try {
                        result = new MemberServiceImpl().removeMember(removeMemberUrl.toString(), this.token);
                        String errorMsg = "";
                        // A null result gets the generic failure text and, unlike an error result,
                        // is not logged to the server.
                        if (result != null) {
                            if (result.isSucceed()) {
                                errorMsg = res.getString(R.string.remove_successful);
                                // A successful removal sets result 1 and is followed by a token
                                // refresh, and the screen closes only when that refresh succeeds.
                                setResult(1);
                                StringBuilder refreshTokenUrl = new StringBuilder();
                                refreshTokenUrl.append("https://api.cloud.example/").append("api/mine/token/refresh");
                                // The refresh is authorised with the same token as the removal,
                                // and its Result replaces the removal Result in the same variable.
                                result = new UserServiceImpl().refreshToken(refreshTokenUrl.toString(), this.token);
                                // On a null refresh result the handler returns early with a
                                // generic failure toast, leaving the screen open with result 1
                                // already set.
                                if(result == null) {
                                    ToastUtils.showMsg(this, res.getString(R.string.error_failed), Toast.LENGTH_LONG);
                                    ThreadUtils.threadSleepOneSecond();
                                    return;
                                }
                                if (result.isSucceed()) {
                                    this.token = result.getData();
                                    if(this.token!=null && !this.token.isEmpty()) {
                                        FileUtils.saveToken(this, this.token);
                                    }
                                    setResult(1);
                                    finish();
                                } else {
                                    errorMsg = refreshFailedMessage(result.getError());
                                }
                            } else {
                                Error error = result.getError();
                                // Only code 500 gets its own text; any other code shows the
                                // generic removal failure. In both cases the error is logged to
                                // the server.
                                if (HttpURLConnection.HTTP_INTERNAL_ERROR == error.getCode()) {
                                    errorMsg = res.getString(R.string.error_http_500_internal_server_error);
                                } else {
                                    errorMsg = res.getString(R.string.remove_failed);
                                }
                                LogUtils.sendToServer(LogUtils.getErrorMessage(error.toString()));
                            }
                        } else {
                            errorMsg = res.getString(R.string.error_failed);
                        }
                        // This is also reached after a successful refresh has called finish(), so
                        // the removal message shows in that case too. When the refresh reports
                        // failure, the screen stays open and the refresh error text appears.
                        ToastUtils.showMsg(this, errorMsg, Toast.LENGTH_LONG);
                        ThreadUtils.threadSleepOneSecond();

                    } catch (MySocketTimeoutException exception) {
                        ToastUtils.showMsg(this, res.getString(R.string.request_timeout), Toast.LENGTH_LONG);
                        ThreadUtils.threadSleepOneSecond();
                    }
                }
            }
        });

        btnSaveMember.setOnClickListener(view -> {
            //防止occasional double click
            if (!CalculateUtils.isFastDoubleClick()) {

                if (member != null) {
                    if (this.token != null && !TokenUtils.isValidate(this.token)) {
                        setResult(RESULT_OK);
                        CloseActivityUtils.finishAllActivity();
                        return;
                    }
                    StringBuilder updateMemberUrl = new StringBuilder();
                    updateMemberUrl.append("https://api.cloud.example/");
                    updateMemberUrl.append("api/companies/");
                    updateMemberUrl.append(siteId);
                    updateMemberUrl.append("/members/");
                    updateMemberUrl.append(member.getUserId());
                    updateMemberUrl.append("/role/");

                    // The selected label is compared by its text against R.array.role, and the
                    // appended role name comes from the Role constants. Example: choosing the
                    // second label gives .../members/{userId}/role/ followed by Role.OPERATOR.
                    String roleDes = (String) spinnerRole.getSelectedItem();
                    String[] roleList = res.getStringArray(R.array.role);
                    if(roleDes.equals(roleList[0])) {
                        updateMemberUrl.append(Role.ADMINISTRATOR);
                    } else if (roleDes.equals(roleList[1])) {
                        updateMemberUrl.append(Role.OPERATOR);
                    } else {
                        updateMemberUrl.append(Role.VIEWER);
                    }
                    Result<String> result ;
                    try {
                        // Unlike a removal, a failed update shows one text for every error code
                        // and is not logged to the server.
                        result = new MemberServiceImpl().updateMember(updateMemberUrl.toString(), this.token);
                        String errorMsg = "";
                        if (result != null) {
                            if (result.isSucceed()) {
                                errorMsg = res.getString(R.string.update_successful);
                                StringBuilder refreshTokenUrl = new StringBuilder();
                                refreshTokenUrl.append("https://api.cloud.example/").append("api/mine/token/refresh");
                                result = new UserServiceImpl().refreshToken(refreshTokenUrl.toString(), this.token);
                                if(result == null) {
                                    ToastUtils.showMsg(this, res.getString(R.string.error_failed), Toast.LENGTH_LONG);
                                    ThreadUtils.threadSleepOneSecond();
                                    return;
                                }

                                if (result.isSucceed()) {
                                    this.token = result.getData();
                                    if(this.token!=null && !this.token.isEmpty()) {
                                        FileUtils.saveToken(this, this.token);
                                    }

                                    // Code 2 tells MembersActivity the role changed, so it shows
                                    // the update message and reloads its list.
                                    setResult(2);
                                    finish();
                                } else {
                                    // As in removal, a failed refresh here replaces the success
                                    // text with an error message.
                                    errorMsg = refreshFailedMessage(result.getError());
                                }
                            } else {
                                errorMsg = res.getString(R.string.save_failed);
                            }
                        } else {
                            errorMsg = res.getString(R.string.error_failed);
                        }
                        // Reached after a successful refresh too, so the update message shows as
                        // the screen closes; after a failed refresh the text from
                        // refreshFailedMessage shows instead.
                        ToastUtils.showMsg(this, errorMsg, Toast.LENGTH_LONG);
                        ThreadUtils.threadSleepOneSecond();

                    } catch (MySocketTimeoutException exception) {

                        ToastUtils.showMsg(this, res.getString(R.string.request_timeout), Toast.LENGTH_LONG);
                        ThreadUtils.threadSleepOneSecond();
                    }

                }
            }
        });
    }

    /**
     * The message for a failed token refresh, after a removal or a role change. Code 500 gets its
     * own text, and the error is also sent to the server log.
     */
    private String refreshFailedMessage(Error error) {
        // The error must be non-null, since getCode is called on it directly. Example: code 500
        // returns the server-error string, while code 401 returns the get_token string followed
        // directly by the unknown-error string, with no separator.
        String message = HttpURLConnection.HTTP_INTERNAL_ERROR == error.getCode()
                ? res.getString(R.string.error_http_500_internal_server_error)
                : res.getString(R.string.get_token) + res.getString(R.string.error_un_know);
        LogUtils.sendToServer(LogUtils.getErrorMessage(error.toString()));
        return message;
    }

/**
 *
 * 生命周期-销毁
 *
 */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Undoes the addActivity call made in onCreate.
        CloseActivityUtils.removeActivity(this);
    }


}
