/*
 * Shows a site's regions in a left list and its machines in a right list. All data loading and
 * click handling is handed to the host activity, which must implement the nested OnClickListener
 * interface. The site name and region names passed to the constructor are also stored in the
 * fragment arguments, and onCreate reloads them from there. onCreateView inflates the layout once
 * and reuses it, then binds the widgets and fills the title and region list. It asks the host to
 * fill the machine list and attaches a pinch-zoom detector to it. An arrow button hides or shows
 * the left panel.
 */
package com.landetix.mpd.ui.menu.overview;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.landetix.mpd.R;
import com.landetix.mpd.ui.menu.me.setting.site.SitesActivity;
import com.landetix.mpd.utils.adapter.RegionListAdapter;
import com.landetix.mpd.utils.common.CalculateUtils;
import com.landetix.mpd.utils.common.ToastUtils;
import com.landetix.mpd.utils.data.TokenUtils;

import java.util.ArrayList;
import java.util.List;

public class OverviewFragment extends Fragment {
    private static final String TAG = OverviewFragment.class.getSimpleName();
    // 组件
    private TextView txtToolbarTitle;
    private ListView listViewRegion, listViewMachine;
    private LinearLayout llLeft, llArrow;
    private ImageView imgArrow, imgAddMachine, imgRefresh;
    // 视图
    private View view;
    // 资源
    private Resources res;
    // 数据
    private String siteName;
    /**
     * Null or empty here makes initData show a "region is empty" toast instead of building the
     * list.
     */
    private List<String> regionNames; // 区域名称
    // 接口
    public OnClickListener onClickListener;

    // 缩放手势监听者
    private ScaleGestureDetector scaleGestureDetector;

    /**
     * 无参构造方法
     */
    public OverviewFragment() {
    }

    /**
     * 有参数构造方法
     * @param siteName 站点名称
     * @param regionNames 区域名称
     */
    public OverviewFragment(String siteName, List<String> regionNames) {
        // Both values also go into the arguments, which the system hands back when it recreates
        // the fragment through the no-arg constructor; onCreate reads them from there.
        Bundle arguments = new Bundle();
        // Putting the values into the arguments lets a fragment rebuilt through the no-arg
        // constructor get them back in onCreate.
        arguments.putString("siteName", siteName);
        // The arguments hold a new ArrayList with the same names, since putStringArrayList needs
        // an ArrayList and the parameter is any List.
        arguments.putStringArrayList("regionNames", new ArrayList<>(regionNames));
        setArguments(arguments);
        this.siteName = siteName;
        this.regionNames = regionNames;
    }

    /**
     * 回调函数，当OverviewFragment被添加到Activity时，onAttach()被调用（Fragment的内部逻辑）。
     * 把宿主Activity作为点击事件监听器保存下来
     * @param activity 宿主Activity的上下文
     */
    @Override
    public void onAttach(Context activity) {
        // The host is stored as the callback target. Every other method calls it, so it must be
        // set before onCreateView.
        super.onAttach(activity);

        try {
            onClickListener = (OnClickListener) activity;
        } catch (ClassCastException e) {
            // A host that does not implement OnClickListener fails here at attach time, with the
            // host's toString as the message, rather than at its first callback.
            throw new ClassCastException(activity.toString());
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When no arguments were set, both fields keep their current values. For a fragment made
        // with the no-arg constructor that means null.
        if (getArguments() != null) {
            siteName = getArguments().getString("siteName");
            regionNames = getArguments().getStringArrayList("regionNames");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // 获取资源
        res = getResources();
        // The view is kept across onCreateView calls and inflated only the first time. The
        // widgets, data, detector and listeners are still set up again on every call.
        if(view == null) {
            // 从Fragment的XML中拿出View元素
            view = inflater.inflate(R.layout.overview_fragment, container, false);
        }
        // 初始化组件
        initComponent();
        // 初始化数据
        initData();
        // 初始化事件监听
        // 初始化缩放手势监听者
        this.scaleGestureDetector = new ScaleGestureDetector(getActivity(), new MyScaleListener(listViewMachine));
        // The detector is created just before the touch listener that feeds it is installed.
        initClickListener();

        return view;
    }

    /**
     * The host's token content and site name decide whether the add-machine button shows.
     * Operators and administrators see it, and for everyone else it is removed from the layout.
     */
    private void initData() {
        // 添加设备按钮显示隐藏逻辑
        if (TokenUtils.isOperatorOrAdministrator(onClickListener.getTokenContent(), onClickListener.getSiteName(), getActivity())) {
            imgAddMachine.setVisibility(View.VISIBLE);
        } else {
            imgAddMachine.setVisibility(View.GONE);
        }

        // 设置siteName
        if (siteName != null && !siteName.isEmpty()) {
            // A site named "North" appears as "North▽" in the title. An empty or null name leaves
            // the title text unchanged.
            txtToolbarTitle.setText(siteName + "▽");
        }

        // 设置区域列表
        if (regionNames != null && regionNames.size() > 0) {
            // 设置适配器
            RegionListAdapter regionListAdapter = new RegionListAdapter(getActivity(), regionNames);
            // 将适配器加载到listView中
            listViewRegion.setAdapter(regionListAdapter);

            // 将区域列表传递给监听器实现对象，再由监听器实现对象完成数据展示，从而完成左右列表联动效果
            onClickListener.onPerformItemClick(regionNames, listViewMachine);
        } else {
            // The host is not asked to fill the machine list in this branch, so that list stays
            // empty.
            String msg = res.getString(R.string.region_is_empty);
            ToastUtils.showMsg(getActivity(), msg, Toast.LENGTH_LONG);
        }
    }

    /**
     * 初始化所有的组件
     */
    private void initComponent() {
        // Every lookup goes through the kept view, so it must already be inflated.
        txtToolbarTitle = view.findViewById(R.id.txt_toolbar_title);
        listViewRegion = view.findViewById(R.id.list_view_regions);
        listViewMachine = view.findViewById(R.id.list_view_machines);
        llLeft = view.findViewById(R.id.ll_left);
        llArrow = view.findViewById(R.id.ll_arrow);
        imgArrow = view.findViewById(R.id.img_arrow);
        imgAddMachine = view.findViewById(R.id.img_add_machine);
        imgRefresh = view.findViewById(R.id.img_refresh);
    }

    /**
     * 初始化组件事件监听
     */
    private void initClickListener() {
        // 点击站点名称进入站点列表页面
        txtToolbarTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 判断是否为快速点击
                if(!CalculateUtils.isFastDoubleClick()) {
                    // 打开SitesActivity
                    Intent intent = new Intent(getActivity(), SitesActivity.class);
                    startActivity(intent);
                }
            }
        });

