/*
 * Lists the members of one site, leaving out the member whose mobile equals the "userName" extra,
 * and opens MemberInfoActivity for a tapped member. initData checks the stored token, fetches the
 * members for the "siteId" extra, filters them and binds a MemberListAdapter. It runs again from
 * onActivityResult when the detail screen reports a removal (1) or a role change (2).
 */
package com.landetix.mpd.ui.menu.me.setting.member;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.landetix.mpd.R;
import com.landetix.mpd.entity.member.Member;
import com.landetix.mpd.entity.utils.Error;
import com.landetix.mpd.entity.utils.Result;
import com.landetix.mpd.service.impl.MemberServiceImpl;
import com.landetix.mpd.utils.adapter.MemberListAdapter;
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
import java.util.ArrayList;
import java.util.List;

/**
 * 成员列表
 *
 */
public class MembersActivity extends AppCompatActivity {

    private Toolbar toolbar;
    private ListView listViewMember;
    private Resources res;
    private String siteId;
    private String userName;

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ContextWrapperUtils.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.members_activity);
        CloseActivityUtils.addActivity(this);
        Intent intent = this.getIntent();
        siteId = intent.getStringExtra("siteId");
        userName = intent.getStringExtra("userName");
        res = getResources();
        initComponent();
        initData();

    }

    private void initData() {

        // Read again on every call, so a reload after MemberInfoActivity has saved a refreshed
        // token uses the new one.
        String token = FileUtils.getToken(this);
        // A token that is present but invalid sets RESULT_OK and calls
        // CloseActivityUtils.finishAllActivity before any view setup or request. A null token
        // passes through to the request.
        if(token!=null && !TokenUtils.isValidate(token)) {
            setResult(RESULT_OK);
            CloseActivityUtils.finishAllActivity();
            return;
        }
        toolbar.setNavigationIcon(R.drawable.btn_back);
        TextView txtToolbarTitle = findViewById(R.id.txt_toolbar_title);
        txtToolbarTitle.setText(res.getString(R.string.txt_member_management));

        StringBuilder membersUrl = new StringBuilder();
        membersUrl.append("https://api.cloud.example/")
                .append("api/companies/")
                .append(siteId)
                .append("/members");

        try {
            Result<List<Member>> result = new MemberServiceImpl().getMember(membersUrl.toString(), token);
            if (result != null) {
                if(result.isSucceed()) {
                    List<Member> memberList = result.getData();
                    if (memberList != null) {
                        List<Member> customizedMemberList = new ArrayList<>();
                        for(Member onceMember : memberList) {
                            String mobile = onceMember.getMobile();
                            // A member is kept only when its mobile and userName are both non-null
                            // and differ. Example: with userName "A" and mobiles "A", "B" and
                            // null, only the "B" member is listed; with a null userName the list
                            // is empty.
                            if(mobile!=null && userName!=null && !mobile.equals(userName)) {
                                customizedMemberList.add(onceMember);
                            }
                        }
                        MemberListAdapter memberListAdapter = new MemberListAdapter(this, customizedMemberList);
                        listViewMember.setAdapter(memberListAdapter);
                        // The empty notice checks the unfiltered list, so a server list that holds
                        // only the excluded member shows an empty list without the notice.
                        if (memberList.size() == 0 ) {
                            ToastUtils.showMsg(this, res.getString(R.string.member_is_empty), Toast.LENGTH_LONG);
                        }
                    } else {
                        ToastUtils.showMsg(this, res.getString(R.string.member_is_empty), Toast.LENGTH_LONG);
                    }
                } else {
                    Error error = result.getError();
                    String loginError;
                    // Code 500 gets its own text, and other codes get the members-fetch text
                    // joined with the unknown-error text. Both are logged to the server, while a
                    // null result below is only shown.
                    if (HttpURLConnection.HTTP_INTERNAL_ERROR == error.getCode()) {
                        loginError = res.getString(R.string.error_http_500_internal_server_error);
                    } else {
                        loginError = res.getString(R.string.get_members) + res.getString(R.string.error_un_know);
                    }
                    ToastUtils.showMsg(this, loginError, Toast.LENGTH_LONG);
                    LogUtils.sendToServer(LogUtils.getErrorMessage(error.toString()));
                }
            } else {
                ToastUtils.showMsg(this, res.getString(R.string.get_members) + res.getString(R.string.error_un_know), Toast.LENGTH_LONG);
            }
        } catch (MySocketTimeoutException exception) {
            ToastUtils.showMsg(this, res.getString(R.string.request_timeout), Toast.LENGTH_LONG);
            ThreadUtils.threadSleepOneSecond();
        }

    }


    /**
    *
    * 组件初始化
    *
    */
    private void initComponent() {

        toolbar = findViewById(R.id.toolbar);
        listViewMember = findViewById(R.id.list_view_member);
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

        // The tapped Member is taken from the adapter at the clicked position and handed over
        // through the IntentUtils singleton, where MemberInfoActivity reads it; siteId goes in the
        // Intent. Request code 1 is what onActivityResult checks.
        listViewMember.setOnItemClickListener((parent, view, position, id) -> {
            ListView listView = (ListView) parent;
            MemberListAdapter memberListAdapter = (MemberListAdapter) listView.getAdapter();
            Member member = (Member) memberListAdapter.getItem(position);

            Intent memberInfoIntent = new Intent(MembersActivity.this, MemberInfoActivity.class);
            IntentUtils.getInstance().putObjectExtra(member);
            memberInfoIntent.putExtra("siteId", siteId);
            startActivityForResult(memberInfoIntent, 1);
        });
    }

    /**
    *
    * 成员删除/更新输出处理
    *
    */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {

        super.onActivityResult(requestCode, resultCode, intent);
        String msg;
        // Code 1 comes from a removal and 2 from a role change in MemberInfoActivity; each reloads
        // the list from the server and then shows its message. Any other code, including RESULT_OK
        // from an invalid token, does nothing here.
        if (requestCode == 1 && resultCode==1) {
            msg = res.getString(R.string.remove_successful);
            initData();
            ToastUtils.showMsg(this, msg, Toast.LENGTH_LONG);
        }
        if (requestCode == 1 && resultCode==2) {
            msg = res.getString(R.string.update_successful);
            initData();
            ToastUtils.showMsg(this, msg, Toast.LENGTH_LONG);
        }
    }

    /**
    *
    *  Life cycle - destruct
    *
    */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        CloseActivityUtils.removeActivity(this);
    }
}
