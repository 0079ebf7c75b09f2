/*
 * Shows the vehicles granted to the user as a paged ListView, loading the next page when the list
 * is scrolled to its end, and opens a detail screen for a tapped vehicle. The adapter is shared
 * through MyApplication's transfer store with the add and detail screens, which change it
 * directly. This activity reacts to their EventBus events, or to a result for request 100, by
 * recounting rows and updating the footer and the right button. The add button is offered only
 * while the list is empty.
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
import com.tordalia.app.adapter.CarListAdapter;
import com.tordalia.app.bean.CarInfo;
import com.tordalia.app.bean.VehicleBean;
import com.tordalia.app.event.RefreshCarBindEvent;
import com.tordalia.app.event.UpdateCarBindEvent;
import com.tordalia.app.net.OFNetMessage;
import com.tordalia.app.net.PackagePostData;
import com.tordalia.app.pref.UserPrefenrence;
import com.tordalia.app.ui.base.BaseActivtiy;
import com.tordalia.app.ui.widget.MyFootView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

public class CarBindActivity extends BaseActivtiy implements AbsListView.OnScrollListener, AdapterView.OnItemClickListener {
	private ListView carListView;
	/**
	 * This list is static, so a missing reply keeps whatever list was loaded before, even by an
	 * earlier instance.
	 */
	public static ArrayList<VehicleBean.Vehicle> carInfoList;
	public CarListAdapter adapter;
	private CarInfo curCarInfo;
	/**
	 * Paging guard: set after a page with a list arrives and cleared when the next request goes
	 * out, so scrolling starts at most one request at a time.
	 */
	private boolean getNext;
	/**
	 * Row last opened in onItemClick; the UpdateCarBindEvent handler removes the row at this
	 * position.
	 */
	private Integer mPosition;
	/**
	 * Zero-based page index plus the page count from the last reply; more pages are fetched while
	 * pageNo < pages - 1.
	 */
	private int pageNo = 0;
	private int pages = 0;
	private MyFootView footView;
	private UserPrefenrence mPres;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.carbind_main);
		setTitles(getString(R.string.vechilemanage));
		carListView = (ListView) findViewById(R.id.carInfoListView);
		carListView.setOnScrollListener(this);
		footView = new MyFootView(this);
		carListView.addFooterView(footView, null, false);
		adapter = new CarListAdapter(this);
		carListView.setAdapter(adapter);
		carListView.setOnItemClickListener(this);
		// Registered here and unregistered in onDestroy, so events from the child screens reach
		// the onEventMainThread handlers while this activity exists.
		EventBus.getDefault().register(this);
		// 请求车辆信息
		requestInfoData();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	// 请求车辆信息
	public void requestInfoData() {
		footView.showGetingProgress();
		String param = PackagePostData.getGrantedVehicleList(pageNo);
		netPost("carBind", param, VehicleBean.class);
	}

	@Override
	public void uiSuccess(OFNetMessage msg) {
		super.uiSuccess(msg);
		String threadName = msg.threadName;
		if ("carBind".equals(threadName)) {
			VehicleBean vehicleBean = (VehicleBean) msg.responsebean;
			// A reply without a list leaves carInfoList as it was and getNext false, so scrolling
			// requests no further pages.
			if(vehicleBean!=null && vehicleBean.detail.vehicleList!=null){
				if (pageNo > 0) {// a later page adds its rows to the first page's
					carInfoList.addAll(vehicleBean.detail.vehicleList);
				} else {
					carInfoList = vehicleBean.detail.vehicleList;
				}
				pages = vehicleBean.pages;
				getNext = true;
			}			
			if (carInfoList == null) {
				carInfoList = new ArrayList<VehicleBean.Vehicle>();
			}
			adapter.setDataSource(carInfoList);
			int count = carInfoList.size();
			// With rows present, the footer shows end-of-data and the right button is blanked;
			// with none, the footer shows no-data and the add button is offered.
			if (!carInfoList.isEmpty() && count > 0) {
				footView.showGetOverText(getString(R.string.getalldata));
				setRightNull();
			} else {
				footView.showGetOverText(getString(R.string.noData));
				setRightText();
			}
			adapter.notifyDataSetChanged();
		}
	}

	public void setRightNull() {
		setRightBtn("", new View.OnClickListener() {

			@Override
			public void onClick(View v) {

			}
		});
	}

	public void setRightText() {
		setRightBtn(R.string.addvehicle_title, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				MyApplication.putToTransfer(CarListAdapter.CAR_ADAPTER,adapter);
				Intent car_add = new Intent(CarBindActivity.this, CarAddActivity.class);
				startActivityForResult(car_add, 100);
			}
		});
	}

	@Override
	public void uiError(OFNetMessage msg) {
		// An error clears the adapter and offers the add button; uiFailure does the same but
		// leaves the right button as it is.
		adapter.setDataSource(null);
		carListView.setAdapter(adapter);
		adapter.notifyDataSetChanged();
		footView.showGetOverText(getString(R.string.noData));
		setRightText();
	}

	@Override
	public void uiFailure(OFNetMessage msg) {
		adapter.setDataSource(null);
		carListView.setAdapter(adapter);
		adapter.notifyDataSetChanged();
		footView.showGetOverText(getString(R.string.noData));
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// For example, with pages 3 and pageNo 0, reaching the last row with getNext true requests
		// page 1 and later page 2; at pageNo 2 the test 2 < 2 fails, and nothing more is fetched.
		if (totalItemCount > 0 && pageNo < (pages - 1)) {
			if ((totalItemCount <= (firstVisibleItem + visibleItemCount)) && getNext) {
				getNext = false;
				pageNo++;
				requestInfoData();
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 100 && resultCode == RESULT_OK) {
			// CarAddActivity has already changed the shared adapter itself, so only the row count
			// is read again here.
			int count = adapter.getCount();
			if (count > 0) {
				footView.showGetOverText(getString(R.string.getalldata));
				setRightNull();
			} else {
				footView.showGetOverText(getString(R.string.noData));
				setRightText();
			}
			adapter.notifyDataSetChanged();
		}
	}

	public void onEventMainThread(UpdateCarBindEvent result) {
		// Removes the item at mPosition, the row last opened by onItemClick, then updates the
		// footer and right button from the new count.
		adapter.removeItem(adapter.getItem(mPosition));
		adapter.notifyDataSetChanged();
		int count = adapter.getCount();
		if (count > 0) {
			footView.showGetOverText(getString(R.string.getalldata));
			setRightNull();
		} else {
			footView.showGetOverText(getString(R.string.noData));
			setRightText();
		}
		showToast(getString(R.string.delSuss));
	}

	public void onEventMainThread(RefreshCarBindEvent result) {
		int count = adapter.getCount();
		if (count > 0) {
			footView.showGetOverText(getString(R.string.getalldata));
			setRightNull();
		} else {
			footView.showGetOverText(getString(R.string.noData));
			setRightText();
		}
		adapter.notifyDataSetChanged();
	}

	// 点击某辆车就显示车辆的详细信息
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = null;
		// isbind "0" opens CarSetNoActivity and any other value opens CarSetHasActivity. The
		// vehicle, the adapter and the position go through the transfer store for that screen to
		// read.
		if (adapter.getItem(position).isbind.equals("0")) {
			intent = new Intent(this, CarSetNoActivity.class);
		}else {
			intent = new Intent(this, CarSetHasActivity.class);
		}
		// 把当前车辆放到传值app中
		MyApplication.putToTransfer(CarListAdapter.CAR_INFO, adapter.getItem(position));
		MyApplication.putToTransfer(CarListAdapter.CAR_ADAPTER, adapter);
		MyApplication.putToTransfer("position", position);
		mPosition=position;
		startActivityForResult(intent, 100);
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}
}
