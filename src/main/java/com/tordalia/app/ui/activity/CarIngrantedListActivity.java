package com.tordalia.app.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.ixmerio.xfinder4personal.picc.R;
import com.tordalia.app.MyApplication;
import com.tordalia.app.adapter.CarIngrantedListAdapter;
import com.tordalia.app.bean.GrantedVehicleListBean;
import com.tordalia.app.event.MyLocUpdateEvent;
import com.tordalia.app.manager.LocManager;
import com.tordalia.app.net.OFNetMessage;
import com.tordalia.app.net.PackagePostData;
import com.tordalia.app.ui.base.BaseActivtiy;
import com.tordalia.app.ui.widget.MyFootView;

import de.greenrobot.event.EventBus;

/**
 * Paged list of vehicles granted to the user. Rows are appended page by page as the list is
 * scrolled to its end.
 */
public class CarIngrantedListActivity extends BaseActivtiy {

	private int pages;// 总页数
	private int pageNo;// 当前页
	private ListView mListview;
	private CarIngrantedListAdapter mAdapter;
	private String latitude, longtitude;
	private boolean getNext;
	private MyFootView mFootView;
	private boolean notRefresh;
	public static final int NOT_REFRESH = 1000;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.public_car_list);
		setLeftMenu();
		setTitles(R.string.grant_car_list);
		int ActionbarLeftbtnWidth = getResources().getDimensionPixelSize(R.dimen.actionbar_leftbtn_width_publiccarlist);
		RelativeLayout.LayoutParams leftbtnparam = (RelativeLayout.LayoutParams) mActionBar.getLeftBtn().getLayoutParams();
		leftbtnparam.width = ActionbarLeftbtnWidth;
		mActionBar.getLeftBtn().setLayoutParams(leftbtnparam);

		mActionBar.setRefreshBtn(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				reset();
			}
		});

		mAdapter = new CarIngrantedListAdapter(this, ActionbarLeftbtnWidth);
		mFootView = new MyFootView(this);
		mFootView.getRefreshButton().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getList();
			}
		});
		mListview = (ListView) findViewById(R.id.listview);
		// The footer is added as not selectable, so item clicks only reach data rows and the
		// position can index the adapter directly.
		mListview.addFooterView(mFootView, null, false);
		mListview.setAdapter(mAdapter);
		mListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(CarIngrantedListActivity.this, SingleCarMapActivity.class);
				GrantedVehicleListBean.GrantedVehicle singleData = mAdapter.getItem(position);
				MyApplication.putToTransfer(SingleCarMapActivity.SHOW_CAR, singleData);
				startActivityForResult(intent, NOT_REFRESH);// 这里有返回标志
			}
		});

		mListview.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// Loads the next page only when the last row (footer included) is visible, another
				// page exists and the last page asked for has loaded. pageNo is zero-based, so with pages = 3
				// only pageNo 0 and 1 trigger a load. getNext is cleared first so repeated scroll
				// callbacks post only one request.
				if ((totalItemCount == (firstVisibleItem + visibleItemCount)) && (pageNo < pages - 1) && getNext) {
					getNext = false;
					pageNo++;
					getList();
				}
			}
		});
		EventBus.getDefault().register(this);
		reset();
	}

	/** The user's location: the first one loads the list. */
	public void onEventMainThread(MyLocUpdateEvent event) {
		boolean first = latitude == null;
		latitude = String.valueOf(event.getLat());
		longtitude = String.valueOf(event.getLon());
		if (first) {
			getList();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	@Override
	protected void onActivityResult(int reqCode, int resultCode, Intent data) {
		// Returning from the map screen started with NOT_REFRESH sets notRefresh.
		if (reqCode == NOT_REFRESH) {
			notRefresh = true;
		}
	}

	public void setNotRefreshFlag(boolean flag) {
		this.notRefresh = flag;
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	private void getList() {
		// Drops any earlier list request so only one is outstanding. With no latitude it calls
		// reset(), which waits for the location, instead of posting.
		cancelNet("grantToMeVehicleList");
		if (latitude == null) {
			reset();
		} else {
			mFootView.showGetingProgress();
			netPost("grantToMeVehicleList", PackagePostData.getGrantedToMeVehicleList(latitude, longtitude, pageNo), GrantedVehicleListBean.class);
		}
	}

	@Override
	public void uiError(OFNetMessage netMessage) {
		mFootView.showGetOverText(netMessage.responsebean.resultNote);
	}

	@Override
	public void uiFailure(OFNetMessage netMessage) {
		// The footer offers a retry button, which calls getList() and so asks again for the page
		// that failed, the first or a later one.
		mFootView.showRefreshButton(netMessage.errors);
	}

	@Override
	public void uiSuccess(OFNetMessage netMessage) {

		GrantedVehicleListBean fListbean = (GrantedVehicleListBean) netMessage.responsebean;
		// The server's pageNo and pages replace the local counters and so decide whether scrolling
		// loads more.
		pageNo = fListbean.pageNo;
		pages = fListbean.pages;
		for (GrantedVehicleListBean.GrantedVehicle grantedVehicle : fListbean.detail.vehicleList) {
			mAdapter.getData().add(grantedVehicle);
		}

		// The footer text depends only on this page's size, not on the rows already shown.
		if (fListbean.detail.vehicleList.size() > 0) {
			mFootView.showGetOverText(getString(R.string.getalldata));
		} else {
			mFootView.showGetOverText(getString(R.string.no_data));
		}

		mAdapter.notifyDataSetChanged();
		getNext = true;
	}

	@Override
	public void uiFinish(OFNetMessage netMessage) {
		super.uiFinish(netMessage);
	}

	public void reset() {
		// Scroll loading stays blocked until a page loads and uiSuccess sets getNext again: after a
		// failed page, pageNo is that page, which the scroll would pass over.
		getNext = false;
		pageNo = 0;
		mAdapter.getData().clear();
		mAdapter.notifyDataSetChanged();
		mFootView.showGetingProgress();
		if (latitude != null) {
			getList();
		} else {
			LocManager.getInstance().acceptLastEvent();
		}
	}

}
