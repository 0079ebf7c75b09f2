/*
 * Shows one page of a place search result that arrives as a JSON string in the results extra, with
 * previous and next buttons that fetch other pages. onCreate reads the extras, sets up the list
 * and the map button, then unpacks the results and fills the adapter through parsePoiList. The
 * page buttons post POISearchDistance with the neighbouring page number, and uiSuccess stores and
 * parses that reply the same way. The map button closes this screen and starts
 * PoiSearchMapActivity with the same five extras, so the list and map screens hand the current
 * results to each other.
 */
package com.tordalia.app.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.ixmerio.xfinder4personal.picc.R;
import com.tordalia.app.adapter.PoiSearchAdapter;
import com.tordalia.app.info.PoiInfo;
import com.tordalia.app.net.OFNetMessage;
import com.tordalia.app.net.PackagePostData;
import com.tordalia.app.net.ResultJson;
import com.tordalia.app.net.ResultJsonHelp;
import com.tordalia.app.ui.base.BaseActivtiy;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class PoiSearchListActivity extends BaseActivtiy implements View.OnClickListener{
	private String results;
	private String title;
	private ListView poiList;
	private PoiSearchAdapter adapter;
	private String longitudeString;
	private String latitudeString;
	private String type;
	private Button beforebtn;
	private Button afterbtn;
	private TextView pageinfo;
	/**
	 * Zero-based number of the page on screen, set by each parse; the previous and next requests
	 * are built from it.
	 */
	private int mPoiPageNo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.poisearchlist);
		beforebtn = (Button) findViewById(R.id.beforebtn);
		beforebtn.setOnClickListener(this);
		afterbtn = (Button) findViewById(R.id.afterbtn);
		afterbtn.setOnClickListener(this);
		pageinfo = (TextView) findViewById(R.id.pageinfo);

		Intent intent = getIntent();
		results = intent.getStringExtra("results");
		title = intent.getStringExtra("title");
		longitudeString = intent.getStringExtra("longitudeString");
		latitudeString = intent.getStringExtra("latitudeString");
		type = intent.getStringExtra("type");
		
		poiList = (ListView) findViewById(R.id.poi_list);
		adapter = new PoiSearchAdapter(this);
		poiList.setAdapter(adapter);
		// Only for type 201 does a row tap open RentCarActivity with that row's poiId; other types
		// get no item click handling.
		if ("201".equals(type)) {
			poiList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
					String poiId = adapter.getData().get(arg2).poiId;
					Intent intent = new Intent(PoiSearchListActivity.this, RentCarActivity.class);
					intent.putExtra("poiId", poiId);
					startActivity(intent);

				}
			});
		}
		
		setTitles(title);
		setRightBtn(R.string.map, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Finishing first leaves only the new map screen in place of this one.
				finish();
				Intent intent = new Intent(PoiSearchListActivity.this, PoiSearchMapActivity.class);
				intent.putExtra("results", results);
				intent.putExtra("title", title);
				intent.putExtra("longitudeString", longitudeString);
				intent.putExtra("latitudeString", latitudeString);
				intent.putExtra("type", type);
				startActivity(intent);
			}
		});
		ResultJson json = ResultJsonHelp.unpackResult(results);
		parsePoiList(json);
	}

	public synchronized void parsePoiList(ResultJson r) {
		ArrayList<PoiInfo> data = adapter.getData();
		data.clear();
		// The list is emptied before parsing, so a reply that fails to parse shows no rows while
		// the page label and buttons keep their earlier state.
		adapter.notifyDataSetChanged();
		try {
			int mPoiSearchTotal = r.pages;
			mPoiPageNo = r.pageNo;
			JSONArray content_list = r.detail.getJSONArray("POIArray");
			int count = content_list.length();
			// A page count of 0 is treated as no results.
			if (mPoiSearchTotal != 0) {

				// With 3 pages, page 0 hides previous, page 2 hides next and page 1 shows both;
				// with one page both are hidden.
				if (mPoiPageNo == 0) {
					beforebtn.setVisibility(View.INVISIBLE);
				} else {
					beforebtn.setVisibility(View.VISIBLE);
				}
				if (mPoiPageNo == mPoiSearchTotal - 1) {
					afterbtn.setVisibility(View.INVISIBLE);
				} else {
					afterbtn.setVisibility(View.VISIBLE);
				}
				// The label is one-based: page number 0 of 3 pages reads as 1 and 3.
				String s = String.format(getString(R.string.poifootpageinfo), (mPoiPageNo + 1), mPoiSearchTotal);
				pageinfo.setText(s);

				for (int i = 0; i < count; i++) {
					JSONObject poi = content_list.getJSONObject(i);
					String id = poi.getString("poiId");
					String name = poi.getString("name");
					String longitude = poi.getString("longitude");
					String latitude = poi.getString("latitude");
					String address = poi.getString("address");
					String phone = poi.getString("telephone");
					String desc = poi.getString("categoryDesc");
					String distance = poi.getString("distance") + getString(R.string.mile);
					String pic = poi.getString("logoPic");
					// This local type hides the field, which keeps the search type used for paging
					// requests.
					String type = poi.getString("category");
					PoiInfo poiInfo = new PoiInfo(id, name, longitude, latitude, title, phone, address, desc, distance, pic, type);
					data.add(poiInfo);
				}
				adapter.notifyDataSetChanged();
				//保证显示第一个item
				poiList.setSelection(0);
			} else {// no data
				beforebtn.setVisibility(View.INVISIBLE);
				afterbtn.setVisibility(View.INVISIBLE);
				pageinfo.setText(R.string.no_data);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	
	private void getPoiSearchList(String pageno) {
		showProgressHUD("", "POISearchDistance");
		netPost("POISearchDistance", PackagePostData.POISearchDistance(longitudeString, latitudeString, type, pageno), null);
	}

	@Override
	public void uiSuccess(OFNetMessage msg) {
		// Every reply, whatever its thread name, is treated as a page; results is updated so the
		// map button passes on the newest page.
		results = msg.results;
		ResultJson json = ResultJsonHelp.unpackResult(msg.results);
		parsePoiList(json);
	}

	@Override
	public void onClick(View v) {
		if (v == beforebtn) {
			// The buttons are hidden on the first and last pages, which keeps these numbers
			// between 0 and the page count minus 1.
			getPoiSearchList(String.valueOf(mPoiPageNo - 1));
		} else if (v == afterbtn) {
			getPoiSearchList(String.valueOf(mPoiPageNo + 1));
		}
	}
}
