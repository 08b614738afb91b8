/*
 * Lets the signed-in user set a new password. The two fields are checked live as the user types,
 * checked again on Save, and only then sent with the stored token to the password endpoint.
 * onCreate inflates the layout, then initComponent finds the views and wires every listener, then
 * initData sets up the toolbar. The listeners share one error line through showError and
 * hideErrorMessage, and each eye icon keeps its mask state in its own boolean field. On a
 * successful update the new password is encrypted and stored locally on API 26 and up, and then
 * the screen closes.
 */
package com.landetix.mpd.ui.menu.me.setting.password;

import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.landetix.mpd.R;
import com.landetix.mpd.entity.login.Account;
import com.landetix.mpd.entity.utils.Result;
import com.landetix.mpd.service.IUserService;
import com.landetix.mpd.service.impl.UserServiceImpl;
import com.landetix.mpd.utils.common.CalculateUtils;
import com.landetix.mpd.utils.common.CloseActivityUtils;
import com.landetix.mpd.utils.common.ContextWrapperUtils;
import com.landetix.mpd.utils.common.FileUtils;
import com.landetix.mpd.utils.common.LogUtils;
import com.landetix.mpd.utils.common.MySocketTimeoutException;
import com.landetix.mpd.utils.common.PasswordUtils;
import com.landetix.mpd.utils.common.ThreadUtils;
import com.landetix.mpd.utils.common.ToastUtils;

/**
 * 修改密码页面
 */
