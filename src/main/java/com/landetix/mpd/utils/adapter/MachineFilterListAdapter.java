/*
 * Shows a checkbox list for picking machines with a two-stage selection. Checkbox clicks and the
 * bulk actions change only the working list mChecked. Only confirm copies that state back into the
 * Machine objects. Rows are cached per position in map and reused, each wired to a click listener
 * that writes its own position's state. Checkboxes are enabled only when isSite is true, and
 * rawChecked keeps the state from construction for logging.
 */
package com.landetix.mpd.utils.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;

import com.landetix.mpd.R;
import com.landetix.mpd.entity.filter.Machine;
import com.landetix.mpd.utils.common.StringFormatterUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MachineFilterListAdapter extends BaseAdapter {
    /**
     * 日志标签
     */
    private static final String TAG = MachineFilterListAdapter.class.getSimpleName();

    /**
     * 数据源
     */
    private List<Machine> machines;

    private LayoutInflater layoutInflater;

    /**
     * Caches one inflated row per position; getView ignores convertView and reuses the view stored
     * for that position.
     */
    private HashMap<Integer, View> map = new HashMap<>();

    /**
     * Holds the on-screen selection, one entry per machine in the same order, sized once in the
     * constructor to the machine count at that time.
     */
    private List<Boolean> mChecked;

    /**
     * 原始的状态
     */
    private List<Boolean> rawChecked;

    /**
     * Decides whether the checkboxes can be toggled; when false they still show state but stay
     * disabled.
     */
    private boolean isSite;

    public MachineFilterListAdapter(Context context, List<Machine> machines, boolean isSite) {
        this.layoutInflater = LayoutInflater.from(context);
        this.machines = machines;
        this.isSite = isSite;
        this.rawChecked = new ArrayList<>();

        this.mChecked = new ArrayList<>();
        // Both lists get their own Boolean per machine, so later changes to mChecked leave
        // rawChecked as the snapshot taken at construction.
        for (int i = 0; i < machines.size(); i++) {
            boolean checked = machines.get(i).isChecked();
            mChecked.add(checked);
            rawChecked.add(checked);
        }
        Log.d(TAG, StringFormatterUtils.format("rawChecked 原始状态", rawChecked.toString()));
    }

    @Override
    public int getCount() {
        return machines.size();
    }

    @Override
    public Object getItem(int position) {
        return machines.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    /**
     * Returns the backing list itself; its checked flags change only after confirm.
     */
    public List<Machine> getMachines() {
        return machines;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        ViewHolder viewHolder;
        // Rows are looked up by position, so each position inflates its view at most once.
        if (map.get(position) == null) {
            // 1.创建视图
            view = layoutInflater.inflate(R.layout.machines_filter_list_item, null);
            // 2.初始化holder
            viewHolder = new ViewHolder();
            initComponent(view, viewHolder);
            // 3.加入map
            map.put(position, view);
            // 4.添加点击事件
            viewHolder.checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CheckBox ck = (CheckBox) v;
                    // The listener captures this row's position, which stays correct because the
                    // view is cached for that position and not shared.
                    mChecked.set(position, ck.isChecked());
                }
            });
            view.setTag(viewHolder);
        } else {
            view = map.get(position);
            viewHolder = (ViewHolder) view.getTag();
        }
        viewHolder.checkBox.setText(machines.get(position).getName());
        // The checked state is re-applied from mChecked on every draw, so bulk changes become
        // visible only when the list redraws after the caller notifies the adapter.
        viewHolder.checkBox.setChecked(mChecked.get(position));
        viewHolder.checkBox.setEnabled(isSite);

        return view;
    }

    /**
     * 全选
     */
    public void selectAll() {
        // Sets every working entry to true; the machines are not touched until confirm.
        handleListDatas(true);
    }

    /**
     * 全不选
     */
    public void unSelectAll() {
        handleListDatas(false);
    }

    /**
     * 反选
     */
    public void reSelectAll() {
        // Flips each entry in place, so [true, false, true] becomes [false, true, false].
        for (int i = 0; i < mChecked.size(); i++) {
            mChecked.set(i, !mChecked.get(i));
        }
    }

    private void handleListDatas(boolean flag) {
        // Shared by selectAll and unSelectAll; it writes the same value to every entry of the
        // working list.
        for (int i = 0; i < mChecked.size(); i++) {
            mChecked.set(i, flag);
        }
    }

    public void confirm() {
        Log.d(TAG, StringFormatterUtils.format("confirm method, rawChecked 原始状态", rawChecked.toString()));
        Log.d(TAG, StringFormatterUtils.format("confirm method, mChecked 界面被操作后的状态", mChecked.toString()));
        // 将界面状态写回数据源
        for (int i = 0; i < mChecked.size(); i++) {
            boolean checked = mChecked.get(i);
            machines.get(i).setChecked(checked);
        }
        Log.d(TAG, "状态已经全部更新");
    }

    private void initComponent(View view, ViewHolder viewHolder) {
        viewHolder.checkBox = view.findViewById(R.id.ck_machine_name);
    }

    static class ViewHolder {
        private CheckBox checkBox;
    }
}
