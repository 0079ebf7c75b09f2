package com.tordalia.app.ui.activity;

import android.os.Bundle;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.ixmerio.xfinder4personal.picc.R;
import com.tordalia.app.info.Car;
import com.tordalia.app.ui.base.BaseActivtiy;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 车型(款式)详情: extra "car" 的年款、厂商指导价、经销商报价.
 */
public class VehicleStyleDetailActivity extends BaseActivtiy {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.screens_list);
		mActionBar.hideCar();
		Car car = getIntent().getParcelableExtra("car");
		if (car == null) {
			car = new Car();
		}
		setTitles(car.name);

		String[] labels = getResources().getStringArray(R.array.scr_style_labels);
		String[] values = { car.name, car.year, car.reCommondPrice, car.merchantPrice };
		List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
		for (int i = 0; i < labels.length && i < values.length; i++) {
			Map<String, String> row = new HashMap<String, String>();
			row.put("label", labels[i]);
			row.put("value", values[i] == null || values[i].length() == 0 ? "--" : values[i]);
			rows.add(row);
		}
		ListView listview = (ListView) findView(R.id.listview);
		listview.setAdapter(new SimpleAdapter(this, rows, android.R.layout.simple_list_item_2, new String[] { "label", "value" }, new int[] { android.R.id.text1, android.R.id.text2 }));
	}
}