public class PasswordActivity extends AppCompatActivity {
    private static final String TAG = PasswordActivity.class.getSimpleName();
    private LinearLayout llRoot;
    private Toolbar toolbar;
    private EditText editTextNewPassword;
    private EditText editTextConfirmPassword;
    private Button btnSave;
    private TextView txtError;
    private ImageView ivNewPwd;
    private ImageView ivConfirmPwd;
    /**
     * Cached in onCreate before any listener can run; every message and error text on this screen
     * is read through it.
     */
    private Resources res;




    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ContextWrapperUtils.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.password_activity);

        //　添加Activity到堆栈
        CloseActivityUtils.addActivity(this);

        // res must be set before initComponent and initData, because the listeners wired there and
        // the toolbar title both read strings through it.
        res = getResources();
        // initComponent runs before initData because initData sets the icon on the toolbar field
        // that initComponent assigns.
        initComponent();
        initData();

    }

    private void initData() {
        toolbar.setNavigationIcon(R.drawable.btn_back);
        // 设置标题
        TextView txtToolbarTitle = this.findViewById(R.id.txt_toolbar_title);
        txtToolbarTitle.setText(res.getString(R.string.txt_password_management));

    }

    private void initComponent() {
        llRoot = findViewById(R.id.ll_root);
        toolbar = this.findViewById(R.id.toolbar);
        btnSave = findViewById(R.id.btn_save);
        txtError = findViewById(R.id.txt_error);
        editTextNewPassword = findViewById(R.id.editText_new_password);
        editTextConfirmPassword = findViewById(R.id.editText_confirm_password);
        ivNewPwd = findViewById(R.id.iv_new_pwd);
        ivConfirmPwd = findViewById(R.id.iv_confirm_pwd);
        // Listeners are attached only after every view field above is assigned, since the handlers
        // read those fields.
        initClickListener();
    }

    private void initClickListener() {
        // 返回设置界面
        toolbar.setNavigationOnClickListener(v -> {
            // Closes the screen only when CalculateUtils.isFastDoubleClick() returns false for
            // this tap.
            if (!CalculateUtils.isFastDoubleClick()) {
                PasswordActivity.this.finish();
            }
        });

        // 保存
        btnSave.setOnClickListener(v -> {
            if (!CalculateUtils.isFastDoubleClick()) {
                Log.d(TAG, "更新保存密码");
                // 清除错误信息
                hideErrorMessage();

                String newPassword = editTextNewPassword.getText().toString();
                String confirmPassword = editTextConfirmPassword.getText().toString();


                // The checks run in a fixed order and stop at the first failure, which goes both
                // to the error line and to a long toast: empty new password, new password too
                // short, empty confirmation, confirmation too short, then mismatch. For example,
                // new "abc123" with confirm "abc12" passes the first three checks and fails the
                // length check on the confirmation, so the mismatch message is never reached.
                if (TextUtils.isEmpty(newPassword)) {
                    String text = String.format(res.getString(R.string.editText_isEmpty), res.getString(R.string.txt_new_password));
                    showError(text);
                    ToastUtils.showMsg(PasswordActivity.this, text, Toast.LENGTH_LONG);
                    return;
                }
                // The minimum is 6 characters counted by String.length(), so "12345" is rejected
                // and "123456" passes.
                if (newPassword.length() < 6) {
                    String text = res.getString(R.string.txt_new_password_length_invalid);
                    showError(text);
                    ToastUtils.showMsg(PasswordActivity.this, text, Toast.LENGTH_LONG);
                    return;
                }

                if (TextUtils.isEmpty(confirmPassword)) {
                    String text = String.format(res.getString(R.string.editText_isEmpty), res.getString(R.string.txt_confirm_password));
                    showError(text);
                    ToastUtils.showMsg(PasswordActivity.this, text, Toast.LENGTH_LONG);
                    return;
                }

                if (confirmPassword.length() < 6) {
                    String text = res.getString(R.string.txt_confirm_password_length_invalid);
                    showError(text);
                    ToastUtils.showMsg(PasswordActivity.this, text, Toast.LENGTH_LONG);
                    return;
                }

                if (!newPassword.equals(confirmPassword)) {
                    String text = res.getString(R.string.txt_password_not_same);
                    showError(text);
                    ToastUtils.showMsg(PasswordActivity.this, text, Toast.LENGTH_LONG);
                    return;
                }

                // 修改密码
                String token = FileUtils.getToken(PasswordActivity.this);
                // Only the new password goes into the Account body; the token read from FileUtils
                // is passed alongside it for the request.
                StringBuilder url = new StringBuilder("https://backend.example/").append("api/mine/password/");
                Account account = new Account(newPassword);
                IUserService iUserService = new UserServiceImpl();
                try {
                    // The call runs inside this click handler and returns its Result directly; a
                    // null Result is handled the same way as a failed one.
                    Result<String> result = iUserService.updatePassword(url.toString(), account, token);
                    String msg = null;
                    if (result != null) {
                        if (result.isSucceed()) {
                            msg = res.getString(R.string.update_successful);
                            try {
                                // 若不报错, 则保存密码
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                    String encrypt = PasswordUtils.encrypt(newPassword);
                                    Log.d(TAG, "修改密码界面, 密码已加密");
                                    FileUtils.savePassword(PasswordActivity.this, encrypt);

                                }
                            } catch (Exception exception) {
                                String logMsg = LogUtils.getErrorMessage(exception.getMessage());
                                // Any failure while encrypting or saving is logged. The server has
                                // already accepted the change, so finish() and the toast still follow.
                                Log.e(TAG, logMsg);
                            }
                            // The screen is finished here, and the success toast at the end of
                            // this block is still shown afterwards.
                            PasswordActivity.this.finish();
                        } else {
                            // A failed or null result leaves the screen open with both fields as
                            // typed, so the user can try again.
                            msg = res.getString(R.string.update_failed);
                        }
                    } else {
                        msg = res.getString(R.string.update_failed);
                    }
                    // Every branch above assigns msg before this point, so the toast always has
                    // text.
                    ToastUtils.showMsg(PasswordActivity.this, msg, Toast.LENGTH_LONG);
                } catch (MySocketTimeoutException e) {
                    // On MySocketTimeoutException the screen stays open with a timeout toast, and
                    // then the handler pauses through ThreadUtils.threadSleepOneSecond().
                    ToastUtils.showMsg(PasswordActivity.this, res.getString(R.string.request_timeout), Toast.LENGTH_LONG);
                    ThreadUtils.threadSleepOneSecond();
                }

            }

        });

        // 监听输入框的改变事件
        editTextNewPassword.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Runs on every keystroke in the new-password field and compares it with the
                // current text of the confirmation field.
                String currentNewPassword = s.toString();

                String currentConfirmPassword = editTextConfirmPassword.getText().toString();

                // A length under 6 is reported before any mismatch, and an empty field also counts
                // as too short. A mismatch is reported only when the confirmation is non-empty, so
                // new "abcdef" with an empty confirmation hides the error.
                if (currentNewPassword.length() < 6) {
                    String text = res.getString(R.string.txt_new_password_length_invalid);
                    showError(text);
                    // 在这里, 按照新密码的规则来提示, 如果长度不足, 则提示长度错误的错误信息
                } else if (!currentNewPassword.equals(currentConfirmPassword) && !currentConfirmPassword.isEmpty()) {
                    // 如果新密码与确认密码不一致, 则提示密码不一致的错误信息
                    String text = res.getString(R.string.txt_password_not_same);
                    showError(text);
                } else {
                    // 否则隐藏错误信息
                    hideErrorMessage();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // 监听输入框的改变事件
        editTextConfirmPassword.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Mirrors the new-password watcher with the roles swapped. With confirm "abcdef",
                // new "abcdeg" shows the mismatch text, while an empty new password hides the
                // error. Both watchers write to the same error line, so it reflects whichever
                // field changed last.
                String currentConfirmPassword = s.toString();

                String currentNewPassword = editTextNewPassword.getText().toString();

                if (currentConfirmPassword.length() < 6) {
                    // 如果长度不足, 则提示长度错误的错误信息
                    String text = res.getString(R.string.txt_confirm_password_length_invalid);
                    showError(text);
                } else if (!currentNewPassword.equals(currentConfirmPassword) && !currentNewPassword.isEmpty()) {
                    // 如果新密码与确认密码不一致, 则提示密码不一致的错误信息
                    String text = res.getString(R.string.txt_password_not_same);
                    showError(text);
                } else {
                    // 否则隐藏错误信息
                    hideErrorMessage();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });


        // 点击空白处隐藏软键盘
        llRoot.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // 隐藏软键盘
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                // The touched view's window token tells the input method which window's keyboard
                // to close.
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                // Returning false leaves the touch unconsumed, so child views and normal touch
                // handling still receive it.
                return false;
            }
        });


        // isNewPwdHideFirst starts false, so the first tap takes the else branch, showing the
        // close icon and masking the text with PasswordTransformationMethod. It then flips the
        // flag, so the next tap shows plain text with the open icon.
        ivNewPwd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 密码显示与隐藏
                if (isNewPwdHideFirst) {// 显示
                    ivNewPwd.setImageResource(R.drawable.open);
                    HideReturnsTransformationMethod method = HideReturnsTransformationMethod.getInstance();
                    editTextNewPassword.setTransformationMethod(method);
                    isNewPwdHideFirst = false;
                } else {// 隐藏

                    ivNewPwd.setImageResource(R.drawable.close);
                    PasswordTransformationMethod method = PasswordTransformationMethod.getInstance();
                    editTextNewPassword.setTransformationMethod(method);
                    isNewPwdHideFirst = true;
                }

                // 设置光标的位置
                int length = editTextNewPassword.getText().toString().length();

                // Moves the cursor after the last character once the transformation method has
                // been swapped.
                editTextNewPassword.setSelection(length);
            }
        });

        // 小眼睛
        ivConfirmPwd.setOnClickListener(new View.OnClickListener() {
            // Works the same way as the new-password toggle, but with its own flag, so the two eye
            // icons switch independently.
            @Override
            public void onClick(View v) {
                // 密码显示与隐藏
                if (isConfirmPwdHideFirst) {// 显示
                    ivConfirmPwd.setImageResource(R.drawable.open);
                    HideReturnsTransformationMethod method = HideReturnsTransformationMethod.getInstance();
                    editTextConfirmPassword.setTransformationMethod(method);
                    isConfirmPwdHideFirst = false;
                } else {// 隐藏
                    ivConfirmPwd.setImageResource(R.drawable.close);
                    PasswordTransformationMethod method = PasswordTransformationMethod.getInstance();
                    editTextConfirmPassword.setTransformationMethod(method);
                    isConfirmPwdHideFirst = true;
                }

                // 设置光标的位置
                int length = editTextConfirmPassword.getText().toString().length();
                editTextConfirmPassword.setSelection(length);
            }
        });


    }

    /**
     * 隐藏错误信息
     */
    private void hideErrorMessage() {
        // GONE also releases the space the error line takes up in the layout.
        txtError.setVisibility(View.GONE);
    }

    /**
     * 显示错误信息
     *
     * @param text 错误信息
     */
    private void showError(String text) {
        // Each call replaces whatever message was shown before.
        txtError.setVisibility(View.VISIBLE);
        txtError.setText(text);
    }


    // 小眼睛开关
    private boolean isNewPwdHideFirst = false;
    /**
     * Both flags start false. Each eye-icon click reads and flips its own flag, so the flag
     * records whether the last tap masked its field.
     */
    private boolean isConfirmPwdHideFirst = false;

    @Override
    protected void onDestroy() {
        // Unregisters from CloseActivityUtils, pairing with addActivity in onCreate.
        super.onDestroy();
        //　删除指定Activity
        CloseActivityUtils.removeActivity(this);
    }
}