        // 为listViewMachine添加onTouch事件，并不用于监听touch事件，而是为了让
        // scaleGestureDetector监听touch事件，从而完成对View的缩放
        listViewMachine.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // 在onTouch中交给scaleGestureDetector监听者进行处理。
                scaleGestureDetector.onTouchEvent(event);
                // Returning false leaves the event unconsumed, so the list still scrolls and still
                // reports item clicks while pinches are tracked.
                return false;
            }
        });

        // 箭头控制左侧隐藏
        llArrow.setOnClickListener((v) -> {
            // Each tap flips the left panel between visible and gone. The arrow image changes to
            // match: a right arrow while the panel is hidden, a left arrow while it is shown.
            if (llLeft.getVisibility() == View.VISIBLE) {
                llLeft.setVisibility(View.GONE);
                imgArrow.setImageResource(R.drawable.right_arrow_btn);
            } else {
                llLeft.setVisibility(View.VISIBLE);
                imgArrow.setImageResource(R.drawable.left_arrow_btn);
            }
        });

        // 设置RegionList的Item点击监听器
        // 将点击的信息传递给宿主Activity，由宿主Activity去查询数据并填充数据
        listViewRegion.setOnItemClickListener((parent, view, position, id) -> {
            // The machine list is passed along so the host can fill it for the tapped region.
            onClickListener.onRegionItemClick(parent, view, position, id, listViewMachine);
        });


        // 设置MachineList的Item的点击监听器
        // 将点击的信息传递给宿主Activity处理
        listViewMachine.setOnItemClickListener((parent, view, position, id) -> {
            onClickListener.onMachineItemClick(parent, view, position, id);
        });

        // 添加机台按钮
        imgAddMachine.setOnClickListener((view) -> {
            onClickListener.onAddMachineClick();
        });

        // 刷新按钮
        imgRefresh.setOnClickListener((view) -> {
            onClickListener.onRefreshClick();
        });
    }

    /**
     * 宿主Activity实现这些方法
     */
    public interface OnClickListener {
        /**
         * This is called from initData with the full region list, each time the view is built, if
         * that list is non-empty.
         */
        void onPerformItemClick(List<String> regionList, ListView listViewMachine);
        void onRegionItemClick(AdapterView<?> parent, View view, int position, long id, ListView listViewMachine);
        void onMachineItemClick(AdapterView<?> parent, View view, int position, long id);
        void onAddMachineClick();

        /**
         * The fragment uses this only to decide whether the add-machine button shows.
         */
        String getTokenContent(); // 获取token内容
        String getSiteName(); // 获取站点名称

        void onRefreshClick(); // 刷新
    }

    /**
     * 列表缩放手势监听者
     */
    private class MyScaleListener implements ScaleGestureDetector.OnScaleGestureListener {

        // 指定的初始值
        private float zoom = 1f;
        /**
         * zoom belongs to this listener instance. A new listener is made in every onCreateView, so
         * zoom starts again at 1 each time.
         */
        private ListView listView;

        public MyScaleListener(ListView listView) {
            this.listView = listView;
        }

        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            // 在该函数中进行放大或缩小
            // getScaleFactor()：表示方法从上次调用该函数到当前调用该函数之间尺寸的变化情况
            float scaleFactor = detector.getScaleFactor(); // 缩放因子
            // The scale factor multiplies into zoom. From 1.0, a factor of 1.2 gives 1.2, and a
            // following factor of 0.5 gives 0.6, which is then raised back to 1.0. There is a
            // lower bound but no upper bound.
            zoom *= scaleFactor;
            Log.d(TAG, String.format("scaleFactor为: %f, zoom为: %f", scaleFactor, zoom));
            // 不允许缩小
            if (zoom < 1.0f) {
                zoom = 1.0f;
            }
            Log.d(TAG, String.format("zoom为: %f", zoom));
            // The same value goes to both axes, so the list grows evenly around its pivot.
            listView.setScaleX(zoom); // 设置listView的横向缩放比例
            listView.setScaleY(zoom); // 设置listView的纵向缩放比例
            // 返回true：表示ScaleGestureDetector执行期间的先前事件收集被重置，并且可以从新的放缩因子开始新的手势计算
            // 返回false：表示保持当前的手势状态，并且先前的放缩因子将会被叠加
            return true;
        }

        /**
         * Every pinch is accepted, so onScale receives all of them.
         */
        @Override
        public boolean onScaleBegin(ScaleGestureDetector detector) {
            // true：继续执行缩放手势
            // false：否则停止此次缩放手势
            return true;
        }

        /**
         * Nothing is reset here, so the next pinch continues from the zoom level this one reached.
         */
        @Override
        public void onScaleEnd(ScaleGestureDetector detector) {
        }
    }
}
