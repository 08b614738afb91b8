/*
 * Lists the companies the user belongs to and opens a detail screen for the one tapped. initData
 * checks the stored token, sets up the toolbar and fetches the sites through SiteUtils into a new
 * SiteListAdapter, which is given the stored current site. initData runs once from onCreate and
 * again whenever the detail screen returns result code 1. An expired token instead finishes all
 * registered activities.
 */
package com.landetix.mpd.ui.menu.me.setting.site;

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
import com.landetix.mpd.dao.impl.utils.SiteUtils;
import com.landetix.mpd.entity.site.LiteSiteRole;
import com.landetix.mpd.utils.adapter.SiteListAdapter;
import com.landetix.mpd.utils.common.CalculateUtils;
import com.landetix.mpd.utils.common.CloseActivityUtils;
import com.landetix.mpd.utils.common.ContextWrapperUtils;
import com.landetix.mpd.utils.common.FileUtils;
import com.landetix.mpd.utils.common.MySocketTimeoutException;
import com.landetix.mpd.utils.common.ThreadUtils;
import com.landetix.mpd.utils.common.ToastUtils;
import com.landetix.mpd.utils.data.TokenUtils;

import java.util.List;

/**
 * 一级 (公司列表页面)
 */
public class SitesActivity extends AppCompatActivity {
    private Toolbar toolbar;
    private ListView listViewSite;
    private Resources res;
    /**
     * Read from FileUtils.getSite in initData and passed to both the adapter and the detail
     * screen.
     */
    private String currentSiteName;

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ContextWrapperUtils.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.sites_activity);

        //　添加Activity到堆栈
        CloseActivityUtils.addActivity(this);

        res = getResources();
        // initComponent runs first, so toolbar and listViewSite are assigned when initData uses
        // them.
        initComponent();
        initData();

    }

    private void initData() {
        String token = FileUtils.getToken(SitesActivity.this);
        currentSiteName = FileUtils.getSite(SitesActivity.this);

        // 如果过期, 则关闭所有界面
        if (token != null && !TokenUtils.isValidate(token)) {
            SitesActivity.this.setResult(RESULT_OK);
            CloseActivityUtils.finishAllActivity();
            return;
        }
        toolbar.setNavigationIcon(R.drawable.btn_back);
        // 设置标题
        TextView txtToolbarTitle = this.findViewById(R.id.txt_toolbar_title);
        txtToolbarTitle.setText(res.getString(R.string.txt_company_management));

        // 填充数据
        // 1. 获取数据
        if (TokenUtils.getTokenEntity(token) != null) {
            List<LiteSiteRole> liteSiteRoles = null;
            try {
                // 获取所有公司
                liteSiteRoles = SiteUtils.getSites(token, SitesActivity.this);
            } catch (MySocketTimeoutException e) {
                // After a timeout liteSiteRoles stays null, so the empty-site toast below follows
                // the timeout toast.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtils.showMsg(SitesActivity.this, res.getString(R.string.request_timeout), Toast.LENGTH_LONG);
                        ThreadUtils.threadSleepOneSecond();
                    }
                });
            }


            //　创建新的Adapter并且设置给ListView
            if (liteSiteRoles != null) {
                // 创建适配器
                SiteListAdapter siteListAdapter = new SiteListAdapter(this, liteSiteRoles, currentSiteName);
                // Each load replaces the previous adapter, so a reload after a quit shows the
                // fresh list.
                listViewSite.setAdapter(siteListAdapter);
                // An empty list still gets an adapter, which clears the old rows, before the
                // empty-site toast is shown.
                if (liteSiteRoles.size() == 0) {
                    ToastUtils.showMsg(SitesActivity.this, res.getString(R.string.site_is_empty), Toast.LENGTH_LONG);
                }
            } else {
                ToastUtils.showMsg(SitesActivity.this, res.getString(R.string.site_is_empty), Toast.LENGTH_LONG);
            }
        }
    }

    private void initComponent() {
        toolbar = this.findViewById(R.id.toolbar);
        listViewSite = this.findViewById(R.id.list_view_site);
        initClickListener();
    }

    private void initClickListener() {
        // 返回设置界面
        toolbar.setNavigationOnClickListener(v -> {
            if (!CalculateUtils.isFastDoubleClick()) {
                SitesActivity.this.finish();
            }
        });

        // 进入到对应的公司卡片(二级)
        listViewSite.setOnItemClickListener((parent, view, position, id) -> {
            ListView listView = (ListView) parent;
            SiteListAdapter adapter = (SiteListAdapter) listView.getAdapter();
            // The row object comes straight from the adapter at the tapped position; a null item
            // is ignored.
            LiteSiteRole liteSiteRole = (LiteSiteRole) adapter.getItem(position);

            if (liteSiteRole != null) {
                String siteId = liteSiteRole.getId();
                String siteName = liteSiteRole.getName();
                String siteAlias = liteSiteRole.getAlias();

                // 进入到对应的公司详情页面
                Intent intent = new Intent(SitesActivity.this, SiteInfoActivity.class);
                intent.putExtra("siteName", siteName);
                intent.putExtra("siteAlias", siteAlias);
                intent.putExtra("siteId", siteId);
                intent.putExtra("currentSiteName", currentSiteName);
                // Request code 1 lets onActivityResult recognise the return from this launch.
                startActivityForResult(intent, 1);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 1, which SiteInfoActivity sets after a quit and a successful token
        // refresh, triggers a reload; any other result leaves the list as it is.
        if (requestCode == 1) {
            // 退出
            if (resultCode == 1) {
                // 重新加载该页面
                initData();
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Unregisters from CloseActivityUtils, pairing with addActivity in onCreate.
        super.onDestroy();
        //　删除指定Activity
        CloseActivityUtils.removeActivity(this);
    }

}
