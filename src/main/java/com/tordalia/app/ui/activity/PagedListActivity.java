package com.tordalia.app.ui.activity;

import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.ixmerio.xfinder4personal.picc.R;
import com.tordalia.app.MyApplication;
import com.tordalia.app.net.OFNetMessage;
import com.tordalia.app.ui.base.BaseActivtiy;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 默认车辆的分页列表(screens_list 布局, 两行 simple_list_item_2), 滚到底加载下一页.
 * 子类在 onCreate 中调用 initList, 在 getList 中发请求, 在 uiSuccess 中更新 pageNo/pages 并向 rows 添加行.
 */
abstract class PagedListActivity extends BaseActivtiy {
	protected List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
	protected SimpleAdapter mAdapter;
	protected int pageNo, pages;
	protected boolean loading;
	protected String objId;

	/** 取默认车辆, 设好列表(from 为两行的键)后加载第一页 */
	protected void initList(String[] from) {
		objId = MyApplication.getDefaultCar() != null ? MyApplication.getDefaultCar().objId : "";

		ListView listview = (ListView) findView(R.id.listview);
		listview.setEmptyView(findView(R.id.txt_empty));
		mAdapter = new SimpleAdapter(this, rows, android.R.layout.simple_list_item_2, from, new int[] { android.R.id.text1, android.R.id.text2 });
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

	/** 请求第 pageNo 页 */
	protected abstract void getList();

	@Override
	public void uiFinish(OFNetMessage msg) {
		loading = false;
		super.uiFinish(msg);
	}
}
