package com.tordalia.app.ui.activity;

import android.os.Bundle;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.ixmerio.xfinder4personal.picc.R;
import com.tordalia.app.MyApplication;
import com.tordalia.app.bean.OnlineBookingHisBean;
import com.tordalia.app.net.OFNetMessage;
import com.tordalia.app.net.PackagePostData;
import com.tordalia.app.ui.base.BaseActivtiy;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 默认车辆的预约历史, 分页, 滚到底加载下一页.
 */
public class OnlineBookingHisListActivity extends BaseActivtiy {
	private static final int ONE_PAGE_NUM = 10;
	private List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
	private SimpleAdapter mAdapter;
	private int pageNo, pages;
	private boolean loading;
	private String objId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.screens_list);
		setTitles(R.string.scr_booking_his_title);
		mActionBar.hideCar();
		objId = MyApplication.getDefaultCar() != null ? MyApplication.getDefaultCar().objId : "";

		ListView listview = (ListView) findView(R.id.listview);
		listview.setEmptyView(findView(R.id.txt_empty));
		mAdapter = new SimpleAdapter(this, rows, android.R.layout.simple_list_item_2, new String[] { "store", "info" }, new int[] { android.R.id.text1, android.R.id.text2 });
		listview.setAdapter(mAdapter);
		listview.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				if (totalItemCount > 0 && firstVisibleItem + visibleItemCount == totalItemCount && !loading && pageNo < pages - 1) {
					pageNo++;
					getList();
				}
			}
		});
		getList();
	}

	private void getList() {
		loading = true;
		showProgressHUD("", "onlineBookingHis");
		String params = PackagePostData.onlineBookingHis(objId, MyApplication.getPref().userId, pageNo, ONE_PAGE_NUM);
		netPost("onlineBookingHis", params, OnlineBookingHisBean.class);
	}

	@Override
	public void uiSuccess(OFNetMessage msg) {
		super.uiSuccess(msg);
		OnlineBookingHisBean bean = (OnlineBookingHisBean) msg.responsebean;
		pageNo = bean.pageNo;
		pages = bean.pages;
		// 预约类型 "1"~"4", 同 OnlineBooking
		String[] types = getResources().getStringArray(R.array.scr_book_types);
		if (bean.detail != null && bean.detail.list != null) {
			for (OnlineBookingHisBean.Item item : bean.detail.list) {
				int type = 0;
				try {
					type = Integer.parseInt(item.bookType);
				} catch (NumberFormatException e) {
				}
				Map<String, String> row = new HashMap<String, String>();
				row.put("store", item.authName);
				row.put("info", (item.bookDate == null ? "" : item.bookDate) + "  " + (type > 0 && type <= types.length ? types[type - 1] : ""));
				rows.add(row);
			}
		}
		mAdapter.notifyDataSetChanged();
	}

	@Override
	public void uiFinish(OFNetMessage msg) {
		loading = false;
		super.uiFinish(msg);
	}
}
