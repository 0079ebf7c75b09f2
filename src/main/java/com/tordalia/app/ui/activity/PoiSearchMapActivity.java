/*
 * Shows place search results as markers on a map, or, when started without results, opens a panel
 * of category buttons that start a search around the user's position. With results, onCreate
 * restores the title, type and coordinates, closes the sliding panel and places one marker per
 * item through parsePoiList; without them it opens the panel and calls setInitMyPos(true). A
 * category button posts POISearchDistance for page 0 and records its title and type; uiSuccess
 * then closes this screen and opens PoiSearchListActivity with the reply, so new results are
 * always shown first as a list.
 */
package com.tordalia.app.ui.activity;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.ixmerio.xfinder4personal.picc.R;
import com.tordalia.app.map.amap.Mark;
import com.tordalia.app.net.OFNetMessage;
import com.tordalia.app.net.PackagePostData;
import com.tordalia.app.net.ResultJson;
import com.tordalia.app.net.ResultJsonHelp;
import com.tordalia.app.ui.base.BasePoiMapActivity;
import com.tordalia.oxygen.xthird.slidingpanel.BounceInterpolator;
import com.tordalia.oxygen.xthird.slidingpanel.EasingType;
import com.tordalia.oxygen.xthird.slidingpanel.SlidingPanel;

import org.json.JSONArray;
import org.json.JSONObject;

public class PoiSearchMapActivity extends BasePoiMapActivity {
	private String results;
	private String selectType;
	private String longitudeString;
	private String latitudeString;
	private String type;
	private SlidingPanel mSlidingPanel;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.poisearchmap);
		initMap();
		setAnimated(true);
		Button positionMe = (Button) findView(R.id.btn_positionme);
		Button positionCar = (Button) findView(R.id.btn_positioncar);
		findView(R.id.btn_real).setVisibility(View.INVISIBLE);
		positionCar.setVisibility(View.INVISIBLE);
		positionMe.setVisibility(View.VISIBLE);
		positionMe.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				changeCameraToMyPosition();
			}
		});
		mSlidingPanel = (SlidingPanel) findViewById(R.id.slidingPanel);
        mSlidingPanel.setInterpolator(new BounceInterpolator(EasingType.Type.OUT));
		Intent intent = getIntent();
		results = intent.getStringExtra("results");

		// Both null and empty results count as no results and lead to the category panel.
		if (results != null && !results.equals("")) {
			selectType = intent.getStringExtra("title");
			longitudeString = intent.getStringExtra("longitudeString");
			latitudeString = intent.getStringExtra("latitudeString");
			type = intent.getStringExtra("type");
			setTitles(selectType);
			setRightBtn(R.string.list, new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					goToPoiSearchList();
				}
			});
			mSlidingPanel.setOpen(false, false);
			ResultJson json = ResultJsonHelp.unpackResult(results);
			parsePoiList(json);
			
		} else {
			setInitMyPos(true);
			setTitles(R.string.main_poi);
			mSlidingPanel.setOpen(true, false);
		}
	}

	public synchronized void parsePoiList(ResultJson r) {
		// Clearing first makes a second parse replace the markers rather than add to them.
		clear(markLayer);
		try {
			JSONArray content_list = r.detail.getJSONArray("POIArray");
			int count = content_list.length();
			for (int i = 0; i < count; i++) {
				final JSONObject item = content_list.getJSONObject(i);
				String id = item.getString("poiId");
				String name = item.getString("name");
				// Coordinates are read as numbers here, so a non-numeric value throws and stops at
				// that item.
				double lng = item.getDouble("longitude");
				double lat = item.getDouble("latitude");
				String address = item.getString("address");
				String phone = item.getString("telephone");
				// 缺少categoryDesc时抛出异常
				item.getString("categoryDesc");

				Mark mark = Mark.create(BitmapFactory.decodeResource(getResources(), R.drawable.poi_loca), lat, lng);
				// Only name, phone and address go into the marker's data; the poiId is the key of
				// the marker in markLayer.
				POI poi = new POI();
				poi.name = name;
				poi.phone = phone;
				poi.address = address;
				mark.setData(poi);
				markLayer.addPoi(id, mark);
			}
			// Reached only when every item parsed; an exception skips drawing the markers.
			printMarkLayer(markLayer);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	
	@Override
	public void onMapLoaded() {
		// Fits the camera to markLayer's markers once the map has loaded.
		adjustMapBy(markLayer);
	}

	private void getPoiSearchList(String serviceType) {
		// Without a known position only the toast appears and nothing is posted, though the
		// calling button still sets selectType and type.
		if(getMyPos() != null) {
			longitudeString = Double.toString(getMyPos().longitude);
			latitudeString = Double.toString(getMyPos().latitude);
			showProgressHUD("", "POISearchDistance");
			// Each category search starts at page 0.
			netPost("POISearchDistance", PackagePostData.POISearchDistance(longitudeString, latitudeString, serviceType, "0"), null);
		}else{
			Toast.makeText(PoiSearchMapActivity.this, R.string.nolocation, Toast.LENGTH_SHORT).show();
		}
		
	}

	@Override
	public void uiSuccess(OFNetMessage msg) {
		super.uiSuccess(msg);
		// Any reply is taken as search results and handed on to the list screen.
		results = msg.results;
		goToPoiSearchList();

	}

	private void goToPoiSearchList() {
		finish();
		Intent intent = new Intent(this, PoiSearchListActivity.class);
		intent.putExtra("results", results);
		intent.putExtra("title", selectType);
		intent.putExtra("type", type);
		intent.putExtra("longitudeString", longitudeString);
		intent.putExtra("latitudeString", latitudeString);
		startActivity(intent);
	}
	
	public void onClick4s(View view) {
		// selectType and type are set after the post, which works because they are read only when
		// the reply reaches uiSuccess.
		getPoiSearchList("33");
		selectType = getString(R.string.shop4S);
		type = "33";
	}

	public void onClickGas(View view) {
		getPoiSearchList("31");
		selectType = getString(R.string.gasstation);
		type = "31";
	}

	public void onClickMaitain(View view) {
		getPoiSearchList("35");
		selectType = getString(R.string.maitainshop);
		type = "35";
	}

	public void onClickParking(View view) {
		getPoiSearchList("32");
		selectType = getString(R.string.parkinglot);
		type = "32";
	}

	public void onClickRescue(View view) {
		getPoiSearchList("37");
		selectType = getString(R.string.rescuepoint);
		type = "37";
	}

	public void onClickRepair(View view) {
		getPoiSearchList("34");
		selectType = getString(R.string.repairshop);
		type = "34";
	}

	public void onClickRent(View view) {
		// 201 is the type for which the list screen opens RentCarActivity on a row tap.
		getPoiSearchList("201");
		selectType = getString(R.string.rentcarshop);
		type = "201";
	}
}
