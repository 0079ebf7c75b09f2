/*
 * Shows one car marker at the coordinates passed in the intent, named by the violation place or,
 * when that is empty, by the plate. onCreate parses the extras and builds the marker layer, and
 * onMapLoaded draws it and centres the camera on it. The own-location layer stays off until the
 * user taps the locate-me button.
 */
package com.tordalia.app.ui.activity;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;

import com.ixmerio.xfinder4personal.picc.R;
import com.tordalia.app.MyApplication;
import com.tordalia.app.map.amap.Mark;
import com.tordalia.app.map.amap.MarkLayer;
import com.tordalia.app.ui.base.BaseAMapActivity;

/**
 * Where the vehicle was at a violation. Extras: "mBrandId" plate number (title), "where" violation place (point name),
 * "longitude"/"latitude" the vehicle's coordinates at the time.
 */
public class PeccPositionMapActivity extends BaseAMapActivity {
	private double latitude, longitude;
	private MarkLayer markLayer = new MarkLayer();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.screens_map);
		setTitles(getIntent().getStringExtra("mBrandId"));
		mActionBar.hideCar();
		// Coordinates arrive as strings; parse turns a null or unreadable value into 0.
		latitude = parse(getIntent().getStringExtra("latitude"));
		longitude = parse(getIntent().getStringExtra("longitude"));
		String where = getIntent().getStringExtra("where");

		initMap();
		getAMap().setMyLocationEnabled(false);
		setInitMyPos(false);
		findView(R.id.btn_navi).setVisibility(View.GONE);
		findView(R.id.btn_positionme).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Location display is switched on only here, on request, before the camera moves
				// to the user.
				getAMap().setMyLocationEnabled(true);
				changeCameraToMyPosition();
			}
		});
		findView(R.id.btn_positioncar).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				changeCamera(latitude, longitude);
			}
		});
		markLayer.addPoi(where == null || where.length() == 0 ? "" + getIntent().getStringExtra("mBrandId") : where,
				Mark.create(BitmapFactory.decodeResource(getResources(), R.drawable.cxz_common_map_car), latitude, longitude));
	}

	private static double parse(String s) {
		try {
			return Double.parseDouble(s);
		} catch (Exception e) {
			// Catching Exception covers both a null string and non-numeric text.
			return 0;
		}
	}

	@Override
	public void onMapLoaded() {
		// Drawing waits for onMapLoaded, so the marker and the camera move are applied to a map
		// that is ready.
		printMarkLayer(markLayer);
		changeCamera(latitude, longitude, MyApplication.MAPZOOM);
	}
}
