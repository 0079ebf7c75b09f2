/*
 * Settings for a vehicle that already has a device bound, where the only action is unbinding it.
 * onCreate reads the vehicle and the CarListAdapter that the caller passed with
 * MyApplication.putToTransfer under CarListAdapter's keys. Clicking the unbind item opens a
 * confirmation dialog whose positive button calls unBindEquip. When the "carRemoveBind" request
 * succeeds, the vehicle is marked unbound and this page is replaced by CarSetNoActivity, which is
 * handed the same two objects.
 */
package com.tordalia.app.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ixmerio.xfinder4personal.picc.R;
import com.tordalia.app.MyApplication;
import com.tordalia.app.adapter.CarListAdapter;
import com.tordalia.app.bean.VehicleBean;
import com.tordalia.app.net.OFNetMessage;
import com.tordalia.app.net.PackagePostData;
import com.tordalia.app.ui.base.BaseActivtiy;
import com.tordalia.app.ui.widget.SettingItem;
import com.tordalia.oxygen.widget.OFAlertDialog;

/**
 * 车辆已绑定设备时的设置页
 * 
 */
public class CarSetHasActivity extends BaseActivtiy implements View.OnClickListener {
	private TextView titleText;
	private VehicleBean.Vehicle carInfo;
	private SettingItem unBindSelect;
	private CarListAdapter carListAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.car_set_has);
		setTitles(getString(R.string.carSet));
		carInfo = (VehicleBean.Vehicle) MyApplication.getFromTransfer(CarListAdapter.CAR_INFO);
		carListAdapter = (CarListAdapter) MyApplication.getFromTransfer(CarListAdapter.CAR_ADAPTER);
        titleText=(TextView)findViewById(R.id.title);
        if(carInfo!=null){
        	titleText.setText(carInfo.getLpnoName());
        }
		unBindSelect = (SettingItem) findViewById(R.id.unBindSelect);
		unBindSelect.setOnClickListener(this);
	}

	/**
	 * Posts the unbind request tagged "carRemoveBind", with null as the second argument. The same
	 * tag names the progress HUD, and uiSuccess matches on it.
	 */
	public void unBindEquip(String vehicleId) {
		String param = PackagePostData.unBindDeviceVehicle(vehicleId, null);
		netPost("carRemoveBind", param, null);
		showProgressHUD(getString(R.string.carRemoveBind), "carRemoveBind");
	}

	@Override
	public void uiSuccess(OFNetMessage netMessage) {
		super.uiSuccess(netMessage);
		// RESULT_OK is set for any successful request, before the tag is checked.
		setResult(RESULT_OK);//设置成功返回结果
		String threadName = netMessage.threadName;
		if ("carRemoveBind".equals(threadName)) {
			// isbind is set to "0" before the vehicle is handed to CarSetNoActivity, so the next
			// page receives it marked unbound.
			carInfo.isbind = "0";
			// finish() only schedules the close, so the lines below still run and start
			// CarSetNoActivity in this page's place.
			finish();
			Intent intent = new Intent(CarSetHasActivity.this, CarSetNoActivity.class);
			MyApplication.putToTransfer(CarListAdapter.CAR_INFO, carInfo);
			MyApplication.putToTransfer(CarListAdapter.CAR_ADAPTER, carListAdapter);
			startActivity(intent);
			carListAdapter.notifyDataSetChanged();

		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == unBindSelect.getId()) {
			OFAlertDialog dialog = new OFAlertDialog(CarSetHasActivity.this);
			dialog.setTitles(R.string.remind);
			dialog.setMessage(getString(R.string.sureRemoveBind) + carInfo.idName);
			dialog.setNegativeButton(getString(com.tordalia.oxygen.R.string.cancel));
			dialog.setPositiveButtonListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					unBindEquip(carInfo.objId);
				}
			});
			dialog.show();
		}
	}
}
