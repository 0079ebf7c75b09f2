/*
 * Abstract paged list of marketing news for one menu group, chosen by the subclass through
 * getMenuGroupId, with an arc menu from MenuPathActivity. onCreate only builds the list, so the
 * subclass must call getMarketingActivity to load page 0 for a store. That store id is kept and
 * reused for every later page requested on scroll. Tapping a row opens ActivityInfoDetailsActivity
 * with the news id and menu id.
 */
package com.tordalia.app.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.ixmerio.xfinder4personal.picc.R;
import com.tordalia.app.MyApplication;
import com.tordalia.app.adapter.ActivityInfoListItemAdapter;
import com.tordalia.app.bean.ActivityInfoBean;
import com.tordalia.app.bean.CarInfo;
import com.tordalia.app.net.OFNetMessage;
import com.tordalia.app.net.PackagePostData;
import com.tordalia.app.ui.widget.MyFootView;

import java.util.ArrayList;

public abstract class ActivityInfoActivity extends MenuPathActivity {

	private ListView activityInfoListView;
	private ActivityInfoListItemAdapter activityInfoListItemAdapter;
	private int currentPage = 0;
	private final int rows = 10;
	private boolean getNext = true;
	private int pages = 0;
	/**
	 * Taken once in onCreate; sent with every request and passed on to the detail screen.
	 */
	private String menuId;
	/**
	 * Set by each getMarketingActivity call and reused when scrolling loads later pages.
	 */
	private String storeId;
	private MyFootView footview;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activityinfo);
		initArcMenu();
		menuId = getMenuGroupId();

		activityInfoListView = (ListView) findViewById(R.id.listview);
		activityInfoListItemAdapter = new ActivityInfoListItemAdapter(this);
		footview = new MyFootView(this);
		activityInfoListView.addFooterView(footview, null, false);
		activityInfoListView.setAdapter(activityInfoListItemAdapter);
		// No request is sent here, so the footer stays on progress until the subclass calls
		// getMarketingActivity.
		footview.showGetingProgress();
		activityInfoListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View arg1, int position, long arg3) {
				ActivityInfoBean.BrandsNews brandsNews = (ActivityInfoBean.BrandsNews) adapterView.getAdapter().getItem(position);
				Intent intent = new Intent(ActivityInfoActivity.this, ActivityInfoDetailsActivity.class);
				// The news id and menu group go to the detail screen, which is started directly.
				intent.putExtra("newsId", brandsNews.newsId);
				intent.putExtra("menuId", menuId);
				startActivity(intent);
			}
		});
		activityInfoListView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				if (totalItemCount == firstVisibleItem + visibleItemCount && getNext) {
					// With pages=3, currentPage 0 requests page 1; at page 2 nothing more is
					// loaded.
					if (currentPage < pages - 1) {
						getNext = false;
						currentPage++;
						String authId = "";
						if (MyApplication.getDefaultCar() == null)
							authId = "";
						else
							authId = MyApplication.getDefaultCar().authId;
						// The later pages come from the store of the first page. The brand id is
						// always "" here.
						getMarketingActivity(storeId, "");
					}
				}

			}
		});
	}

	/**
	 * Resets the paging state and the footer; it sends no request. The next getMarketingActivity
	 * call starts from page 0.
	 */
	public void clear() {
		activityInfoListView.removeFooterView(footview);
		activityInfoListView.addFooterView(footview, null, false);
		activityInfoListView.setAdapter(activityInfoListItemAdapter);
		currentPage = 0;
		getNext = true;
	}

	public abstract String getMenuGroupId();

	/**
	 * Requests one page for the store and brand. Page 0 first empties the list, and the reply
	 * arrives in uiSuccess or uiError/uiFailure.
	 */
	public void getMarketingActivity(String storeId, String brandId) {
		// storeId 店铺Id， brandId 品牌id
		this.storeId = storeId;
		if (currentPage == 0) {
			activityInfoListItemAdapter.getData().clear();
			activityInfoListItemAdapter.notifyDataSetChanged();
		}
		footview.showGetingProgress();
		CarInfo curCarInfo = MyApplication.getDefaultCar();
		// The default car's vspId, or the operator corp id from preferences, is sent as the user
		// id.
		String userId = curCarInfo != null ? curCarInfo.vspId : MyApplication.getPref().operatorCorpId;
		// No page size is sent here; the server decides how many rows a page holds.
		String params = PackagePostData.cmsList4zt(userId, menuId, brandId, storeId, currentPage);
		netPost("getActivityInfoList", params, ActivityInfoBean.class);

	}
	

	@Override
	public void uiSuccess(OFNetMessage msg) {
		ActivityInfoBean activityInfoBean = (ActivityInfoBean) msg.responsebean;

		// The reply's page numbers replace the local ones and drive the next scroll load.
		currentPage = activityInfoBean.pageNo;
		pages = activityInfoBean.pages;
		ArrayList<ActivityInfoBean.BrandsNews> resultlist = activityInfoBean.detail.historyList;
		final int count = resultlist.size();
		for (ActivityInfoBean.BrandsNews brandsNews : resultlist) {
			activityInfoListItemAdapter.getData().add(brandsNews);
		}
		// Any non-empty page sets the all-data text, whatever pages remain. Scrolling still loads
		// further pages, because the gate checks only currentPage, pages and getNext.
		if (count > 0) {
			footview.showGetOverText(getString(R.string.getalldata));
			activityInfoListItemAdapter.notifyDataSetChanged();
		} else
			footview.showGetOverText("没有信息");
	}

	@Override
	public void uiFinish(OFNetMessage msg) {
		// Reopens the scroll gate after any outcome, before the base class's own finish handling.
		getNext = true;
		super.uiFinish(msg);
	}

	@Override
	public void uiError(OFNetMessage msg) {
		footview.showGetOverText(msg.responsebean.resultNote);
	}

	@Override
	public void uiFailure(OFNetMessage msg) {
		footview.showGetOverText(msg.errors);

	}
}
