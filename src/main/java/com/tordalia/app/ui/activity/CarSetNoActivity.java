/*
 * Settings for a vehicle with no device bound: the user can delete the vehicle, or bind a device
 * ID that is typed in or filled in by a CaptureActivity scan. Binding takes two requests.
 * validateDevice posts a "validateDevice" check, and its success either calls bindCar at once or
 * first shows the server's alertMess in a confirmation dialog. Each request carries a tag, and
 * uiSuccess picks its branch by the message's threadName. A successful bind hands the vehicle and
 * the CarListAdapter on to CarSetHasActivity. A successful delete posts UpdateCarBindEvent, closes
 * the page and sends a broadcast five seconds later.
 */
package com.tordalia.app.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixmerio.xfinder4personal.picc.R;
import com.tordalia.app.MyApplication;
import com.tordalia.app.adapter.CarListAdapter;
import com.tordalia.app.bean.VehicleBean;
import com.tordalia.app.event.UpdateCarBindEvent;
import com.tordalia.app.net.OFNetMessage;
import com.tordalia.app.net.PackagePostData;
import com.tordalia.app.ui.base.BaseActivtiy;
import com.tordalia.app.ui.widget.SettingItem;
import com.tordalia.app.utils.AndroidUtils;
import com.tordalia.oxygen.widget.OFAlertDialog;
import com.google.zxing.client.android.CaptureActivity;

import de.greenrobot.event.EventBus;

import org.json.JSONException;

/**
 * 车辆未绑定设备时的设置页
 * 
 */
public class CarSetNoActivity extends BaseActivtiy implements View.OnClickListener {
	private TextView titleText;
	private VehicleBean.Vehicle carInfo;
	private SettingItem carDelSelect;
	private EditText codeInputEdit;
	private Button bindBtn;
	private LinearLayout quickMarkBtn;// 二维码
	private CarListAdapter carListAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.car_set_no);
		setTitles(getString(R.string.carSet));
		carInfo = (VehicleBean.Vehicle) MyApplication.getFromTransfer(CarListAdapter.CAR_INFO);
		carListAdapter = (CarListAdapter) MyApplication.getFromTransfer(CarListAdapter.CAR_ADAPTER);
        titleText=(TextView)findViewById(R.id.title);
        if(carInfo!=null){
        	titleText.setText(carInfo.getLpnoName());
        }
		carDelSelect = (SettingItem) findViewById(R.id.delEquip);
		carDelSelect.setOnClickListener(this);
		codeInputEdit = (EditText) findViewById(R.id.equipIdEdit);
		quickMarkBtn = (LinearLayout) findViewById(R.id.quickMarkBtn);
		quickMarkBtn.setOnClickListener(this);
		bindBtn = (Button) findViewById(R.id.bindButton);
		bindBtn.setOnClickListener(this);

	}

	/**
	 * Posts the delete for carInfo.objId, tagged "carDelete". It is called only from the
	 * confirmation dialog in onClick.
	 */
	public void delCar() {
		String param = PackagePostData.delVehicle(carInfo.objId);
		netPost("carDelete", param, null);
		showProgressHUD(getString(R.string.carDel), "carDelete");
	}

	/**
	 * Sends the entered device ID, the vehicle's objId and the current user's userId. It is called
	 * only after the "validateDevice" request has succeeded, either directly or from the alertMess
	 * dialog.
	 */
	public void bindCar() {
		String param = PackagePostData.bindDeviceVehicle(codeInputEdit.getText().toString(), carInfo.objId, MyApplication.getPref().userId);
		netPost("bindDeviceVehicle", param, null);
	}

	@Override
	public void uiSuccess(OFNetMessage netMessage) {
		super.uiSuccess(netMessage);
		String threadName = netMessage.threadName;
		if ("carDelete".equals(threadName)) {
			// 删除了车就发出刷新列表的通知
			EventBus.getDefault().post(new UpdateCarBindEvent());
			finish();
			//延时5秒发送刷新广播
			Handler handle = new Handler();
			// The Handler is not cancelled by finish(), so the broadcast is still sent five
			// seconds after the page has closed.
			handle.postDelayed(new Runnable() {
				@Override
				public void run() {
					Intent intent = new Intent("com.tordalia.cars.receiver");
					sendBroadcast(intent);
				}
			}, 5000);// 5s后执行代码

		} else if ("bindDeviceVehicle".equals(threadName)) {// 设备号和车牌号绑定
			// 刷新界面
			showToast(getString(R.string.bindSuss));
			// isbind is set to "1" before the vehicle is passed on, so CarSetHasActivity receives
			// it marked bound.
			carInfo.isbind = "1";
			Intent intent = new Intent(CarSetNoActivity.this, CarSetHasActivity.class);
			MyApplication.putToTransfer(CarListAdapter.CAR_INFO, carInfo);
			MyApplication.putToTransfer(CarListAdapter.CAR_ADAPTER, carListAdapter);
			startActivity(intent);
			carListAdapter.notifyDataSetChanged();
			finish();
		} else if ("validateDevice".equals(threadName)) {
			// 取出alertMess ， 弹出对应的AlertDialog , 点击确定继续绑定
			try {
				// With an empty alertMess, the bind is posted without asking. getString throws
				// JSONException when the key is absent, and the catch below then leaves the bind
				// unsent.
				String alertMess = netMessage.rjson.detail.getString("alertMess");
				if (AndroidUtils.isStringEmpty(alertMess)) {
					bindCar();
				} else {//弹出提示框    点击  “确定”   继续绑定
					OFAlertDialog dialog = new OFAlertDialog(CarSetNoActivity.this);
					dialog.setTitles(R.string.remind);
					dialog.setMessage(alertMess);
					dialog.setNegativeButton(getString(com.tordalia.oxygen.R.string.cancel));
					dialog.setPositiveButtonListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							bindCar();
						}
					});
					dialog.show();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

	}

	@Override
	public void onClick(View v) {
		if (v.getId() == carDelSelect.getId()) {
			OFAlertDialog dialog = new OFAlertDialog(CarSetNoActivity.this);
			dialog.setTitles(getString(R.string.carDel));
			dialog.setMessage(getString(R.string.sureDelCar) + carInfo.idName);
			dialog.setPositiveButtonListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					delCar();
				}
			});
			dialog.show();
		} else if (v.getId() == bindBtn.getId()) {
			validateDevice();
		} else if (v.equals(quickMarkBtn)) {
			Intent intent = new Intent(this, CaptureActivity.class);
			startActivityForResult(intent, 100);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 100 is the request code used when opening CaptureActivity in onClick. The scan only
		// fills the input; binding still waits for the bind button.
		if (requestCode == 100 && resultCode == RESULT_OK) {
			String carno = data.getStringExtra("SCAN_RESULT");
			codeInputEdit.setText(carno);
		}
	}

	// 先校验输入的设备号，校验成功后再绑定
	public void validateDevice() {
		// Empty input shows a toast and posts nothing.
		if (AndroidUtils.isStringEmpty(codeInputEdit.getText().toString())) {
			showToast(getString(R.string.inputCarId));
		} else {
			showProgressHUD(getString(R.string.pleaseWait), "validateDevice");
			String param = PackagePostData.validateDevice("", codeInputEdit.getText().toString(), carInfo.objId, "");
			netPost("validateDevice", param, null);
		}
	}

}
