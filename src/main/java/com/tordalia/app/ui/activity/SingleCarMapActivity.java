/*
 * Shows one car, taken from the transfer slot "show_car", as a single marker, and closes with a
 * toast when the car or its coordinates are missing. onCreate builds the marker into markLayer
 * before the map is ready; onMapLoaded then draws the layer and moves the camera to the car. My
 * own position stays off until the locate-me button turns it on.
 */
package com.tordalia.app.ui.activity;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.ixmerio.xfinder4personal.picc.R;
import com.tordalia.app.MyApplication;
import com.tordalia.app.bean.GrantedVehicleListBean;
import com.tordalia.app.map.amap.Mark;
import com.tordalia.app.map.amap.MarkLayer;
import com.tordalia.app.ui.base.BaseAMapActivity;

/**
 * Shows one car granted to me (transfer "show_car") on the map; can locate me, locate the car and navigate to the car.
 */
public class SingleCarMapActivity extends BaseAMapActivity {
	public static final String SHOW_CAR = "show_car";
	private GrantedVehicleListBean.GrantedVehicle mVehicle;
	/**
	 * Filled in onCreate and drawn in onMapLoaded, so the marker exists before the map can show
	 * it.
	 */
	private MarkLayer markLayer = new MarkLayer();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mVehicle = (GrantedVehicleListBean.GrantedVehicle) MyApplication.getFromTransfer(SHOW_CAR);
		// cars without coordinates are not shown
		if (mVehicle == null || mVehicle.latitude < 0.1 || mVehicle.longitude < 0.1) {
			// Coordinates below 0.1 count as missing, so 0,0 and any negative latitude or
			// longitude end the screen; the return is needed because finish does not stop the rest
			// of onCreate.
			Toast.makeText(this, R.string.vehicle_position_none, Toast.LENGTH_SHORT).show();
			finish();
			return;
		}
		setContentView(R.layout.screens_map);
		setTitles(mVehicle.lpno);
		mActionBar.hideCar();

		initMap();
		// The location layer starts off so the view stays on the car; btn_positionme enables it on
		// demand.
		getAMap().setMyLocationEnabled(false);
		setInitMyPos(false);
		findView(R.id.btn_navi).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showBaiDduNavi(mVehicle.latitude, mVehicle.longitude);
			}
		});
		findView(R.id.btn_positionme).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getAMap().setMyLocationEnabled(true);
				changeCameraToMyPosition();
			}
		});
		findView(R.id.btn_positioncar).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				changeCamera(mVehicle.latitude, mVehicle.longitude);
			}
		});
		Mark mark = Mark.create(BitmapFactory.decodeResource(getResources(), R.drawable.cxz_common_map_car), mVehicle.latitude, mVehicle.longitude);
		mark.setData(mVehicle);
		mark.setDirection(mVehicle.direction);
		// The plate number is the marker's key in the layer; a null plate is replaced so addPoi
		// never gets null.
		markLayer.addPoi(mVehicle.lpno == null ? "" : mVehicle.lpno, mark);
	}

	@Override
	public void onMapLoaded() {
		printMarkLayer(markLayer);
		changeCamera(mVehicle.latitude, mVehicle.longitude, MyApplication.MAPZOOM);
	}
}
