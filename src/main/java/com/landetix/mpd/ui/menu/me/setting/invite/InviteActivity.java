/*
 * Form for inviting a person to a site. It collects a phone number with a region prefix, a site, a
 * role, a department, a position and a name, then posts them as an InvitationV0. initData fills
 * the site spinner from the token's administrator sites, preselecting the one whose alias matches
 * the stored site name, and fills the role spinner from the R.array.role resource. The spinner
 * listeners keep selectedSiteId and role in fields that the post button reads later. The prefix is
 * picked in CountryRegionActivity under request code 86. On post, the inputs are validated, the
 * siteId extra and the token are checked, and success finishes the activity.
 */
package com.landetix.mpd.ui.menu.me.setting.invite;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.landetix.mpd.R;
import com.landetix.mpd.entity.invitation.InvitationV0;
import com.landetix.mpd.entity.site.LiteSiteRole;
import com.landetix.mpd.entity.utils.Result;
import com.landetix.mpd.service.IInvitationService;
import com.landetix.mpd.service.impl.InvitationServiceImpl;
import com.landetix.mpd.ui.login.CountryRegionActivity;
import com.landetix.mpd.utils.common.CalculateUtils;
import com.landetix.mpd.utils.common.CloseActivityUtils;
import com.landetix.mpd.utils.common.ContextWrapperUtils;
import com.landetix.mpd.utils.common.FileUtils;
import com.landetix.mpd.utils.common.MySocketTimeoutException;
import com.landetix.mpd.utils.common.StringFormatterUtils;
import com.landetix.mpd.utils.common.ThreadUtils;
import com.landetix.mpd.utils.common.ToastUtils;
import com.landetix.mpd.utils.data.TokenUtils;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class InviteActivity extends AppCompatActivity {
    private static final String TAG = InviteActivity.class.getSimpleName();

    /**
     * Scrolled to the bottom when the department field is touched, so that field is not hidden
     * behind the keyboard.
     */
    private ScrollView mScrollview;

    private Resources res;

    private Toolbar toolbar;

    private Button btnPost;
    /**
     * 点击选择地区
     */
    private LinearLayout llAreaCode;
    /**
     * 显示前缀,比如+86
     */
    private TextView prefix;
    /**
     * 填写手机号
     */
    private EditText editTextMobilePhone;
    /**
     * 输入部门：
     */
    private EditText editTextDepartment;
    /**
     * 输入职位：
     */
    private EditText editTextPosition;
    /**
     * 输入姓名：
     */
    private EditText editTextName;

    private Spinner spinnerRole;
    private Spinner spinnerSite;


    /**
     * 从文件中获得的token
     */
    private String token;
    /**
     * 国家区号
     */
    private String areaCode;

    //site's id from intent
    private String siteId;
    /**
     * Set only by the site spinner's listener, and used in both the request URL and the request
     * body; siteId from the intent is only checked for presence.
     */
    private String selectedSiteId;

    //site's name to spinner
    private Map<String, String> sitesMap;

    /**
     * 将角色的别名转化为可识别的name
     */
    private String role;

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ContextWrapperUtils.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.invite_activity);
        CloseActivityUtils.addActivity(this);

        Intent intent = getIntent();
        // Null when the extra is absent, and the post handler then refuses to send.
        siteId = intent.getStringExtra("siteId");
        res = this.getResources();

        // 初始化组件
        initComponent();
        // initData reads the prefix, toolbar and spinners, so initComponent has to run before it.
        initData();
    }

    private void initComponent() {
        mScrollview = findViewById(R.id.mScrollview);
        toolbar = findViewById(R.id.toolbar);
        btnPost = findViewById(R.id.btn_post);
        llAreaCode = findViewById(R.id.ll_area_code);
        prefix = findViewById(R.id.prefix);
        editTextMobilePhone = findViewById(R.id.editText_mobile_phone);

        spinnerSite = findViewById(R.id.spinner_site);
        spinnerRole = findViewById(R.id.spinner_role);
        editTextDepartment = findViewById(R.id.editText_department);
        editTextPosition = findViewById(R.id.editText_position);
        editTextName = findViewById(R.id.editText_name);

        initClickListener();
    }

    private void initData() {
        // 初始化国家码
        areaCode = prefix.getText().toString();

        // 从文件中得到token
        token = FileUtils.getToken(this);

        // 初始化toolbar
        toolbar.setNavigationIcon(R.drawable.btn_back);
        TextView title = findViewById(R.id.txt_toolbar_title);
        title.setText(res.getString(R.string.txt_invite));

        // Compared with each site alias to choose the starting selection. If nothing matches,
        // index 0 stays selected.
        String siteName = FileUtils.getSite(this);
        Log.d(TAG, StringFormatterUtils.format("当前站点简称:", siteName));

        List<LiteSiteRole> liteSiteRoles = TokenUtils.getSitesOfAdministrator(token, this);
        Log.d(TAG, StringFormatterUtils.format("具备管理员的站点", liteSiteRoles.toString()));
        // Filled in the same order as sitesMap, so a spinner position names the same site in both.
        String[] sites = new String[liteSiteRoles.size()];
        sitesMap = new LinkedHashMap<>();
        int currentSiteIndex = 0;
        for (int i = 0; i < liteSiteRoles.size(); i++) {
            LiteSiteRole liteSiteRole = liteSiteRoles.get(i);
            String alias = liteSiteRole.getAlias();
            // Keyed by id, so two sites sharing an alias keep separate entries. Insertion order is
            // kept, so onItemSelected finds the id by spinner position.
            sitesMap.put(liteSiteRole.getId(), alias);
            sites[i] = liteSiteRole.getAlias();

            // The loop does not break, so the last match wins. With aliases [A, B, A] and siteName
            // A, index 2 is selected.
            if (siteName.equals(alias)) {
                currentSiteIndex = i;
            }
        }
        spinnerSite.setAdapter(new ArrayAdapter<>(this, R.layout.custom_spiner_text_item, sites));
        // The site listener registered in initComponent reports this selection, which gives
        // selectedSiteId its first value.
        spinnerSite.setSelection(currentSiteIndex);

        String[] roles = res.getStringArray(R.array.role);
        // The role listener turns the chosen label into the role name sent in the request.
        spinnerRole.setAdapter(new ArrayAdapter<>(this, R.layout.custom_spiner_text_item, roles));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a return from the region picker under code 86 with result 86 is handled, and
        // "regionCode" becomes both the stored prefix and the shown text.
        if (86 == requestCode && 86 == resultCode) {
            areaCode = data.getStringExtra("regionCode");
            prefix.setText(areaCode);
        }
    }

    private void initClickListener() {
        /**
         * 点击选择国家和区域按钮
         */
        llAreaCode.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (CalculateUtils.isFastDoubleClick()) {
                    return;
                }
                Intent intent = new Intent(InviteActivity.this, CountryRegionActivity.class);
                intent.putExtra("needSaveAreaCode", false);
                // Request code 86 pairs with the check in onActivityResult.
                startActivityForResult(intent, 86);
            }
        });

        // 当用户touchTextArea时，自动滚动到最下方
        editTextDepartment.setOnTouchListener((v, event) -> {
            // The listener returns true and so consumes the touch, which is why it does the
            // focusing itself: it scrolls, requests focus and, on API 23 and up, asks for the
            // keyboard.
            mScrollview.fullScroll(View.FOCUS_DOWN);
            editTextDepartment.requestFocus();

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                // A flag of 1 is the value of InputMethodManager.SHOW_IMPLICIT.
                imm.showSoftInput(editTextDepartment, 1);
            }
            return true;// 返回true避免光标消失
        });

        // 设置toolbar的点击监听
        toolbar.setNavigationOnClickListener(v -> {
            if (CalculateUtils.isFastDoubleClick()) {
                return;
            }
            this.finish();
        });

        spinnerSite.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The label is only logged, and the id is found by position below.
                String s = (String) parent.getItemAtPosition(position);
                Log.d(TAG, StringFormatterUtils.format("所选择站点是", s));
                Set<Map.Entry<String, String>> entries = sitesMap.entrySet();
                int index = 0;
                // Walks the entries in insertion order and counts up to the spinner position. For
                // example, position 2 takes the key of the third entry.
                for (Map.Entry entry : entries) {
                    String siteId = (String) entry.getKey();
                    String siteName = (String) entry.getValue();
                    Log.d(TAG, StringFormatterUtils.format("siteId", siteId, "siteName", siteName));
                    if (index++ == position) {
                        selectedSiteId = siteId;
                        break;
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        spinnerRole.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                String[] roles = res.getStringArray(R.array.role);
                // Needs exactly three roles; any other count leaves role as it was.
                if (roles == null || roles.length != 3) {
                    return;
                }
                String selectRole = (String) parent.getItemAtPosition(position);
                String administrator = roles[0];
                String operator = roles[1];
                // A null label leaves role unchanged. The first label maps to "administrator", the
                // second to "operator", and any other, the third, to "viewer".
                if (selectRole == null) {

                } else if (selectRole.equals(administrator)) {
                    role = "administrator";
                } else if (selectRole.equals(operator)) {

                    role = "operator";
                } else {
                    role = "viewer";
                }


            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        /**
         * 设置发表监听
         */
        btnPost.setOnClickListener(v -> {
            if (CalculateUtils.isFastDoubleClick()) {
                return;
            }
            String mobilePhone = editTextMobilePhone.getText().toString().trim();
            String role = this.role;


            String department = editTextDepartment.getText().toString().trim();
            String position = editTextPosition.getText().toString().trim();
            String name = editTextName.getText().toString().trim();
            // 检测输入是否合法
            if (!isValidation(mobilePhone, department, position, name)) {
                return;
            }
            if (siteId == null || siteId.isEmpty()) {
                ToastUtils.showMsg(this, res.getString(R.string.request_error), Toast.LENGTH_LONG);
                ThreadUtils.threadSleepOneSecond();
                return;
            }
            // Same token rule as elsewhere: a null token passes, and only a rejected non-null
            // token finishes all activities.
            if (token != null && !TokenUtils.isValidate(token)) {
                setResult(RESULT_OK);
                CloseActivityUtils.finishAllActivity();
                return;
            }

            // The path ends in companies/{selectedSiteId}/invite, so the site comes from the
            // spinner and not from the intent extra.
            StringBuilder url = new StringBuilder("https://api.invite-service.example/").append("api/companies/")
                    .append(selectedSiteId).append("/invite");
            // 整理数据

            mobilePhone = areaCode + mobilePhone;
            InvitationV0 invitationV0 = new InvitationV0(mobilePhone, selectedSiteId, role, department, position, name);
            IInvitationService iInvitationService = new InvitationServiceImpl();
            try {
                Result<String> result = iInvitationService.addInvitation(url.toString(), invitationV0, token);
                String msg;
                // A null result gets a generic failure toast and a one-second sleep, and the form
                // stays open.
                if (result == null) {
                    // 添加失败
                    msg = res.getString(R.string.error_failed);
                    ToastUtils.showMsg(this, msg, Toast.LENGTH_LONG);
                    ThreadUtils.threadSleepOneSecond();
                    return;
                }
                if (result.isSucceed()) {
                    // 添加成功
                    msg = res.getString(R.string.post_successful);
                    // Only success closes the form; on failure it stays open with the inputs kept
                    // for a retry.
                    finish();
                } else {
                    msg = res.getString(R.string.post_failed);
                }

                ToastUtils.showMsg(this, msg, Toast.LENGTH_LONG);
            } catch (MySocketTimeoutException e) {
                ToastUtils.showMsg(this, res.getString(R.string.request_timeout), Toast.LENGTH_LONG);
                // 线程休眠
                ThreadUtils.threadSleepOneSecond();
            }
        });
    }

    /**
     * 检测输入是否合法
     *
     * @param mobilePhone 手机号
     * @param department  部门
     * @param position    职位
     * @param name        姓名
     * @return 输入是否合法
     */
    private boolean isValidation(String mobilePhone, String department, String position, String name) {
        // The fields are already trimmed, so input made only of whitespace counts as empty. Only
        // the first empty field, in the order phone, department, position, name, is reported.
        if (mobilePhone.isEmpty()) {
            checkEmpty(R.string.txt_mobile_phone);
            return false;
        }

        if (department.isEmpty()) {
            checkEmpty(R.string.txt_department);
            return false;
        }

        if (position.isEmpty()) {
            checkEmpty(R.string.txt_position);
            return false;
        }

        if (name.isEmpty()) {
            checkEmpty(R.string.txt_name);
            return false;
        }

        return true;
    }

    /**
     * 显示提示
     *
     * @param content 为空的输入项名称的资源id
     */
    private void checkEmpty(int content) {
        // content is the string id of the field's label, and the label is put into the
        // editText_isEmpty format string.
        String editText = res.getString(content);
        ToastUtils.showMsg(this, String.format(res.getString(R.string.editText_isEmpty), editText), Toast.LENGTH_LONG);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Pairs with addActivity in onCreate.
        CloseActivityUtils.removeActivity(this);
    }
}
