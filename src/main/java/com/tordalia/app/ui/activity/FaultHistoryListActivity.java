package com.tordalia.app.ui.activity;

import android.os.Bundle;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.ixmerio.xfinder4personal.picc.R;
import com.tordalia.app.MyApplication;
import com.tordalia.app.bean.FaultListBean;
import com.tordalia.app.net.OFNetMessage;
import com.tordalia.app.net.PackagePostData;
import com.tordalia.app.ui.base.BaseActivtiy;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 默认车辆的故障码历史, 分页, 滚到底加载下一页.
 */
public class FaultHistoryListActivity extends BaseActivtiy {
	private List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
	private SimpleAdapter mAdapter;
	private int pageNo, pages;
	private boolean loading;
	private String objId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.screens_list);
		setTitles(R.string.fault_his_title);
		mActionBar.hideCar();
		objId = MyApplication.getDefaultCar() != null ? MyApplication.getDefaultCar().objId : "";

		ListView listview = (ListView) findView(R.id.listview);
		listview.setEmptyView(findView(R.id.txt_empty));
		mAdapter = new SimpleAdapter(this, rows, android.R.layout.simple_list_item_2, new String[] { "code", "time" }, new int[] { android.R.id.text1, android.R.id.text2 });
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
		showProgressHUD("", "vehicleTroubleCodeHis");
		// 时间和故障码不限
		String params = PackagePostData.getFaultHis(objId, "", "", "", pageNo);
		netPost("vehicleTroubleCodeHis", params, FaultListBean.class);
	}

	@Override
	public void uiSuccess(OFNetMessage msg) {
		super.uiSuccess(msg);
		FaultListBean bean = (FaultListBean) msg.responsebean;
		pageNo = bean.pageNo;
		pages = bean.pages;
		if (bean.detail != null && bean.detail.troubleCodeList != null) {
			for (FaultListBean.Fault fault : bean.detail.troubleCodeList) {
				Map<String, String> row = new HashMap<String, String>();
				row.put("code", fault.tcCode + "  " + (fault.tcMsg == null ? "" : fault.tcMsg));
				row.put("time", getString(R.string.scr_fault_time, fault.tcReportTime == null ? "--" : fault.tcReportTime,
						fault.tcDisappearTime == null ? "--" : fault.tcDisappearTime));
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
