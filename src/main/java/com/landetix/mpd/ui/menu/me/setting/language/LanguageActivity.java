/*
 * Lets the user pick Chinese or English with two radio buttons and stores the choice when Save is
 * pressed. initData checks the button that matches LanguageUtils.getLanguage, and the group's
 * listener keeps isChinese in step with the checked button. The Save handler maps isChinese to
 * "zh" or "en" for handleLanguage, which persists the choice and closes the screen with result 1.
 */
package com.landetix.mpd.ui.menu.me.setting.language;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.landetix.mpd.R;
import com.landetix.mpd.utils.common.CalculateUtils;
import com.landetix.mpd.utils.common.CloseActivityUtils;
import com.landetix.mpd.utils.common.ContextWrapperUtils;
import com.landetix.mpd.utils.common.FileUtils;
import com.landetix.mpd.utils.common.LanguageUtils;

/**
 * 语言界面控制器
 *
 */
public class LanguageActivity extends AppCompatActivity {


    private Toolbar toolbar;
    private RadioGroup rgLanguage;
    private RadioButton rdEn, rdZh;
    private Button btnSave;
    private Resources res;
    /**
     * True means "zh" is saved on Save and false means "en"; initData overwrites this default
     * before the user can act.
     */
    private boolean isChinese= true;

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ContextWrapperUtils.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.language_activity);
        CloseActivityUtils.addActivity(this);
        res = getResources();
        initComponent();
        initData();
    }

    /**
 *
 * 组件初始化
 *
 */
    private void initComponent() {

        toolbar = findViewById(R.id.toolbar);
        rgLanguage = findViewById(R.id.rg_language);
        btnSave = findViewById(R.id.btn_save);
        rdZh = findViewById(R.id.rd_zh);
        rdEn = findViewById(R.id.rd_en);
        initClickListener();
    }

/**
 *
 * 组件点击事件监听
 *
 */
    private void initClickListener() {
        toolbar.setNavigationOnClickListener(view -> {
            //防止occasional double click
            if (!CalculateUtils.isFastDoubleClick()) {
                finish();
            }
        });

        //切换语言
        this.rgLanguage.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Ids other than the two radio buttons leave isChinese unchanged, including -1
                // when the group is cleared.
                if (checkedId == R.id.rd_zh) {
                    isChinese = true;
                } else if (checkedId == R.id.rd_en) {
                    isChinese = false;
                }
            }
        });

        this.btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isChinese) {
                    handleLanguage("zh");

                } else {
                    handleLanguage("en");
                }
            }
        });
    }

    /**
 *
 * 处理语言切换
 *
 */
    private void handleLanguage(String language) {


        // The choice is saved before recreate(), which rebuilds the activity and runs
        // attachBaseContext again.
        FileUtils.saveLanguage(LanguageActivity.this, language);
        recreate();
        // Result code 1 goes to whichever screen started this one for a result.
        setResult(1);
        finish();
    }


    /**
 *
 * 数据初始化
 *
 */
    private void initData() {
        toolbar.setNavigationIcon(R.drawable.btn_back);
        TextView txtToolbarTitle = findViewById(R.id.txt_toolbar_title);
        txtToolbarTitle.setText(res.getString(R.string.txt_language));
        String language = LanguageUtils.getLanguage(this);
        // Any value other than "zh", null included, selects English. The group listener is already
        // set by initComponent, so setChecked also fires it, and isChinese is assigned the same
        // value by both paths.
        if("zh".equals(language)) {
            rdZh.setChecked(true);
            isChinese = true;
        } else {
            rdEn.setChecked(true);
            isChinese = false;
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        CloseActivityUtils.removeActivity(this);
    }
}
