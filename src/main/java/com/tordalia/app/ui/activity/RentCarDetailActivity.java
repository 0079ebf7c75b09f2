/*
 * Shows the details of one rental car chosen from the list, using the "title" and "recUid" intent
 * extras. The table rows are labeled from a string array when the screen is created, and uiSuccess
 * later fills each row's right-hand text by index, so the fill order must match the label order.
 * The response also supplies image URLs for the swipeable gallery and the phone number that the
 * right button dials.
 */
package com.tordalia.app.ui.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixmerio.xfinder4personal.picc.R;
import com.tordalia.app.adapter.CarImagePager;
import com.tordalia.app.adapter.TableCellAdapter;
import com.tordalia.app.bean.RentVehicleInfoBean;
import com.tordalia.app.info.VehicleProperty;
import com.tordalia.app.net.OFNetMessage;
import com.tordalia.app.net.PackagePostData;
import com.tordalia.app.ui.base.BaseActivtiy;
import com.tordalia.app.utils.AndroidUtils;
import com.tordalia.app.utils.CheckUtil;
import com.tordalia.oxygen.xthird.viewpage.CirclePageIndicator;

public class RentCarDetailActivity extends BaseActivtiy {
	ListView mListview;
	CarImagePager carImagePager;
	ViewPager mViewPager;
	TableCellAdapter mAdapter;
	String tablelefts[];
	/**
	 * Stays null until the detail response arrives, so a tap before then shows the "no number"
	 * toast.
	 */
	String mobilephone;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.rentcardetail);
		setTitles(R.string.detail);
		mActionBar.hideCar();
		setRightBtn(R.string.rentcar, new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(AndroidUtils.isStringEmpty(mobilephone)){
					Toast.makeText(RentCarDetailActivity.this, "暂无号码", Toast.LENGTH_SHORT).show();
				}else{
					AndroidUtils.startDial(RentCarDetailActivity.this, mobilephone);
				}
			}
		});
		tablelefts = getResources().getStringArray(R.array.tablelefts);
		TextView txt_style = (TextView) findViewById(R.id.txt_vehicletype);
		txt_style.setText(getIntent().getStringExtra("title"));
		mViewPager = (ViewPager) findViewById(R.id.secondcarpager);
		carImagePager = new CarImagePager(RentCarDetailActivity.this);
		mViewPager.setAdapter(carImagePager);
		CirclePageIndicator mIndicator = (CirclePageIndicator) findViewById(R.id.indicator);
		mIndicator.setViewPager(mViewPager);
		mListview = (ListView) findViewById(R.id.listview);
		mAdapter = new TableCellAdapter(this);
		mListview.setAdapter(mAdapter);
		initTable();
		String recUid = getIntent().getStringExtra("recUid");
		getRentVehicleInfo(recUid);
	}

	private void initTable() {
		// One row is created per label, with the value side left empty until the response fills
		// it.
		for (int i = 0; i < tablelefts.length; i++) {
			TableCellAdapter.TableInfo info = mAdapter.new TableInfo();
			info.lefts = tablelefts[i];
			mAdapter.getData().add(info);
		}
		mAdapter.notifyDataSetChanged();
	}

	private void getRentVehicleInfo(String recUid) {
		showProgressHUD("", "vehicleRentDetail");
		netPost("vehicleRentDetail", PackagePostData.vehicleRentDetail(recUid), RentVehicleInfoBean.class);
	}

	@Override
	public void uiSuccess(OFNetMessage msg) {
		RentVehicleInfoBean infoBean = (RentVehicleInfoBean) msg.responsebean;
		// Empty URLs are skipped, so the gallery shows only the pictures that exist.
		if (infoBean.detail.picUrl.length > 0) {
			for (String url : infoBean.detail.picUrl) {
				if (!CheckUtil.isStringEmpty(url)) {
					carImagePager.getData().add(url);
				}
			}
		}
		carImagePager.notifyDataSetChanged();
		// Row index advanced once per value, so the twelve calls below fill rows 0 to 11 in the
		// order of the tablelefts labels; inserting or moving a label shifts every value after it.
		int j=0;
		mobilephone=infoBean.detail.mobilephone;
		mAdapter.setItemRightText(j++, infoBean.detail.dailyRentPrice + getString(R.string.yuanoneday1));
		mAdapter.setItemRightText(j++, infoBean.detail.monthRentPrice + getString(R.string.yuanonemonth1));
		mAdapter.setItemRightText(j++, infoBean.detail.color);
		String engineDisplacement;
		// A value without a "T" gets a litre unit appended; for example "2.0" becomes "2.0L".
		if (infoBean.detail.engineDisplacement.contains("T")) {
			engineDisplacement = infoBean.detail.engineDisplacement;
		} else {
			engineDisplacement = infoBean.detail.engineDisplacement + "L";
		}
		mAdapter.setItemRightText(j++, engineDisplacement);
		String transmissionTypekey = infoBean.detail.transmissionType;
		// The raw transmission code is passed with the paired key and value arrays to get the text
		// shown in the row.
		String value = VehicleProperty.getvalue(transmissionTypekey, VehicleProperty.transmissionTypekeys, VehicleProperty.transmissionTypesvalues);
		mAdapter.setItemRightText(j++, value);
		mAdapter.setItemRightText(j++, infoBean.detail.cityName);
		mAdapter.setItemRightText(j++, infoBean.detail.deptName);
		mAdapter.setItemRightText(j++, infoBean.detail.deposit + getString(R.string.yuan1));
		mAdapter.setItemRightText(j++, infoBean.detail.timeoutPrice+ getString(R.string.yuanonehour1));
		mAdapter.setItemRightText(j++, infoBean.detail.mileoutPrice+ getString(R.string.yuanonekm1));
		String driveModekey = infoBean.detail.driveMode;
		String driveModevalue = VehicleProperty.getvalue(driveModekey, VehicleProperty.driveModekeys, VehicleProperty.driveModevalues);
		mAdapter.setItemRightText(j++, driveModevalue);
		mAdapter.setItemRightText(j++, infoBean.detail.vehicleDesc);
		mAdapter.notifyDataSetChanged();
	}

}
