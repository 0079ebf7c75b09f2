package com.tordalia.app.ui.activity;

import android.os.Bundle;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.ixmerio.xfinder4personal.picc.R;
import com.tordalia.app.MyApplication;
import com.tordalia.app.bean.VehiclePropertyBean;
import com.tordalia.app.net.OFNetMessage;
import com.tordalia.app.net.PackagePostData;
import com.tordalia.app.ui.base.BaseActivtiy;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 车辆档案: 默认车辆的基本、保险、购车信息(vehicleProperty), 每项一行.
 */
public class MyVehicleDetailActivity extends BaseActivtiy {
	private List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
	private SimpleAdapter mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.screens_list);
		setTitles(R.string.scr_vehicle_detail_title);
		mActionBar.hideCar();
		ListView listview = (ListView) findView(R.id.listview);
		listview.setEmptyView(findView(R.id.txt_empty));
		mAdapter = new SimpleAdapter(this, rows, android.R.layout.simple_list_item_2, new String[] { "label", "value" }, new int[] { android.R.id.text1, android.R.id.text2 });
		listview.setAdapter(mAdapter);

		if (MyApplication.getDefaultCar() != null) {
			showProgressHUD("", "vehicleProperty");
			String params = PackagePostData.vehicleProperty(MyApplication.getDefaultCar().objId);
			netPost("vehicleProperty", params, VehiclePropertyBean.class);
		}
	}

	@Override
	public void uiSuccess(OFNetMessage msg) {
		super.uiSuccess(msg);
		VehiclePropertyBean.Detail detail = ((VehiclePropertyBean) msg.responsebean).detail;
		if (detail == null) {
			return;
		}
		// 与 scr_vehicle_property_labels 的顺序一一对应
		String[] labels = getResources().getStringArray(R.array.scr_vehicle_property_labels);
		VehiclePropertyBean.BasicProperty b = detail.basicProperty != null ? detail.basicProperty : new VehiclePropertyBean.BasicProperty();
		VehiclePropertyBean.InsurProperty i = detail.insurProperty != null ? detail.insurProperty : new VehiclePropertyBean.InsurProperty();
		VehiclePropertyBean.SalesProperty s = detail.salesProperty != null ? detail.salesProperty : new VehiclePropertyBean.SalesProperty();
		String[] values = { b.licensePlateNo, b.ownerName, b.ownerTelephone, b.brandName, b.productName, b.styleName, b.engineDisplacement,
				b.transmissionType, b.fuelType, b.color, b.produceTime, b.registTime, b.displayDistance, i.insuranceVendor, i.policyNo,
				i.startTime, i.dueTime, s.salerVendor, s.saleTime };
		rows.clear();
		for (int k = 0; k < labels.length && k < values.length; k++) {
			Map<String, String> row = new HashMap<String, String>();
			row.put("label", labels[k]);
			row.put("value", values[k] == null || values[k].length() == 0 ? "--" : values[k]);
			rows.add(row);
		}
		mAdapter.notifyDataSetChanged();
	}
}
