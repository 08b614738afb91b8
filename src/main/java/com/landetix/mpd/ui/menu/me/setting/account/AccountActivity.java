/*
 * Shows the account-management screen, whose one action is logging out after a confirmation
 * dialog. onCreate registers the activity with CloseActivityUtils, binds views and listeners in
 * initComponent, then sets the toolbar icon and title in initData. Confirming the dialog sends the
 * logout request with the stored token. On success it deletes the stored token, phone number,
 * password and site, leaves a "cancellation" marker in the IntentUtils singleton, starts
 * LoginActivity, shuts down the thread pool and finishes every registered activity. onDestroy
 * removes the activity from the registry again.
 */
package com.landetix.mpd.ui.menu.me.setting.account;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.landetix.mpd.R;
import com.landetix.mpd.entity.utils.Result;
import com.landetix.mpd.service.IUserService;
import com.landetix.mpd.service.impl.UserServiceImpl;
import com.landetix.mpd.ui.login.LoginActivity;
import com.landetix.mpd.utils.common.CalculateUtils;
import com.landetix.mpd.utils.common.CloseActivityUtils;
import com.landetix.mpd.utils.common.ContextWrapperUtils;
import com.landetix.mpd.utils.common.FileUtils;
import com.landetix.mpd.utils.common.IntentUtils;
import com.landetix.mpd.utils.common.MySocketTimeoutException;
import com.landetix.mpd.utils.common.ThreadPoolExecutorUtils;
import com.landetix.mpd.utils.common.ThreadUtils;
import com.landetix.mpd.utils.common.ToastUtils;

public class AccountActivity extends AppCompatActivity {

    private static final String TAG = AccountActivity.class.getSimpleName();

    /**
     * Cached in onCreate before initComponent and initData run; both initData and the dialog read
     * strings through it.
     */
    private Resources res;

    private Toolbar toolbar;
    private TextView txtLogOut;

    @Override
    protected void attachBaseContext(Context newBase) {
        // The base context is wrapped before it reaches super, so resources and strings read by
        // this activity come from the wrapped context.
        super.attachBaseContext(ContextWrapperUtils.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.account_activity);
        CloseActivityUtils.addActivity(this);

        res = this.getResources();
        // initComponent must run first because initData uses the toolbar it assigns.
        initComponent();
        initData();
    }

    private void initData() {
        toolbar.setNavigationIcon(R.drawable.btn_back);

        TextView title = findViewById(R.id.txt_toolbar_title);
        title.setText(res.getString(R.string.txt_account_management));
    }

    private void initComponent() {
        toolbar = findViewById(R.id.toolbar);
        txtLogOut = findViewById(R.id.txt_log_out);
        initClickListener();
    }

    private void initClickListener() {
        toolbar.setNavigationOnClickListener(v -> {
            // The screen closes only when the tap is not a fast repeat, so a double tap cannot
            // call finish twice.
            if (!CalculateUtils.isFastDoubleClick()) {
                finish();
            }
        });

        txtLogOut.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Opening the dialog sends nothing; the logout request is sent only from the
                // dialog's confirm button.
                showDialog();
            }
        });
    }

    //显示对话框
    private void showDialog(){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(res.getString(R.string.txt_confirm_log_out))
                .setTitle(res.getString(R.string.info))
                .setIcon(R.drawable.info)
                .setPositiveButton(res.getString(R.string.txt_confirm), (dialog, i)->{
                    dialog.dismiss();
                    Log.d(TAG, "确定注销");

                    // The full endpoint is the base address followed by "api/accounts".
                    StringBuilder urlBuilder = new StringBuilder("https://api.app.example/").append("api/accounts");
                    // The stored token is passed on as read; no validity check is made here.
                    String token = FileUtils.getToken(AccountActivity.this);

                    IUserService userService = new UserServiceImpl();
                    try {
                        // There are three outcomes: a null result, a Result with a success flag,
                        // or a MySocketTimeoutException. Null and unsuccessful results show the
                        // same "log out failed" toast.
                        Result<String> result = userService.logOut(urlBuilder.toString(), token);
                        if (result == null) {
                            String info = res.getString(R.string.txt_log_out) + res.getString(R.string.failed);
                            ToastUtils.showMsg(AccountActivity.this, info, Toast.LENGTH_LONG);
                            ThreadUtils.threadSleepOneSecond();
                        } else {
                            if (result.isSucceed()) {
                                // All four stored values are cleared before LoginActivity starts.
                                // The thread pool is then shut down and every registered activity
                                // is finished, including this one, which was added in onCreate.
                                FileUtils.deleteToken(AccountActivity.this);
                                FileUtils.deletePhoneNumber(AccountActivity.this);
                                FileUtils.deletePassword(AccountActivity.this);
                                FileUtils.deleteSite(AccountActivity.this);
                                IntentUtils.getInstance().putObjectExtra("cancellation");
                                Intent intent = new Intent(AccountActivity.this, LoginActivity.class);
                                startActivity(intent);
                                Log.d(TAG, "关闭线程池");
                                ThreadPoolExecutorUtils.shutdown();
                                CloseActivityUtils.finishAllActivity();
                            } else {
                                String info = res.getString(R.string.txt_log_out) + res.getString(R.string.failed);
                                ToastUtils.showMsg(AccountActivity.this, info, Toast.LENGTH_LONG);
                                ThreadUtils.threadSleepOneSecond();
                            }
                        }
                    } catch (MySocketTimeoutException exception) {
                        // A timeout gets its own message instead of the generic failure text.
                        ToastUtils.showMsg(AccountActivity.this, res.getString(R.string.request_timeout), Toast.LENGTH_LONG);
                        ThreadUtils.threadSleepOneSecond();
                    }
                })
                .setNegativeButton(res.getString(R.string.txt_cancel), (dialog, i)->{
                    // Cancelling only closes the dialog and logs; stored data is left untouched.
                    dialog.dismiss();
                    Log.d(TAG, "取消注销");
                })
                .create()
                .show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with addActivity in onCreate so the registry does not keep a destroyed activity.
        CloseActivityUtils.removeActivity(this);
    }
}
