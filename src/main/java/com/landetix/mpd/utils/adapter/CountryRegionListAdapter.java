/*
 * Shows one row per CountryRegionCode, with the country name beside its region code. getView
 * reuses a recycled row when one is passed in and recovers that row's ViewHolder from the tag set
 * when it was first inflated. initData then overwrites both text fields for the current item.
 */
package com.landetix.mpd.utils.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.landetix.mpd.R;
import com.landetix.mpd.entity.countryregioncode.CountryRegionCode;

import java.util.List;

public class CountryRegionListAdapter extends BaseAdapter {

    private LayoutInflater layoutInflater;
    private Context context;
    private List<CountryRegionCode> countryRegionCodeList;

    /**
     * The list is stored by reference, so later changes to it appear once the list view redraws.
     */
    public CountryRegionListAdapter(Context context, List<CountryRegionCode> beanList) {
        this.layoutInflater = LayoutInflater.from(context);
        this.context = context;
        this.countryRegionCodeList = beanList;
    }


    @Override
    public int getCount() {
        return countryRegionCodeList.size();
    }

    @Override
    public Object getItem(int position) {
        return countryRegionCodeList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable if the list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        CountryRegionCode countryRegionCode = countryRegionCodeList.get(position);
        // A row is inflated and its views looked up only when no recycled view is offered.
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.country_region_code_list_item, null);
            // 初始化holder
            viewHolder = new ViewHolder();
            initComponent(convertView, viewHolder);
            // The tag is what lets the else branch recover the holder from a recycled row without
            // calling findViewById again.
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Both texts are set on every call, so a recycled row never keeps the previous item's
        // country or code.
        initData(viewHolder, countryRegionCode);
        return convertView;
    }

    private void initData(ViewHolder viewHolder, CountryRegionCode countryRegionCode) {
        // Whatever the entity returns is shown as is, with no formatting.
        viewHolder.txtCountry.setText(countryRegionCode.getCountry());
        viewHolder.txtRegionCode.setText(countryRegionCode.getRegionCode());
    }

    private void initComponent(View convertView, ViewHolder viewHolder) {
        viewHolder.txtCountry = convertView.findViewById(R.id.txt_country);
        viewHolder.txtRegionCode = convertView.findViewById(R.id.txt_region_code);
    }

    static class ViewHolder {
        private TextView txtCountry;
        private TextView txtRegionCode;
    }
}
