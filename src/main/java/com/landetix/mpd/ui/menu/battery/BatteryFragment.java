/*
 * Shows a list of sensor battery entries in a ListView on behalf of a host Activity. onAttach
 * requires the host to implement OnClickListener. onCreateView finds the ListView and then calls
 * the host's getSensorBatteryData. Data comes in through updateSensorBatteryDataList. That method
 * detaches the current adapter and, when the list is non-empty and the ListView exists, attaches a
 * new BatteryListAdapter built over the list.
 */
package com.landetix.mpd.ui.menu.battery;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.landetix.mpd.R;
import com.landetix.mpd.entity.battery.SensorBattery;
import com.landetix.mpd.utils.adapter.BatteryListAdapter;

import java.util.List;

public class BatteryFragment extends Fragment {

    // 变量
    private Context context;
    /**
     * The caller's list is held as given and handed to the adapter; it is replaced on every
     * update.
     */
    private List<SensorBattery> sensorBatteryList; // 电池信息列表
    /**
     * A new adapter is built by showData on each non-empty update once the view exists; otherwise
     * the previous instance stays in this field.
     */
    private BatteryListAdapter batteryListAdapter; // 电池信息适配器

    // 监听器
    private OnClickListener onClickListener;

    // 控件
    private ListView listViewBattery; // ListView控件

    private View view;

    // 加载BatteryFragment的数据
    public void updateSensorBatteryDataList(Context context, List<SensorBattery> sensorBatteries) {
        this.context = context;
        this.sensorBatteryList = sensorBatteries;

        // Detaching first means a null or empty list leaves the ListView blank instead of still
        // showing the previous entries, because showData attaches nothing in that case.
        clearSensorBatteryListView();

        // 显示数据
        showData();

        // After a non-empty update this notifies the adapter that was just attached; after an
        // empty one it targets whatever adapter the field still holds.
        if (batteryListAdapter != null) {
            batteryListAdapter.notifyDataSetChanged();
        }
    }

    // 显示数据
    private void showData() {
        // For example, 3 entries with the view created get a fresh adapter, while an empty list,
        // or an update that arrives before onCreateView has found the ListView, shows nothing.
        if (sensorBatteryList != null && sensorBatteryList.size() > 0) {
            if (listViewBattery != null) {
                batteryListAdapter = new BatteryListAdapter(context, sensorBatteryList);

                listViewBattery.setAdapter(batteryListAdapter);
            }
        }
    }

    private void clearSensorBatteryListView() {
        if (listViewBattery != null) {
            listViewBattery.setAdapter(null);
        }
    }

    // Fragment与Activity绑定时调用
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
        try {
            // The host Activity must implement OnClickListener; if it does not, attaching fails
            // with a ClassCastException whose message is the context's text.
            onClickListener = (OnClickListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString());
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    // 创建Fragment的布局时调用
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated layout is kept and returned again on later onCreateView calls, so the
        // widgets are looked up in the same view each time.
        if (view == null) {
            view = inflater.inflate(R.layout.battery_fragment, container, false);
        }

        // 初始化控件
        initComponent();

        // 初始化数据
        initData();

        return view;
    }

    // 初始化控件
    private void initComponent() {
        // This must run before initData, because a host that answers the data request at once
        // needs listViewBattery to be set already.
        listViewBattery = view.findViewById(R.id.list_view_battery);
    }

    // 初始化数据
    private void initData() {
        // Relies on onAttach having stored the host as the listener.
        onClickListener.getSensorBatteryData();
    }

    // 创建监听事件
    public interface OnClickListener {
        void getSensorBatteryData();
    }

}
