/*
 * Shows the privacy policy page in a WebView under a toolbar whose back icon closes the screen.
 * onCreate inflates the layout, looks up the views, sets the toolbar icon and title, then loads a
 * Chinese or English page chosen by LanguageUtils.isChinese. The activity registers itself with
 * CloseActivityUtils on creation and removes itself again in onDestroy.
 */
package com.landetix.mpd.ui.login;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.landetix.mpd.R;
import com.landetix.mpd.utils.common.CalculateUtils;
import com.landetix.mpd.utils.common.CloseActivityUtils;
import com.landetix.mpd.utils.common.ContextWrapperUtils;
import com.landetix.mpd.utils.common.LanguageUtils;
import com.landetix.mpd.utils.data.MyWebChromeClient;

public class WebViewActivity extends AppCompatActivity {
    private Toolbar toolbar;
    private WebView webView;


    @Override
    protected void attachBaseContext(Context newBase) {
        // Installs the context returned by ContextWrapperUtils.wrap as the base before onCreate
        // runs, so later resource lookups go through that wrapped context.
        super.attachBaseContext(ContextWrapperUtils.wrap(newBase));
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.web_view_activity);
        CloseActivityUtils.addActivity(this);
        // The layout must be set first because findViewById finds nothing before it, and
        // initComponent must run before initData and loadWeb, which both dereference the toolbar
        // and webView fields it fills.
        initComponent();
        initData();
        loadWeb();
    }


    private void initData() {
        // 获取本地语言对应的string.xml的对象
        Resources resources = getResources();
        toolbar.setNavigationIcon(R.drawable.btn_back);
        // 在标题栏显示页面标题
        TextView txtTitle = findViewById(R.id.txt_toolbar_title);
        txtTitle.setText(resources.getString(R.string.txt_webview_privacy_policy));
    }

    /**
     * 加载网页
     */
    private void loadWeb() {
        WebSettings mWebSettings = this.webView.getSettings();
        mWebSettings.setJavaScriptEnabled(true);
        webView.setWebChromeClient(new MyWebChromeClient());
        String url;
        // Chinese locales get the Chinese policy page; every other language falls back to the
        // English one.
        if (LanguageUtils.isChinese(WebViewActivity.this)) {
            url = "http://docs.example/privacy-policy.html";
        } else {
            url = "http://docs.example/en-us-privacy-policy.html";
        }
        // 访问页面的网址，必须要以「https://」或者「http://」开头，否则会加载网页失败
        webView.loadUrl(url);
    }

    /**
     * 初始化元素
     */
    private void initComponent() {
        webView = findViewById(R.id.web_view);
        toolbar = findViewById(R.id.toolbar);
        initClickListener();
    }

    /**
     * 初始化监听器
     */
    private void initClickListener() {
        toolbar.setNavigationOnClickListener(view -> {
            if (!CalculateUtils.isFastDoubleClick()) { // 如果不是快速点击
                finish();
            }
        });
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        CloseActivityUtils.removeActivity(this);
    }
}
