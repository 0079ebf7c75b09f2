/*
 * Collects the inputs for a traffic violation query and hands them to PeccResultsActivity.
 * onCreate starts two loads: a GET of the city list from peccquery_url on its own OFNetWorkThread
 * and, when there is a default vehicle, a queryPeccOperRecord post whose result fills empty fields
 * and the city. mCityId starts as the user's saved cityId, and either load can change what city()
 * finds, so each calls showCity.
 */
package com.tordalia.app.ui.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.ixmerio.xfinder4personal.picc.R;
import com.tordalia.app.MyApplication;
import com.tordalia.app.bean.CarInfo;
import com.tordalia.app.net.OFNetHandler;
import com.tordalia.app.net.OFNetMessage;
import com.tordalia.app.net.OFNetWorkThread;
import com.tordalia.app.net.PackagePostData;
import com.tordalia.app.ui.base.BaseActivtiy;
import com.tordalia.app.utils.AndroidUtils;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Violation query: city (city list of peccquery_url, each saying whether it needs engine number engine / VIN vin), plate,
 * engine number, VIN; results are in PeccResultsActivity. The default vehicle's plate is filled in first, and the saved last
 * query (queryPeccOperRecord) adds city, engine number and VIN.
 */
public class PeccQueryActivity extends BaseActivtiy {
	private EditText et_lpno, et_engine, et_vin;
	private TextView tv_city;
	/**
	 * Starts empty, so city() and selectCity work before the list arrives: no city matches, and
	 * the dialog has no items.
	 */
	private JSONArray mCities = new JSONArray();
	/**
	 * Id of the selected city; it may name a city not in mCities, and then city() returns null and
	 * query asks the user to choose a city.
	 */
	private String mCityId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pecc_query);
		setTitles(R.string.peccquery);
		mActionBar.hideCar();
		tv_city = (TextView) findView(R.id.tv_pecc_city);
		et_lpno = (EditText) findView(R.id.et_lpno);
		et_engine = (EditText) findView(R.id.et_engine);
		et_vin = (EditText) findView(R.id.et_vin);
		findView(R.id.btn_query).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				query();
			}
		});
		tv_city.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				selectCity();
			}
		});

		mCityId = MyApplication.getPref().cityId;
		// This reply is handled by its own OFNetHandler rather than uiSuccess; a parse error keeps
		// the previous list but still calls showCity.
		new OFNetWorkThread("peccCity", new OFNetHandler() {
			@Override
			public void onSuccess(OFNetMessage msg) {
				try {
					mCities = new JSONObject(msg.results).getJSONObject("detail").getJSONArray("cityList");
				} catch (Exception e) {
					showToast(getString(R.string.of_json_bean_error));
				}
				showCity();
			}

			@Override
			public void onFailure(OFNetMessage msg) {
				showToast(msg.errors);
			}
		}).get(MyApplication.peccquery_url, null, null);

		CarInfo car = MyApplication.getDefaultCar();
		if (car != null) {
			et_lpno.setText(car.lpno);
			String params = PackagePostData.queryPeccOperRecord(car.objId);
			netPost("queryPeccOperRecord", params, null);
		}
	}

	/** Selected city, null when not in the list */
	private JSONObject city() {
		// Linear search by cityId; the first match wins, so a duplicate id resolves to the earlier
		// entry.
		for (int i = 0; i < mCities.length(); i++) {
			if (mCities.optJSONObject(i).optString("cityId").equals(mCityId)) {
				return mCities.optJSONObject(i);
			}
		}
		return null;
	}

	private void showCity() {
		tv_city.setText(city() == null ? "" : city().optString("cityName"));
	}

	private void selectCity() {
		// The names keep mCities' order, so the dialog's which index maps straight back to the
		// JSON entry.
		String[] names = new String[mCities.length()];
		for (int i = 0; i < names.length; i++) {
			names[i] = mCities.optJSONObject(i).optString("cityName");
		}
		new AlertDialog.Builder(this).setTitle(R.string.selectcity).setItems(names, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				mCityId = mCities.optJSONObject(which).optString("cityId");
				showCity();
			}
		}).show();
	}

	private void query() {
		String lpno = et_lpno.getText().toString().trim();
		String engine = et_engine.getText().toString().trim();
		String vin = et_vin.getText().toString().trim();
		JSONObject city = city();
		// 0 means no error; the checks stop at the first failure, in the order plate, city, engine
		// number, VIN.
		int error = 0;
		if (AndroidUtils.isStringEmpty(lpno)) {
			error = R.string.input_lpno;
		} else if (city == null) {
			error = R.string.open_list_select_city;
		} else if ("1".equals(city.optString("engine")) && engine.length() == 0) {
			error = R.string.pecc_input_engine;
		} else if ("1".equals(city.optString("vin")) && vin.length() == 0) {
			error = R.string.pecc_input_vin;
		}
		if (error != 0) {
			Toast.makeText(this, error, Toast.LENGTH_SHORT).show();
			return;
		}
		Intent intent = new Intent(this, PeccResultsActivity.class);
		intent.putExtra("brandId", lpno);
		intent.putExtra("engineNo", engine);
		intent.putExtra("vinNo", vin);
		// Passes mCityId, the id city() matched, not the displayed city name.
		intent.putExtra("city", mCityId);
		startActivity(intent);
	}

	@Override
	public void uiSuccess(OFNetMessage msg) {
		super.uiSuccess(msg);
		// Only the saved-record reply is handled here; a reply without detail changes nothing.
		if ("queryPeccOperRecord".equals(msg.threadName) && msg.rjson != null && msg.rjson.detail != null) {
			JSONObject record = msg.rjson.detail;
			// Fields the user has already typed in are not overwritten by the saved record.
			if (et_engine.length() == 0) {
				et_engine.setText(record.optString("engineNumber"));
			}
			if (et_vin.length() == 0) {
				et_vin.setText(record.optString("vin"));
			}
			// The saved city replaces the current one only when it is non-empty.
			if (record.optString("cityId").length() > 0) {
				mCityId = record.optString("cityId");
				showCity();
			}
		}
	}

	/** No message when there is no saved record */
	@Override
	public void uiError(OFNetMessage msg) {
		if (!"queryPeccOperRecord".equals(msg.threadName)) {
			super.uiError(msg);
		}
	}

	@Override
	public void uiFailure(OFNetMessage msg) {
		// A network failure of the saved-record lookup is also silent, since the form works
		// without it.
		if (!"queryPeccOperRecord".equals(msg.threadName)) {
			super.uiFailure(msg);
		}
	}
}
