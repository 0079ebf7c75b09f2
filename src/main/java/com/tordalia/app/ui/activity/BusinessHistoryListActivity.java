/*
 * Shows the default vehicle's business records as a two-line paged list on PagedListActivity.
 * getList posts a vehicleBusinessHisList request for the current page, and uiSuccess copies the
 * server's page counters and appends one row per record. Adding goes through
 * AddBusinessHisActivity; when it returns 1000, the list is emptied and reloaded from page 0.
 */
package com.tordalia.app.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.ixmerio.xfinder4personal.picc.R;
import com.tordalia.app.net.OFNetMessage;
import com.tordalia.app.net.PackagePostData;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Business records (maintenance, repairs, etc.) of the default vehicle, paged; the right button adds one, and a successful add
 * (result code 1000) reloads.
 * Response detail.list[]: handleDate, topic, type (1-based index into business_his_types), cost, content.
 */
public class BusinessHistoryListActivity extends PagedListActivity {
	/**
	 * Request code checked in onActivityResult to tell the add screen's result apart from any
	 * other.
	 */
	private static final int REQUEST_ADD = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.screens_list);
		setTitles(R.string.scr_business_his_title);
		mActionBar.hideCar();
		setRightBtn(R.string.scr_add, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivityForResult(new Intent(BusinessHistoryListActivity.this, AddBusinessHisActivity.class), REQUEST_ADD);
			}
		});
		initList(new String[] { "topic", "info" });
	}

	@Override
	protected void getList() {
		loading = true;
		showProgressHUD("", "vehicleBusinessHisList");
		// any type
		String params = PackagePostData.findVehicleBusinessHisList(objId, "", pageNo);
		netPost("vehicleBusinessHisList", params, null);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_ADD && resultCode == 1000) {
			// Clearing rows and notifying the adapter first keeps old records from showing above
			// the reloaded first page.
			rows.clear();
			mAdapter.notifyDataSetChanged();
			// Resetting pageNo makes getList ask for page 0 again, and the reply then sets pageNo
			// and pages afresh.
			pageNo = 0;
			getList();
		}
	}

	@Override
	public void uiSuccess(OFNetMessage msg) {
		super.uiSuccess(msg);
		pageNo = msg.rjson.pageNo;
		pages = msg.rjson.pages;
		String[] types = getResources().getStringArray(R.array.business_his_types);
		// A missing detail or list leaves rows unchanged, because the loop condition stops at once
		// on a null list.
		JSONArray list = msg.rjson.detail != null ? msg.rjson.detail.optJSONArray("list") : null;
		for (int i = 0; list != null && i < list.length(); i++) {
			JSONObject item = list.optJSONObject(i);
			if (item == null) {
				continue;
			}
			// Type is 1-based: if business_his_types has 3 names, type 2 shows the second one,
			// while 0, a negative number or 4 shows an empty string, so no index goes out of
			// range.
			int type = item.optInt("type", 0);
			Map<String, String> row = new HashMap<String, String>();
			row.put("topic", item.optString("topic"));
			row.put("info", item.optString("handleDate") + "  " + (type > 0 && type <= types.length ? types[type - 1] : "")
					+ "  " + getString(R.string.scr_cost, item.optString("cost", "0")));
			rows.add(row);
		}
		mAdapter.notifyDataSetChanged();
	}
}
