/*
 * Books a test drive. onCreate reads the dealer and series from the intent, fills in the starting
 * date and wires the date picker. submit checks the form before posting addBookTestdrive, and any
 * success shows a toast and closes the screen.
 */
package com.tordalia.app.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.ixmerio.xfinder4personal.picc.R;
import com.tordalia.app.info.StoreInfo;
import com.tordalia.app.net.OFNetMessage;
import com.tordalia.app.net.PackagePostData;
import com.tordalia.app.ui.base.BaseActivtiy;
import com.tordalia.app.utils.AndroidUtils;
import com.tordalia.app.utils.TimeUtil;
import com.tordalia.oxygen.view.OFDatePicker;

/**
 * Test drive booking: a series (extra "productId") at the chosen 4S dealer (extra "info"); submits name, mobile number and date.
 */
public class OrderCarDriveActivity extends BaseActivtiy {
	private StoreInfo mStore;
	private String productId;
	private EditText et_name, et_phone;
	private TextView tv_date;
	private OFDatePicker datePicker;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.order_car_drive);
		setTitles(R.string.ordercardrive);
		mActionBar.hideCar();
		mStore = getIntent().getParcelableExtra("info");
		productId = getIntent().getStringExtra("productId");

		((TextView) findView(R.id.tv_store)).setText(mStore != null ? mStore.storeName : "");
		et_name = (EditText) findView(R.id.et_name);
		et_phone = (EditText) findView(R.id.et_phone);
		tv_date = (TextView) findView(R.id.tv_date);
		// The date label starts at TimeUtil.afterFormatDate(1), so submit always has a date even
		// if the picker is never opened.
		tv_date.setText(TimeUtil.afterFormatDate(1));
		datePicker = new OFDatePicker(this, 0);
		tv_date.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				datePicker.showDate(new OFDatePicker.DateCallBack() {
					@Override
					public void onDateSet(String date) {
						tv_date.setText(date);
					}
				});
			}
		});
		findView(R.id.btn_order).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				submit();
			}
		});
	}

	private void submit() {
		String name = et_name.getText().toString().trim();
		String phone = et_phone.getText().toString().trim();
		// The date is read back from the label, so it is in whatever format the picker or
		// afterFormatDate wrote.
		String date = tv_date.getText().toString();
		// Checks run in the order name, phone, date, and only the first failure is shown.
		if (name.length() == 0) {
			Toast.makeText(this, R.string.input_name, Toast.LENGTH_SHORT).show();
		} else if (!AndroidUtils.checkPhone(phone)) {
			Toast.makeText(this, R.string.input_whole_phone, Toast.LENGTH_SHORT).show();
		} else if (!TimeUtil.compareTime(date, TimeUtil.getNowTime("yyyy-MM-dd"), 0)) {
			Toast.makeText(this, R.string.scr_date_after_today, Toast.LENGTH_SHORT).show();
		} else if (mStore != null) {
			showProgressHUD("", "addBookTestdrive");
			String params = PackagePostData.addBookTestdrive(mStore.storeId, name, phone, date, productId);
			netPost("addBookTestdrive", params, null);
		}
	}

	@Override
	public void uiSuccess(OFNetMessage msg) {
		super.uiSuccess(msg);
		// addBookTestdrive is the only request posted here, so any success means the booking was
		// accepted.
		Toast.makeText(this, R.string.bookingsucc, Toast.LENGTH_SHORT).show();
		finish();
	}
}
