/*
 * Shows one page of system events in a list under a page summary line, while the host activity
 * does all loading and paging. In onAttach the host is cast to OnClickListener. On the first
 * resume the fragment asks the host to load data, and the previous and next labels ask it for
 * other pages. The host pushes each page back through update, which clears the list, rebuilds the
 * summary text and turns every SystemEventData into a SystemEventModel row. Context and res are
 * set in onAttach and the views in onCreateView, so update relies on both having run.
 */
package com.landetix.mpd.ui.data.event;

import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.landetix.mpd.R;
import com.landetix.mpd.entity.data.eigenvalue.alarm.AlarmSeverity;
import com.landetix.mpd.entity.event.SystemEvent;
import com.landetix.mpd.entity.event.SystemEventData;
import com.landetix.mpd.entity.event.SystemEventModel;
import com.landetix.mpd.entity.event.SystemEventType;
import com.landetix.mpd.utils.adapter.SystemEventListAdapter;
import com.landetix.mpd.utils.common.LanguageUtils;
import com.landetix.mpd.utils.data.DateTimeConverterUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * SystemEvent Fragment
 *
 */
public class SystemEventFragment extends Fragment {
	/**
	 * Kept across view recreations, so the layout is inflated only once per fragment instance.
	 */
	private View view;
	/**
	 * Guards onResume so the initial load request goes out only on the first resume, not on every
	 * return to the fragment.
	 */
	private boolean isFirst = true;
	
	private List<SystemEventData> systemSystemEventDataList;
	private SystemEventListAdapter systemEventListAdapter;
	/**
	 * Paging info for the current page (number, totalPages, totalElements), read only to build the
	 * summary line.
	 */
	private SystemEvent systemEvent;

	private ListView listViewSystemEvent;
	/**
	 * txtCurrent is never bound from the layout; it holds whichever of previous or next was
	 * clicked last, so its selected state can be cleared on the next click.
	 */
	private TextView txtCurrent, txtPrevious, txtNext, txtPages;
	private Context context;
	private Resources res;
	
	/**
	 * The host activity, cast in onAttach; every load and paging request goes through it.
	 */
	public OnClickListener onClickListener;

	
	/**
	 * 更新數據視圖
	 * 
	 * @param systemSystemEventDataList
	 * @param systemEvent
	 */
	public void update(List<SystemEventData> systemSystemEventDataList,
			SystemEvent systemEvent) {
		// The adapter is cleared before showData, so a null or empty list leaves the ListView
		// blank instead of still showing the previous page.
		this.systemSystemEventDataList = systemSystemEventDataList;
		this.systemEvent = systemEvent;

		clearSystemEventListView();
		showData();
		
		if (systemEventListAdapter != null) {
			systemEventListAdapter.notifyDataSetChanged();
		}
	}


	/**
	 * 顯示結果
	 */
	private void showData() {
		// With no systemEvent the summary text is left as it was, but the list is still rebuilt.
		if (systemEvent != null) {
			StringBuilder sb;
			// Outside Chinese locales each number is wrapped in &nbsp; spans so it stands apart
			// from the words; the Chinese branch joins the numbers directly.
			if (!LanguageUtils.isChinese(context)) {
				sb = new StringBuilder(res.getString(R.string.di));
				sb.append("<span>&nbsp;");
				// The shown page is one more than number, e.g. number 0 of 3 pages reads 1; when
				// totalPages is 0 it reads 0 rather than 1.
				sb.append(systemEvent.getTotalPages() == 0 ? 0 : systemEvent.getNumber() + 1);
				sb.append("&nbsp;</span>");
				sb.append(res.getString(R.string.gong));
				sb.append("<span>&nbsp;");
				sb.append(systemEvent.getTotalPages());
				sb.append("&nbsp;</span>");
				sb.append(res.getString(R.string.ye));
				sb.append("<span>&nbsp;");
				sb.append(systemEvent.getTotalElements());
				sb.append("&nbsp;</span>");
				sb.append(res.getString(R.string.records));
			} else {
				sb = new StringBuilder(res.getString(R.string.di));
				sb.append(systemEvent.getTotalPages() == 0 ? 0 : systemEvent.getNumber() + 1);
				sb.append(res.getString(R.string.gong));
				sb.append(systemEvent.getTotalPages());
				sb.append(res.getString(R.string.ye));
				sb.append(systemEvent.getTotalElements());
				sb.append(res.getString(R.string.records));
			}
			
			if (txtPages != null) {
				// From API 24 fromHtml takes a mode flag; older releases only offer the
				// one-argument form.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
					txtPages.setText(Html.fromHtml(sb.toString(), Html.FROM_HTML_MODE_LEGACY));
				} else {
					txtPages.setText(Html.fromHtml(sb.toString()));
				}	
			}
		}
		
