/*
 * Shows one point of interest on the map, passed in through the starting Intent's string extras.
 * onCreate sets up the map with the own-location layer off, hides two map buttons and the sliding
 * panel, and wires the locate-me button. If a poi_id is present, it stores the coordinate strings
 * in fields and then calls parsePoiOne, which reads those fields, so they must be set first.
 * parsePoiOne clears the marker layer, adds one marker carrying the name, address and phone,
 * centres the camera on it and opens its info view.
 */
package com.tordalia.app.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;

import com.amap.api.maps.model.LatLng;
import com.ixmerio.xfinder4personal.picc.R;
import com.tordalia.app.map.amap.Mark;
import com.tordalia.app.ui.base.BasePoiMapActivity;

public class PoiSearchResultMapActivity extends BasePoiMapActivity {
	private String latitudeString;
	private String longitudeString;
	private Bitmap bm;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.poisearchmap);
		initMap();

		getAMap().setMyLocationEnabled(false);
		setInitMyPos(false);
		setAnimated(true);

		findView(R.id.btn_positioncar).setVisibility(View.INVISIBLE);
		findView(R.id.btn_real).setVisibility(View.INVISIBLE);
		findView(R.id.btn_positionme).setOnClickListener(new View.OnClickListener() {

			@SuppressWarnings("deprecation")
			@Override
			public void onClick(View v) {
				// Location display is only turned on once the user asks to be located.
				getAMap().setMyLocationEnabled(true);
				changeCameraToMyPosition();
			}
		});

		findViewById(R.id.slidingPanel).setVisibility(View.GONE);
		bm = BitmapFactory.decodeResource(getResources(), R.drawable.poi_loca);

		Intent intent = getIntent();
		String poi_id = intent.getStringExtra("poi_id");
		// Without an id nothing else is read: no title, no navigation button and no marker.
		if (null == poi_id || poi_id.equals("")) {
			return;
		}
		String poi_name = intent.getStringExtra("poi_name");
		String poi_address = intent.getStringExtra("poi_address");
		String poi_tele = intent.getStringExtra("poi_tele");
		String poi_desc = intent.getStringExtra("poi_desc");
		String poi_type = intent.getStringExtra("poi_type");
		longitudeString = intent.getStringExtra("longitudeString");
		latitudeString = intent.getStringExtra("latitudeString");

		setTitles(poi_type);
		// The navigation button is offered for every type except the rescue-point string, and it
		// parses the stored coordinate strings only when tapped.
		if (!getText(R.string.rescuepoint).equals(poi_type)) {
			setRightBtn(R.string.navigation, new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					showBaiDduNavi(Double.valueOf(latitudeString), Double.valueOf(longitudeString));
				}
			});
		}

		parsePoiOne(poi_id, poi_name, poi_address, poi_tele, poi_desc);

	}

	public synchronized void parsePoiOne(String id, String name, String address, String tele, String desc) {
		clear(markLayer);

		// Coordinates arrive as strings, so a missing or non-numeric extra makes Double.valueOf
		// throw here.
		double longitude = Double.valueOf(longitudeString);
		double latitude = Double.valueOf(latitudeString);
		POI p = new POI();
		p.name = name;
		p.address = address;
		p.phone = tele;

		Mark m = Mark.create(bm, latitude, longitude);
		m.setData(p);
		markLayer.addPoi(id, m);
		printMarkLayer(markLayer);
		changeCamera(latitude, longitude);

		showInfoView(m);

	}

	@Override
	public void onMapClick(LatLng latLng) {

	}

}
