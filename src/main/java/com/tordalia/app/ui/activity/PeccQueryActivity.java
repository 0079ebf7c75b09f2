package com.tordalia.app.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.ixmerio.xfinder4personal.picc.R;
import com.tordalia.app.MyApplication;
import com.tordalia.app.bean.CarInfo;
import com.tordalia.app.net.OFNetMessage;
import com.tordalia.app.net.PackagePostData;
import com.tordalia.app.ui.base.BaseActivtiy;
import com.tordalia.app.utils.AndroidUtils;

import org.json.JSONObject;

/**
 * 违章查询: 车牌、发动机号、车架号, 查询结果在 PeccResultsActivity.
 * 默认车辆的车牌先填上, 上次查询保存的记录(queryPeccOperRecord)补上发动机号和车架号.
 */
public class PeccQueryActivity extends BaseActivtiy {
	private EditText et_lpno, et_engine, et_vin;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pecc_query);
		setTitles(R.string.peccquery);
		mActionBar.hideCar();
		et_lpno = (EditText) findView(R.id.et_lpno);
		et_engine = (EditText) findView(R.id.et_engine);
		et_vin = (EditText) findView(R.id.et_vin);
		findView(R.id.btn_query).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				query();
			}
		});

		CarInfo car = MyApplication.getDefaultCar();
		if (car != null) {
			et_lpno.setText(car.lpno);
			String params = PackagePostData.queryPeccOperRecord(car.objId);
			netPost("queryPeccOperRecord", params, null);
		}
	}

	private void query() {
		String lpno = et_lpno.getText().toString().trim();
		if (AndroidUtils.isStringEmpty(lpno)) {
			Toast.makeText(this, R.string.input_lpno, Toast.LENGTH_SHORT).show();
			return;
		}
		Intent intent = new Intent(this, PeccResultsActivity.class);
		intent.putExtra("brandId", lpno);
		intent.putExtra("engineNo", et_engine.getText().toString().trim());
		intent.putExtra("vinNo", et_vin.getText().toString().trim());
		intent.putExtra("city", MyApplication.getPref().cityId);
		startActivity(intent);
	}

	@Override
	public void uiSuccess(OFNetMessage msg) {
		super.uiSuccess(msg);
		if ("queryPeccOperRecord".equals(msg.threadName) && msg.rjson != null && msg.rjson.detail != null) {
			JSONObject record = msg.rjson.detail;
			if (et_engine.length() == 0) {
				et_engine.setText(record.optString("engineNumber"));
			}
			if (et_vin.length() == 0) {
				et_vin.setText(record.optString("vin"));
			}
		}
	}

	/** 没有保存的记录时不提示 */
	@Override
	public void uiError(OFNetMessage msg) {
		if (!"queryPeccOperRecord".equals(msg.threadName)) {
			super.uiError(msg);
		}
	}

	@Override
	public void uiFailure(OFNetMessage msg) {
		if (!"queryPeccOperRecord".equals(msg.threadName)) {
			super.uiFailure(msg);
		}
	}
}
