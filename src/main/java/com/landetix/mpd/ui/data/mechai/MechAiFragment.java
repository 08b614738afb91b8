/*
 * Shows one page of MechAi records in a list with paging controls, leaving all loading and
 * navigation to the host activity. The host is cast to OnClickListener in onAttach. On the first
 * resume the fragment asks it for records in a date range built from the current time and hands it
 * the three column-title image views. Clicks on the page label, list rows, previous and next, and
 * the three column titles are all forwarded to the host, which pushes results back through update.
 * currentPage and maxPage are kept from the last update so the page-jump request can pass them on.
 */
package com.landetix.mpd.ui.data.mechai;

import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.landetix.mpd.R;
import com.landetix.mpd.entity.mechai.MechAi;
import com.landetix.mpd.entity.mechai.MechAiData;
import com.landetix.mpd.utils.adapter.MechAiListAdapter;
import com.landetix.mpd.utils.common.LanguageUtils;
import com.landetix.mpd.utils.data.DateTimeConverterUtils;
import com.landetix.mpd.utils.data.message.PopupWindowType;

import java.util.Date;
import java.util.List;

public class MechAiFragment extends Fragment {
	/**
	 * Kept across view recreations, so the layout is inflated only once per fragment instance.
	 */
	private View view;
	/**
	 * Guards onResume so the initial load is requested only on the first resume.
	 */
	private boolean isFirst = true;
	
	private List<MechAiData> mechAiDataList;
	private MechAiListAdapter mechAiListAdapter;
	private MechAi mechAi;

	/**
	 * txtCurrent is never bound from the layout; it tracks whichever of previous or next was
	 * clicked last.
	 */
	private TextView txtCurrent, txtPrevious, txtNext, txtPages;
	private ListView listViewMechAi;
	private LinearLayout llMachineMechAiTimeColumn, llMachineMechAiMeasureLocationColumn, llMachineMechAiLevelColumn;
	private ImageView imgMachineMechAiTimeColumn,
			imgMachineMechAiMeasureLocationColumn, imgMachineMechAiLevelColumn;
	/**
	 * Set only by showData and read by the page-jump click; both are 0 until the first update that
	 * carries a mechAi.
	 */
	private int currentPage, maxPage;
	private Context context;
	private Resources res;

	public MechAiFragment.OnClickListener onClickListener;

	public void update(List<MechAiData> mechAiDataList, MechAi mechAi) {
		this.mechAiDataList = mechAiDataList;
		this.mechAi = mechAi;
		
		// Clearing first means a null or empty list leaves the ListView blank, because showData
		// returns before it sets a new adapter.
		clearMechAiListView();
		showData();
		
		if (mechAiListAdapter != null) {
			mechAiListAdapter.notifyDataSetChanged();
		}
	}

