/*
 * Shows the current user's invitees in a list. On create it checks the stored token, sets the
 * toolbar, fetches invitations inline from the invitation service and binds them to the ListView
 * through InviteeListAdapter, or shows a toast when the result is empty, failed or timed out.
 * Tapping an item puts that Invitation into the IntentUtils singleton and opens
 * InvitationInfoActivity under request code 1. Result codes 1 and 2 from that screen reload the
 * list and show a toast. The activity registers with CloseActivityUtils on create and removes
 * itself on destroy, and a rejected token finishes every registered activity.
 */
package com.landetix.mpd.ui.menu.me.setting.invitation;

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
import com.landetix.mpd.entity.invitation.Invitation;
import com.landetix.mpd.entity.utils.Result;
import com.landetix.mpd.service.IInvitationService;
import com.landetix.mpd.service.impl.InvitationServiceImpl;
import com.landetix.mpd.utils.adapter.InviteeListAdapter;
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
 * 受邀人列表
 */
public class InvitationsActivity extends AppCompatActivity {
    /**
     * Filled in onCreate before initData runs, since initData, initAdapterData and
     * onActivityResult read all their strings through it.
     */
    private Resources res;

    private Toolbar toolbar;
    private ListView listViewInvitee;

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context here means every resource lookup in this activity goes through
        // ContextWrapperUtils.
        super.attachBaseContext(ContextWrapperUtils.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.invitations_activity);
        CloseActivityUtils.addActivity(this);

        res = this.getResources();

        // initComponent must run first, because initData uses the toolbar and, through
        // initAdapterData, the list view that it looks up.
        initComponent();
        initData();
    }

    private void initData() {
        // 从文件中拿到保存好的token
        String token = FileUtils.getToken(this);
        // A null token skips this check and is passed on to the request. Only a non-null token
        // that TokenUtils rejects ends the session: the result is set to RESULT_OK and all
        // registered activities are finished.
        if (token != null && !TokenUtils.isValidate(token)) {
            setResult(RESULT_OK);
            CloseActivityUtils.finishAllActivity();
            return;
        }

        // 初始化toolbar
        toolbar.setNavigationIcon(R.drawable.btn_back);
        TextView title = findViewById(R.id.txt_toolbar_title);
        title.setText(res.getString(R.string.txt_invitee_list));

        IInvitationService iInvitationService = new InvitationServiceImpl();
        // The service call runs on the current thread, and the result leads to one of four
        // outcomes: list shown, empty toast, error toast, or timeout toast.
        try {
            // 拿到受邀人列表
            Result<List<Invitation>> result = iInvitationService.getInvitation("https://api.invite-service.example/api/mine/invitations", token);
            if (result != null) {
                if (result.isSucceed()) {
                    List<Invitation> invitations = result.getData();
                    // A null list gets the empty toast here; an empty but non-null list is bound
                    // and then reported by initAdapterData.
                    if (invitations != null) {
                        initAdapterData(invitations);
                    } else {
                        ToastUtils.showMsg(this, res.getString(R.string.invitation_is_empty), Toast.LENGTH_LONG);
                    }
                } else {
                    com.landetix.mpd.entity.utils.Error error = result.getError();
                    // 获取数据失败信息
                    String getInvitationsFailed = res.getString(R.string.get_invitations);
                    String message;
                    // 整理错误信息
                    if (HttpURLConnection.HTTP_INTERNAL_ERROR == error.getCode()) {
                        String errorStr500 = res.getString(R.string.error_http_500_internal_server_error);
                        message = errorStr500;
                    } else {
                        String errorStrUnknown = res.getString(R.string.error_un_know);
                        message = getInvitationsFailed + errorStrUnknown;
                    }
                    ToastUtils.showMsg(this, message, Toast.LENGTH_LONG);
                    LogUtils.sendToServer(LogUtils.getErrorMessage(error.toString()));
                }
            } else {
                // A null result shows the same joined text as a non-500 error but is not logged.
                String getInvitationsFailed = res.getString(R.string.get_invitations);
                String errorStrUnknown = res.getString(R.string.error_un_know);
                String message = getInvitationsFailed + errorStrUnknown;
                ToastUtils.showMsg(this, message, Toast.LENGTH_LONG);
            }
        } catch (MySocketTimeoutException e) {
            // On timeout the list keeps whatever adapter it already had, and the thread then
            // sleeps for one second.
            ToastUtils.showMsg(this, res.getString(R.string.request_timeout), Toast.LENGTH_LONG);
            // 线程休眠
            ThreadUtils.threadSleepOneSecond();
        }
    }

    private void initComponent() {
        toolbar = findViewById(R.id.toolbar);

        listViewInvitee = findViewById(R.id.list_view_invitee);

        // 初始化监听
        initClickListener();
    }

    private void initClickListener() {
        // 设置toolbar的点击监听
        toolbar.setNavigationOnClickListener(v -> {
            // Taps that come too soon after the last one are dropped, so a double tap cannot
            // finish the activity twice.
            if (CalculateUtils.isFastDoubleClick()) {
                return;
            }
            this.finish();
        });
        // 设置受邀人的点击监听
        listViewInvitee.setOnItemClickListener((parent, view, position, id) -> {
            ListView listView = (ListView) parent;
            InviteeListAdapter inviteeListAdapter = (InviteeListAdapter) listView.getAdapter();
            // The item comes from the adapter set in initAdapterData, so the position maps
            // straight to the invitees list.
            Invitation invitation = (Invitation) inviteeListAdapter.getItem(position);

            Intent intent = new Intent(this, InvitationInfoActivity.class);
            intent.putExtra("canBack", true);
            // 将序列化对象存入单例中
            IntentUtils.getInstance().putObjectExtra(invitation);

            // Request code 1 is the one onActivityResult checks for.
            startActivityForResult(intent, 1);
        });
    }

    private void initAdapterData(List<Invitation> invitees) {
        // Each call sets a new adapter, so a reload replaces the list rather than adding to it.
        InviteeListAdapter inviteeListAdapter = new InviteeListAdapter(this, invitees);
        listViewInvitee.setAdapter(inviteeListAdapter);

        if (invitees.size() == 0) {
            ToastUtils.showMsg(this, res.getString(R.string.invitation_is_empty), Toast.LENGTH_LONG);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 1 is treated as a delete and 2 as an add. Both call initData again, which
        // checks the token once more, resets the toolbar and fetches the list anew.
        if (1 == requestCode && 1 == resultCode) {
            // 删除成功
            String msg = res.getString(R.string.delete_successful);
            initData();
            ToastUtils.showMsg(this, msg, Toast.LENGTH_LONG);
        }
        if (1 == requestCode && 2 == resultCode) {
            String msg = res.getString(R.string.add_successful);
            initData();
            ToastUtils.showMsg(this, msg, Toast.LENGTH_LONG);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 关闭当前添加的Activity
        CloseActivityUtils.removeActivity(this);
    }

}
