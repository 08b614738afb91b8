/*
 * Lists region names in rows of regions_list_item and highlights one selected row with
 * second_foreground, giving every other row third_bg. The selected index lives in selectItem,
 * which callers read and write through the getter and setter, and it is forced to 0 on the first
 * bind. After changing it, callers must refresh the widget so that rows are repainted.
 */
package com.landetix.mpd.utils.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.landetix.mpd.R;

import java.util.List;

public class RegionListAdapter extends BaseAdapter {

    /**
     * -1 means nothing is selected, and it holds that value only until the first getView call.
     */
    private int selectItem = -1;

    private boolean isFirst = true;

    private Context context;

    private List<String> regionNames;

    private LayoutInflater layoutInflater;

    public RegionListAdapter(Context context, List<String> regionNames) {
        this.layoutInflater = LayoutInflater.from(context);
        this.context = context;
        this.regionNames = regionNames;
    }

    public int getSelectItem() {
        return selectItem;
    }

    public void setSelectItem(int selectItem) {
        this.selectItem = selectItem;
    }

    @Override
    public int getCount() {
        return regionNames.size();
    }

    @Override
    public Object getItem(int position) {
        return regionNames.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        String regionName = regionNames.get(position);

        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.regions_list_item, null);
            viewHolder = new ViewHolder();
            initComponent(convertView, viewHolder);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        viewHolder.regionName.setText(regionName);

        // The first item is selected on the first bind
        if (isFirst) {
            // Any index set through setSelectItem before the first bind is overwritten here, so
            // the first row starts selected.
            selectItem = 0;
            convertView.setBackgroundColor(ContextCompat.getColor(context, R.color.second_foreground));
            isFirst = false;
        }

        // Both branches set a colour, so a recycled row never keeps the highlight of the row it
        // showed before.
        if (position == selectItem) {
            convertView.setBackgroundColor(ContextCompat.getColor(context, R.color.second_foreground));
        } else {
            convertView.setBackgroundColor(ContextCompat.getColor(context, R.color.third_bg));
        }

        return convertView;
    }

    private void initComponent(View convertView, ViewHolder viewHolder) {
        viewHolder.regionName = convertView.findViewById(R.id.region_name);
    }

    static class ViewHolder {
        private TextView regionName;
    }
}