		// 異常顯示
		if (systemSystemEventDataList != null
				&& systemSystemEventDataList.size() > 0) {
			// One display row per event, in the order of the input list.
			List<SystemEventModel> systemEventModelList = new ArrayList<>();
			
			for (SystemEventData systemEventData : systemSystemEventDataList) {
				AlarmSeverity alarmSeverity = systemEventData.getSeverity();
				
				// key stays empty for any event that is not LowBattery, or whose severity is none
				// of Warning, Alert and Danger.
				String key = "";
				
				if (SystemEventType.LowBattery.equals(systemEventData.getType())) {
					if (AlarmSeverity.Warning.equals(alarmSeverity)) {
						key = LanguageUtils.isChinese(context)? "电量低于 35%" : "Battery level below 35%";
					} else if (AlarmSeverity.Alert.equals(alarmSeverity)) {
						key = LanguageUtils.isChinese(context)? "电量低于 15%" : "Battery level below 15%";
					} else if (AlarmSeverity.Danger.equals(alarmSeverity)) {
						key = LanguageUtils.isChinese(context)? "电量低于 5%" : "Battery level below 5%";
					}
				}
				
				// Outside Chinese locales the listed point names are replaced by string resources;
				// two names map to txt_pump_de and two to txt_fan_nde, and any other name passes
				// through unchanged.
				String measureLocation = systemEventData.getMetadata().getPoint();
				
				if (!LanguageUtils.isChinese(context)) {
					if ("电机-非驱动端".equals(measureLocation)) {
						measureLocation = res.getString(R.string.txt_motor_nde);
					} else if ("电机-驱动端".equals(measureLocation)) {
						measureLocation = res.getString(R.string.txt_motor_de);
					} else if ("泵-驱动端".equals(measureLocation) || "泵-轴支撑".equals(measureLocation)) {
						measureLocation = res.getString(R.string.txt_pump_de);
					} else if ("风机-电机侧轴承".equals(measureLocation)) {
						measureLocation = res.getString(R.string.txt_fan_de);
					} else if ("泵-非驱动端".equals(measureLocation)) {
						measureLocation = res.getString(R.string.txt_pump_nde);
					} else if ("风机-风机侧轴承".equals(measureLocation) || "风机-叶轮侧轴承".equals(measureLocation)) {
						measureLocation = res.getString(R.string.txt_fan_nde);
					}
				}
				
				// The event timestamp arrives as UTC and is shown in local time.
				String time = DateTimeConverterUtils.utcStrToLocalStr(systemEventData.getTimestamp());
				
				// The row text joins machine, point and event key, e.g. machine M1, point P and
				// key K give "M1 / P" with "(K)" on a second line.
				measureLocation = systemEventData.getMetadata().getMachine() + " / " + measureLocation + "\n(" + systemEventData.getKey() + ")";
				
				SystemEventModel systemEventModel = new SystemEventModel(systemEventData.getType(), measureLocation, time, key, alarmSeverity);
				systemEventModelList.add(systemEventModel);
			}

			// A new adapter is built on every update and set on listViewSystemEvent, which must
			// already be bound by onCreateView.
			systemEventListAdapter = new SystemEventListAdapter(getActivity(), systemEventModelList);
			listViewSystemEvent.setAdapter(systemEventListAdapter);
		}
	}
	
	
	/**
	 * 清空Adapter的内容
	 */
	private void clearSystemEventListView() {
		if (listViewSystemEvent != null) {
			listViewSystemEvent.setAdapter(null);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		
		this.context = context;
		// showData reads all its label text through res, so it is captured here.
		res = context.getResources();
		
		try {
			// The host must implement OnClickListener; otherwise a ClassCastException is rethrown
			// with the context's string as its message.
			onClickListener = (OnClickListener) context;
		} catch (ClassCastException e) {
			throw new ClassCastException(context.toString());
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (view == null) {
			view = inflater.inflate(R.layout.system_event_fragment, container, false);
		}

		// Runs on each view creation, so the views are found again and the listeners reattached
		// even when the cached view is reused.
		initComponent();

		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		
		// 判段是否為首次加載
		if (isFirst) {
			initData();
			isFirst = false;
		}
	}
	

	/**
	 * 初始化數據
	 */
	private void initData() {
		// The loaded page is expected to come back through update.
		onClickListener.loadSystemEventData();
	}

	
	/**
	 * 初始化組件
	 */
	private void initComponent() {
		listViewSystemEvent = view.findViewById(R.id.list_view_system_event);
		
		txtPrevious = view.findViewById(R.id.txt_previous);
		txtNext = view.findViewById(R.id.txt_next);
		txtPages = view.findViewById(R.id.txt_pages);

		initClickListener();
	}


	/**
	 * 初始化组件监听
	 */
	private void initClickListener() {
		// 上一页
		txtPrevious.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Example: clicking next and then previous deselects next and selects previous.
				// Clicking next twice first clears it through txtCurrent, then flips it back, so
				// it stays selected.
				if (txtCurrent != null) {
					txtCurrent.setSelected(false);
				}

				view.setSelected(!view.isSelected());
				txtCurrent = (TextView) view;

				// The host changes the page; the new page arrives through update.
				onClickListener.getPreviousPageSystemEvents();
			}
		});

		// 下一页
		txtNext.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (txtCurrent != null) {
					txtCurrent.setSelected(false);
				}
				
				view.setSelected(! view.isSelected());
				txtCurrent = (TextView) view;
				
				onClickListener.getNextPageSystemEvents();
			}
		});
	}


	/**
	 * Implemented by the host activity; the fragment only calls these methods and never pages by
	 * itself.
	 */
	public interface OnClickListener {
		void loadSystemEventData();
		
		void getPreviousPageSystemEvents();
		
		void getNextPageSystemEvents();
	}
}
