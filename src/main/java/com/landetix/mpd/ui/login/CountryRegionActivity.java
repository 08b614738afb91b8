/*
 * Lists country or region dialing codes and returns the one the user taps. The list comes from the
 * area_code string array, with each entry split on "#" into a name and a code; entries that don't
 * give exactly two parts are left out. A tapped row's code is put in a "regionCode" extra, saved
 * if the launching intent asked for that, and returned with result code 86 before the screen
 * finishes. The toolbar's back arrow only finishes, without setting a result.
 */
package com.landetix.mpd.ui.login;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.landetix.mpd.R;
import com.landetix.mpd.entity.countryregioncode.CountryRegionCode;
import com.landetix.mpd.utils.adapter.CountryRegionListAdapter;
import com.landetix.mpd.utils.common.CalculateUtils;
import com.landetix.mpd.utils.common.CloseActivityUtils;
import com.landetix.mpd.utils.common.ContextWrapperUtils;
import com.landetix.mpd.utils.common.FileUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 区号列表
 */
public class CountryRegionActivity extends AppCompatActivity {
    private Toolbar toolbar;
    private ListView listViewCountryRegionCode;

    /**
     * False when the launching intent has no "needSaveAreaCode" extra. In that case a picked code
     * is returned but not stored.
     */
    private boolean needSaveAreaCode;
    private Resources res;

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ContextWrapperUtils.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_area_code);
        CloseActivityUtils.addActivity(this);

        // Must be set before initData, which reads the title string and the area_code array
        // through it.
        res = getResources();

        needSaveAreaCode = getIntent().getBooleanExtra("needSaveAreaCode", false);

        initComponent();
        initData();
    }

    private void initData() {
        toolbar.setNavigationIcon(R.drawable.btn_back);

        TextView txtToolbarTitle = findViewById(R.id.txt_toolbar_title);
        txtToolbarTitle.setText(res.getString(R.string.txt_country_code));

        // 组装列表项
        List<CountryRegionCode> countryRegionCodeList = new ArrayList<>();

        String[] areaCodes = res.getStringArray(R.array.area_code);
        for (String areaCode : areaCodes) {
            // For example, "A#1" gives name "A" and code "1". "A#1#2" splits into three parts, and
            // "A#" into one because split drops trailing empty strings, so both of those are
            // skipped.
            String[] resultAreaCodes = areaCode.split("#");
            if (resultAreaCodes == null || resultAreaCodes.length != 2) {
                continue;
            }
            String countryRegion = resultAreaCodes[0];
            String regionCode = resultAreaCodes[1];
            CountryRegionCode countryRegionCode = new CountryRegionCode(countryRegion, regionCode);
            countryRegionCodeList.add(countryRegionCode);
        }

        CountryRegionListAdapter adapter = new CountryRegionListAdapter(CountryRegionActivity.this, countryRegionCodeList);
        listViewCountryRegionCode.setAdapter(adapter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        CloseActivityUtils.removeActivity(this);
    }

    private void initComponent() {
        toolbar = findViewById(R.id.toolbar);
        listViewCountryRegionCode = findViewById(R.id.list_view_country_region_code);

        initClickListener();
    }

    private void initClickListener() {
        // 返回
        toolbar.setNavigationOnClickListener(view -> {
            if (!CalculateUtils.isFastDoubleClick()) {
                finish();
            }
        });

        listViewCountryRegionCode.setOnItemClickListener(((parent, view, position, id) -> {
            ListView listView = (ListView) parent;
            // The item is read back through the adapter attached in initData. Its positions follow
            // the area_code array order, minus the skipped entries.
            CountryRegionListAdapter countryRegionListAdapter = (CountryRegionListAdapter) listView.getAdapter();
            CountryRegionCode countryRegionCode = (CountryRegionCode) countryRegionListAdapter.getItem(position);
            String regionCode = countryRegionCode.getRegionCode();
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putString("regionCode", regionCode);

            // 保存用户选择的区号
            if (needSaveAreaCode) {
                // Stored through FileUtils.saveAreaCode only when the launching intent asked for
                // it; the code is returned in the result either way.
                FileUtils.saveAreaCode(CountryRegionActivity.this, regionCode);
            }

            intent.putExtras(bundle);

            // The result code is 86, not RESULT_OK, so a caller has to test for 86 to pick up the
            // "regionCode" extra.
            setResult(86, intent);
            finish();
        }));
    }
}
