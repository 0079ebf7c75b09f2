/*
 * Shows a details panel at the bottom of the screen for a marker whose data is a POI, and hides it
 * when the map is tapped. The panel is built the first time it is needed, added to the window's
 * content view, and then reused. Each later call only rewrites its texts, which lines are visible
 * and the dial action.
 */
package com.tordalia.app.ui.base;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.maps.model.LatLng;
import com.tordalia.app.map.amap.Mark;
import com.tordalia.app.map.amap.MarkLayer;

/**
 * Base of POI maps: markLayer holds the POIs, showInfoView shows a POI's name, address and phone below the map.
 */
public class BasePoiMapActivity extends BaseAMapActivity {
	/**
	 * Subclasses fill this layer with marks whose data is a POI; showInfoView ignores marks
	 * carrying any other data.
	 */
	protected MarkLayer markLayer = new MarkLayer();

	/**
	 * Stays null until the first showInfoView, so hideInfoView has to check for null.
	 */
	private LinearLayout vInfo;
	private TextView vInfoName, vInfoAddress, vInfoPhone;

	/** POI info, kept in Mark.setData */
	public static class POI {
		public String name;
		public String phone;
		public String address;
	}

	/** POI maps show my location (subclasses may turn it off) */
	@Override
	protected void initMap() {
		super.initMap();
		getAMap().setMyLocationEnabled(true);
	}

	protected void showInfoView(Mark mark) {
		if (mark == null || !(mark.getData() instanceof POI))
			return;
		final POI poi = (POI) mark.getData();
		// The name, address and phone views are created together with vInfo, so checking vInfo
		// alone is enough.
		if (vInfo == null)
			createInfoView();
		vInfoName.setText(poi.name);
		vInfoAddress.setText(poi.address);
		// An empty address or phone hides its line, so the panel shrinks instead of leaving a
		// blank row.
		vInfoAddress.setVisibility(TextUtils.isEmpty(poi.address) ? View.GONE : View.VISIBLE);
		vInfoPhone.setText(poi.phone);
		vInfoPhone.setVisibility(TextUtils.isEmpty(poi.phone) ? View.GONE : View.VISIBLE);
		// The listener is set again on every call so that it dials the phone of the POI now shown,
		// not the first one.
		vInfoPhone.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + poi.phone)));
			}
		});
		vInfo.setVisibility(View.VISIBLE);
	}

	/**
	 * Only hides the panel; it keeps the views for the next showInfoView.
	 */
	protected void hideInfoView() {
		if (vInfo != null)
			vInfo.setVisibility(View.GONE);
	}

	/** Tap on an empty spot of the map: closes the POI info */
	public void onMapClick(LatLng latLng) {
		hideInfoView();
	}

	private void createInfoView() {
		vInfo = new LinearLayout(this);
		vInfo.setOrientation(LinearLayout.VERTICAL);
		vInfo.setBackgroundColor(Color.WHITE);
		// Converts 10 dp to pixels; on a screen with density 2.0 this gives 20 px of padding on
		// each side.
		int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics());
		vInfo.setPadding(pad, pad, pad, pad);
		// A clickable panel takes the touches on it, so a tap on the panel is not passed to the
		// map beneath it.
		vInfo.setClickable(true);
		vInfoName = addInfoText(18, Color.BLACK);
		vInfoAddress = addInfoText(14, Color.DKGRAY);
		vInfoPhone = addInfoText(14, Color.BLUE);
		// Full width and only as tall as its texts, pinned to the bottom of the content
		// FrameLayout over the map.
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
		((ViewGroup) findViewById(android.R.id.content)).addView(vInfo, lp);
	}

	/**
	 * Needs vInfo to exist already; the call order sets the vertical order of name, address, then
	 * phone.
	 */
	private TextView addInfoText(int sp, int color) {
		TextView tv = new TextView(this);
		tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
		tv.setTextColor(color);
		vInfo.addView(tv);
		return tv;
	}
}
