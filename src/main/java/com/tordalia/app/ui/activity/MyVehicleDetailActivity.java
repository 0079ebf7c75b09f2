/*
 * Shows the default vehicle's property values as up to 19 label/value rows and lets the user
 * change one at a time. load posts vehicleProperty, and uiSuccess flattens the basic, insurance
 * and sales parts into rows whose index k matches FIELDS. edit opens a picker or text dialog for
 * row k, and save posts the new value to the request for that part. A successful save calls load
 * again, so the list shows the server's values.
 */
package com.tordalia.app.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.ixmerio.xfinder4personal.picc.R;
import com.tordalia.app.MyApplication;
import com.tordalia.app.bean.VehiclePropertyBean;
import com.tordalia.app.info.VehicleProperty;
import com.tordalia.app.net.OFNetMessage;
import com.tordalia.app.net.PackagePostData;
import com.tordalia.app.ui.base.BaseActivtiy;
import com.tordalia.app.ui.dialog.ItemListenerDialog;
import com.tordalia.app.ui.dialog.OpenListDialog;
import com.tordalia.app.ui.dialog.VehicleFuelTypeListDialog;
import com.tordalia.app.ui.dialog.VehicleTransmissionListDialog;
import com.tordalia.oxygen.widget.OFAlertDialog;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Vehicle record: basic, insurance and purchase info (vehicleProperty) of the default vehicle, one row per item; tapping a row
 * edits that item (modVehicleProperty/modInsurProperty/modSalesProperty).
 */
public class MyVehicleDetailActivity extends BaseActivtiy {
	/** Field names of the rows in basicProperty (0-12), insurProperty (13-16) and salesProperty (17-18) */
	private static final String[] FIELDS = { "licensePlateNo", "ownerName", "ownerTelephone", "brandName", "productName", "styleName",
			"engineDisplacement", "transmissionType", "fuelType", "color", "produceTime", "registTime", "displayDistance", "insuranceVendor",
			"policyNo", "startTime", "dueTime", "salerVendor", "saleTime" };
	/**
	 * Backs the adapter and is cleared and refilled on each vehicleProperty reply; edit relies on
	 * row k lining up with FIELDS[k].
	 */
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
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				edit(position);
			}
		});
		load();
	}

	private void load() {
		// Without a default vehicle no request is sent, and the list keeps showing its empty view.
		if (MyApplication.getDefaultCar() != null) {
			showProgressHUD("", "vehicleProperty");
			String params = PackagePostData.vehicleProperty(MyApplication.getDefaultCar().objId);
			netPost("vehicleProperty", params, VehiclePropertyBean.class);
		}
	}

	/** Edits one item; brand, series and model are chosen when adding the vehicle and not edited here */
	private void edit(final int k) {
		// Rows 3-5 (brand, series, model) are ignored, and so are taps past the loaded rows, such
		// as any tap while rows is still empty.
		if (k >= 3 && k <= 5 || k >= rows.size()) {
			return;
		}
		// transmission and fuel type are codes: picked from the app's lists, as CarAddActivity does
		if (k == 7 || k == 8) {
			// The row's label becomes the dialog title, and save sends the picked item's id rather
			// than its text.
			ItemListenerDialog<OpenListDialog.onItemOnclickListener> list = k == 7 ? new VehicleTransmissionListDialog(this, rows.get(k).get("label"))
					: new VehicleFuelTypeListDialog(this, rows.get(k).get("label"));
			list.setItemClickListener(new OpenListDialog.onItemOnclickListener() {
				@Override
				public void onItemClick(OpenListDialog.ListInfo info) {
					save(k, info.id);
				}
			});
			list.show();
			return;
		}
		final OFAlertDialog dialog = new OFAlertDialog(this);
		dialog.setTitles(rows.get(k).get("label"));
		dialog.setCustomView(R.layout.vehicle_property_edit);
		final EditText input = (EditText) dialog.getCustomView().findViewById(R.id.et_property);
		// The "--" placeholder for an empty value is not put in the field, so saving without
		// typing sends an empty string.
		input.setText("--".equals(rows.get(k).get("value")) ? "" : rows.get(k).get("value"));
		dialog.setNegativeButton(getString(com.tordalia.oxygen.R.string.cancel));
		dialog.setPositiveButtonListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				save(k, input.getText().toString());
			}
		});
		dialog.show();
	}

	private void save(int k, String value) {
		try {
			// Each request carries only the vehicle id and the one changed field, named by
			// FIELDS[k].
			JSONObject property = new JSONObject().put("vehicleId", MyApplication.getDefaultCar().objId).put(FIELDS[k], value);
			// The index picks the request: 0-12 go to modVehicleProperty, 13-16 to
			// modInsurProperty and 17-18 to modSalesProperty; for example, k = 15 (startTime) goes
			// to modInsurProperty.
			String params = k < 13 ? PackagePostData.modVehicleProperty(property) : k < 17 ? PackagePostData.modInsurProperty(property)
					: PackagePostData.modSalesProperty(property);
			showProgressHUD("", "modProperty");
			netPost("modProperty", params, null);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void uiSuccess(OFNetMessage msg) {
		super.uiSuccess(msg);
		// A successful edit reloads every row instead of patching one, so the row shows the value
		// as the server now stores it.
		if ("modProperty".equals(msg.threadName)) {
			load();
			return;
		}
		// The only other request this screen posts is vehicleProperty, so this is its reply.
		VehiclePropertyBean.Detail detail = ((VehiclePropertyBean) msg.responsebean).detail;
		if (detail == null) {
			return;
		}
		// in the same order as scr_vehicle_property_labels
		String[] labels = getResources().getStringArray(R.array.scr_vehicle_property_labels);
		// A missing part is replaced by an empty bean, so its rows are still built and the indexes
		// stay aligned with FIELDS.
		VehiclePropertyBean.BasicProperty b = detail.basicProperty != null ? detail.basicProperty : new VehiclePropertyBean.BasicProperty();
		VehiclePropertyBean.InsurProperty i = detail.insurProperty != null ? detail.insurProperty : new VehiclePropertyBean.InsurProperty();
		VehiclePropertyBean.SalesProperty s = detail.salesProperty != null ? detail.salesProperty : new VehiclePropertyBean.SalesProperty();
		// Transmission and fuel type arrive as codes and are turned into display names here; an
		// empty fuel type stays null, so its row shows "--".
		String[] values = { b.licensePlateNo, b.ownerName, b.ownerTelephone, b.brandName, b.productName, b.styleName, b.engineDisplacement,
				VehicleProperty.getvalue(b.transmissionType, VehicleProperty.transmissionTypekeys, VehicleProperty.transmissionTypesvalues),
				TextUtils.isEmpty(b.fuelType) ? null : CarAddActivity.getFuelName(this, b.fuelType), b.color, b.produceTime, b.registTime, b.displayDistance, i.insuranceVendor, i.policyNo,
				i.startTime, i.dueTime, s.salerVendor, s.saleTime };
		rows.clear();
		// Stops at the shorter of labels and values, so a short label array drops the last rows
		// instead of throwing.
		for (int k = 0; k < labels.length && k < values.length; k++) {
			Map<String, String> row = new HashMap<String, String>();
			row.put("label", labels[k]);
			// Null and empty values both show "--", which edit turns back into an empty field.
			row.put("value", values[k] == null || values[k].length() == 0 ? "--" : values[k]);
			rows.add(row);
		}
		mAdapter.notifyDataSetChanged();
	}
}
