/*
 * Lists stores for the user's city and opens a test-drive order for the one tapped. getCityStore
 * is requested once from onCreate for the carrier, city and productId. uiSuccess flattens each
 * city's stores into StoreInfo rows on the adapter, with the city id and name copied into every
 * row. Tapping a row passes that StoreInfo and the same productId on to OrderCarDriveActivity.
 */
package com.tordalia.app.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.ixmerio.xfinder4personal.picc.R;
import com.tordalia.app.MyApplication;
import com.tordalia.app.adapter.StoreListAdapter;
import com.tordalia.app.bean.GetCityStoreListBean;
import com.tordalia.app.info.StoreInfo;
import com.tordalia.app.net.OFNetMessage;
import com.tordalia.app.net.PackagePostData;
import com.tordalia.app.ui.base.BaseActivtiy;
import com.tordalia.oxygen.xthird.stickylist.StickyListHeadersListView;

import java.util.ArrayList;

public class BrandStoreListActivity extends BaseActivtiy {
	private StoreListAdapter mAdapter;
	private StickyListHeadersListView mListview;
	String brandId;
	/**
	 * Taken from the intent; used both in the store request and in the extras for the next screen.
	 */
	String productId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.storelist);
		setTitles(R.string.select4s);
		mActionBar.hideCar();
		brandId = getIntent().getStringExtra("brandId");
		productId = getIntent().getStringExtra("productId");

		mListview = (StickyListHeadersListView) findViewById(R.id.stickylistview);
		mAdapter = new StoreListAdapter(this);
		mListview.setAdapter(mAdapter);
		vTxt_error = (TextView) findView(R.id.txt_error);
		mListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(BrandStoreListActivity.this, OrderCarDriveActivity.class);
				StoreInfo info = mAdapter.getItem(position);
				intent.putExtra("info", info);
				intent.putExtra("productId", productId);
				startActivity(intent);
			}
		});
		getList();
		// This refresh runs before any reply, so the list fills only later in uiSuccess.
		mAdapter.notifyDataSetChanged();
	}

	private void getList() {
		String carrierDeptId;
		// Default car's vspId, falling back to operatorCorpId when there is no car or vspId is
		// empty.
		if (MyApplication.getDefaultCar() == null) {
			carrierDeptId = MyApplication.getPref().operatorCorpId;
		} else {
			carrierDeptId = MyApplication.getDefaultCar().vspId;
		}
		if ("".equals(carrierDeptId)) {
			carrierDeptId = MyApplication.getPref().operatorCorpId;
		}
		showProgressHUD(null, "getCityStore");
		// City comes from preferences, not from the car.
		String cityId = MyApplication.getPref().cityId;
		String params = PackagePostData.getCityStore(carrierDeptId, cityId, productId);
		netPost("getCityStore", params, GetCityStoreListBean.class);
	}

	@Override
	public void uiSuccess(OFNetMessage msg) {
		GetCityStoreListBean beans = (GetCityStoreListBean) msg.responsebean;
		ArrayList<GetCityStoreListBean.City> cityList = beans.detail.cityList;
		for (int i = 0; i < cityList.size(); i++) {
			GetCityStoreListBean.City city = cityList.get(i);
			String cityId = city.cityId;
			String cityName = city.cityName;
			ArrayList<GetCityStoreListBean.Store> storeList = city.storeList;
			for (int j = 0; j < storeList.size(); j++) {
				GetCityStoreListBean.Store store = storeList.get(j);
				StoreInfo info = new StoreInfo();
				// Each row carries its city's id and name alongside the store fields.
				info.cityId = cityId;
				info.cityName = cityName;
				info.storeId = store.storeId;
				info.storeName = store.storeName;
				info.salePhone = store.salePhone;
				info.servicePhone = store.servicePhone;
				info.rescuePhone = store.rescuePhone;
				mAdapter.getData().add(info);
			}

		}

		// The empty check counts the listed stores, so cities that have no stores show the no-data
		// text.
		int count = mAdapter.getData().size();
		if (count <= 0) {
			showErrorView("暂无数据");
		} else {
			// The error text is hidden when at least one store is listed.
			vTxt_error.setVisibility(View.GONE);
		}

		mAdapter.notifyDataSetChanged();
	}

	@Override
	public void uiError(OFNetMessage msg) {
		// Server-side errors show resultNote; uiFailure shows msg.errors instead, in the same text
		// view.
		showErrorView(msg.responsebean.resultNote);
	}

	@Override
	public void uiFailure(OFNetMessage msg) {
		showErrorView(msg.errors);
	}

	/**
	 * Assigned in onCreate before any reply can arrive.
	 */
	TextView vTxt_error;

	private void showErrorView(String error) {
		vTxt_error.setVisibility(View.VISIBLE);
		vTxt_error.setText(error);
	}
}