	private void showData() {
		StringBuilder sb;

		if (mechAi != null) {
			// The shown page is one more than number, e.g. number 2 with 5 total pages gives
			// currentPage 3 and maxPage 5; 0 total pages gives currentPage 0.
			currentPage = (mechAi.getTotalPages() == 0) ? 0 : mechAi.getNumber() + 1;
			maxPage = mechAi.getTotalPages();

			// The page number is underlined and coloured through HTML tags, so the label has to go
			// through Html.fromHtml; both language branches use this markup.
			String pageIndex = "<u> <font color='#5EB8BE'>" + currentPage + "</font> </u>";

			// Outside Chinese locales the totals are padded with &nbsp; spans; the Chinese branch
			// joins them directly.
			if (!LanguageUtils.isChinese(context)) {
				sb = new StringBuilder(res.getString(R.string.di));
				sb.append(pageIndex);
				sb.append(res.getString(R.string.gong));
				sb.append("<span>&nbsp;");
				sb.append(maxPage);
				sb.append("&nbsp;</span>");
				sb.append(res.getString(R.string.ye));
				sb.append("<span>&nbsp;");
				sb.append(mechAi.getTotalElements());
				sb.append("&nbsp;</span>");
				sb.append(res.getString(R.string.records));
			} else {
				sb = new StringBuilder(res.getString(R.string.di));
				sb.append(pageIndex);
				sb.append(res.getString(R.string.gong));
				sb.append(maxPage);
				sb.append(res.getString(R.string.ye));
				sb.append(mechAi.getTotalElements());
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

		// With no records the summary may still have changed, but the list keeps the null adapter
		// set by clearMechAiListView.
		if (mechAiDataList == null || mechAiDataList.size() <= 0) {
			return;
		}

		// The adapter is built straight from mechAiDataList and needs listViewMechAi, which is
		// bound in onCreateView.
		mechAiListAdapter = new MechAiListAdapter(context, mechAiDataList);
		listViewMechAi.setAdapter(mechAiListAdapter);
	}
	
	
	/**
	 * 清空Adapter的内容
	 */
	private void clearMechAiListView() {
		if (listViewMechAi != null) {
			listViewMechAi.setAdapter(null);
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
		res = context.getResources();
		
		try {
			// The host must implement OnClickListener; otherwise a ClassCastException is rethrown
			// with the context's string as its message.
			onClickListener = (MechAiFragment.OnClickListener) context;
		} catch (ClassCastException e) {
			throw new ClassCastException(context.toString());
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (view == null) {
			view = inflater.inflate(R.layout.mechai_fragment, container, false);
		}

		// Runs on each view creation, so the views are found again and all listeners reattached,
		// even when the cached view is reused.
		initComponent();

		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		
		if (isFirst) {
			initData();
			isFirst = false;
		}
	}

	private void initData() {
		// Both bounds come from this one Date, passed to localDateToLocalStringBeginOrEnd with
		// true and then with false, and each is converted from a local to a UTC string for the
		// host's query.
		Date date = new Date();
		onClickListener.loadMechAiDataByDate(
				DateTimeConverterUtils.localStrToUtcStr(DateTimeConverterUtils.localDateToLocalStringBeginOrEnd(date, true)),
				DateTimeConverterUtils.localStrToUtcStr(DateTimeConverterUtils.localDateToLocalStringBeginOrEnd(date, false)));

		// The image views are bound in initComponent, which onCreateView runs before this first
		// resume, so they are set by the time the host gets them.
		onClickListener.initMechAiMenuTitleImageView(
				imgMachineMechAiTimeColumn,
				imgMachineMechAiMeasureLocationColumn,
				imgMachineMechAiLevelColumn);
	}
	
	
	/**
	 * 初始化組件
	 */
	private void initComponent() {
		listViewMechAi = view.findViewById(R.id.list_view_mechai);
		
		txtPrevious = view.findViewById(R.id.txt_previous);
		txtNext = view.findViewById(R.id.txt_next);
		txtPages = view.findViewById(R.id.txt_pages);
		
		llMachineMechAiTimeColumn = view.findViewById(R.id.ll_machine_mechai_time_column);
		llMachineMechAiMeasureLocationColumn = view.findViewById(R.id.ll_machine_mechai_measure_location_column);
		llMachineMechAiLevelColumn = view.findViewById(R.id.ll_machine_mechai_level_column);
		
		imgMachineMechAiTimeColumn = view.findViewById(R.id.img_machine_mechai_time_column);
		imgMachineMechAiMeasureLocationColumn = view.findViewById(R.id.img_machine_mechai_measure_location_column);
		imgMachineMechAiLevelColumn = view.findViewById(R.id.img_machine_mechai_level_column);

		// 初始化组件监听
		initClickListener();
	}

	private void initClickListener() {
		// 跳页
		txtPages.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Passes the values kept from the last update, so before any update the host
				// receives page 0 of 0.
				onClickListener.setPageIndex(txtPages, currentPage, maxPage,PopupWindowType.MechAi);
			}
		});
		
		// The lambda's view parameter is the clicked row and hides the fragment's view field.
		listViewMechAi.setOnItemClickListener((parent, view, position, id) -> {
			onClickListener.onMechAiItemClick(parent, view, position,id);
		});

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
				onClickListener.getPreviousPageMechAiDatas();
			}
		});

		// 下一页
		txtNext.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (txtCurrent != null) {
					txtCurrent.setSelected(false);
				}
				
				view.setSelected(!view.isSelected());
				txtCurrent = (TextView) view;
				
				onClickListener.getNextPageMechAiDatas();
			}
		});

		// 点击时间列标题事件
		llMachineMechAiTimeColumn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// All three column titles share this one host callback; the host tells them apart
				// by the view passed in.
				onClickListener.onListViewColumnTitleClick(view);
			}
		});

		// 点击测点列标题事件
		llMachineMechAiMeasureLocationColumn
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						onClickListener.onListViewColumnTitleClick(view);
					}
				});

		// 点击报警等级列标题事件
		llMachineMechAiLevelColumn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				onClickListener.onListViewColumnTitleClick(view);
			}
		});
	}

	/**
	 * Implemented by the host activity; the fragment only forwards requests and views through it.
	 */
	public interface OnClickListener {
		void loadMechAiDataByDate(String startDate, String endDate);

		void initMechAiMenuTitleImageView(ImageView imgMachineMechAiTimeColumn,
				ImageView imgMachineMechAiMeasureLocationColumn,
				ImageView imgMachineMechAiLevelColumn);

		void onListViewColumnTitleClick(View view);
		
		void onMechAiItemClick(AdapterView<?> adapterView, View view, int position, long id);
		
		/**
		 * location tells the host which list the page-jump request is for; this fragment always
		 * passes PopupWindowType.MechAi.
		 */
		void setPageIndex(TextView txtPages, int currentPage, int maxPage, PopupWindowType location);

		void getNextPageMechAiDatas();

		void getPreviousPageMechAiDatas();
	}
}
