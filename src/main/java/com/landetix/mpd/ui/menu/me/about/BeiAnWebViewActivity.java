/*
 * Displays a fixed web page in a WebView with JavaScript enabled and copies the current page's
 * title into the toolbar. onCreate finds the views, sets the toolbar back handler and then calls
 * loadWeb. loadWeb installs a chrome client whose onReceivedTitle reads the title of the current
 * history item and passes it to initData, which sets the back icon and the title text. Debugging
 * of web contents is turned on only when the app is built as debuggable.
 */
package com.landetix.mpd.ui.menu.me.about;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.os.Bundle;
import android.webkit.WebBackForwardList;
import android.webkit.WebHistoryItem;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.landetix.mpd.R;
import com.landetix.mpd.utils.common.CalculateUtils;
import com.landetix.mpd.utils.common.CloseActivityUtils;
import com.landetix.mpd.utils.common.ContextWrapperUtils;
import com.landetix.mpd.utils.data.MyWebChromeClient;

public class BeiAnWebViewActivity extends AppCompatActivity {

    private WebView webView;
    private Toolbar toolbar;

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ContextWrapperUtils.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bei_an_web_view);

        // 将Activity放入Stack中
        CloseActivityUtils.addActivity(this);

        // This must run before loadWeb, which uses the webView field.
        initComponent();

        loadWeb();

    }

    /**
     * Runs each time a page reports a title, so the toolbar shows no title and no back icon until
     * the first title arrives.
     */
    private void initData(String title) {
        toolbar.setNavigationIcon(R.drawable.btn_back);
        ((TextView) findViewById(R.id.txt_toolbar_title)).setText(title);
    }

    private void loadWeb(){
        webView.getSettings().setJavaScriptEnabled(true);

        // The title passed to the callback is ignored; getWebTitle reads it from the history list
        // instead.
        webView.setWebChromeClient(new MyWebChromeClient(){
            @Override
            public void onReceivedTitle(WebView view, String title) {
                // 用当前页面的标题作为Toolbar标题
                getWebTitle();
            }
        });

        // Both conditions must hold: the API level is at least KITKAT, and the application flags
        // include FLAG_DEBUGGABLE.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
                && (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            WebView.setWebContentsDebuggingEnabled(true);
        }

        webView.loadUrl("https://beian.miit.gov.cn");
    }


    private void getWebTitle(){
        // The back-forward list is taken as a snapshot; when there is no current item yet, the
        // toolbar title is left unchanged.
        WebBackForwardList mWebBackForwardList = webView.copyBackForwardList();
        WebHistoryItem mWebHistoryItem = mWebBackForwardList.getCurrentItem();

        if (null != mWebHistoryItem){

            String title = mWebHistoryItem.getTitle();
            initData(title);
        }
    }


    private void initComponent(){
        webView = findViewById(R.id.web_view);
        // Toolbar
        toolbar = findViewById(R.id.toolbar);
        // The navigation listener can be set only once the toolbar field is filled in on the line
        // above.
        initClickListener();
    }

    private void initClickListener() {
        // Toolbar
        toolbar.setNavigationOnClickListener(view -> {
            if (!CalculateUtils.isFastDoubleClick()) {
                // 关闭Activity
                finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // 将Activity移出Stack
        CloseActivityUtils.removeActivity(this);
    }
}
