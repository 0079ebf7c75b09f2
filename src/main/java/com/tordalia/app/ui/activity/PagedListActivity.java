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
 * Paged list for the default vehicle (screens_list layout, two-line simple_list_item_2); scrolling to the bottom loads the next page.
 * Subclasses call initList in onCreate, send the request in getList, and in uiSuccess update pageNo/pages and add to rows.
 */
abstract class PagedListActivity extends BaseActivtiy {
	protected List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
	protected SimpleAdapter mAdapter;
	protected int pageNo, pages;
	protected boolean loading;
	protected String objId;

	/** Gets the default vehicle, sets up the list (from holds the keys of the two lines), then loads the first page */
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

	/** Requests page pageNo */
	protected abstract void getList();

	@Override
	public void uiFinish(OFNetMessage msg) {
		loading = false;
		super.uiFinish(msg);
	}
}
