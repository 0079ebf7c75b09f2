/*
 * Books a service appointment for the default car. The screen shows the car's plate, a store, a
 * date and an appointment type taken from two radio groups that act as one. The store is preset
 * from the car's authName and authId, or is picked from a StoreListDialog; the date defaults to
 * TimeUtil.afterFormatDate(2) and can be changed with a date picker. The booking button checks the
 * date against today, then posts the user id, storeId, the car id, appointType and the date under
 * the name "onlineBooking". Choosing another car in the action bar resets the plate and the store;
 * without a default car, only a toast is shown and the form's views are not looked up.
 */
package com.tordalia.app.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.TextView;
import android.widget.Toast;

import com.ixmerio.xfinder4personal.picc.R;
import com.tordalia.app.MyApplication;
import com.tordalia.app.bean.CarInfo;
import com.tordalia.app.net.OFNetMessage;
import com.tordalia.app.net.PackagePostData;
import com.tordalia.app.ui.base.BaseActivtiy;
import com.tordalia.app.ui.dialog.StoreListDialog;
import com.tordalia.app.ui.dialog.StoreListDialog.StoreListInfo;
import com.tordalia.app.ui.dialog.StoreListDialog.onItemOnclickListener;
import com.tordalia.app.ui.widget.IActionBarCarItem;
import com.tordalia.app.utils.TimeUtil;
import com.tordalia.oxygen.view.OFDatePicker;

public class OnlineBooking extends BaseActivtiy implements OnClickListener, OnCheckedChangeListener, IActionBarCarItem {
	private TextView lpno, appoint4sName, appointDate;
	private Button bookingBtn;
	private View appoint4sNameView, appointDateView;
	private RadioGroup appointTypeRg1,appointTypeRg2;
	private OFDatePicker timePicker;	
	/**
	 * Defaults to "1", the code that onCheckedChanged gives the repair option; it is sent
	 * unchanged with the booking.
	 */
	private String appointType = "1";
	/**
	 * True only while one radio group is clearing the other.
	 */
	private Boolean changeGroup=false ;
	private StoreListDialog mDialog;
	/**
	 * While this is empty or null, submitBooking shows a toast instead of posting.
	 */
	private String storeId;
	private ImageView appoint4Image;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.onlinebooking);
		setTitles(R.string.serviceorder);
		setRightMenu();
		mActionBar.showCar(this);

		if (MyApplication.getDefaultCar() != null) {


			lpno = (TextView) findViewById(R.id.lpno);
			lpno.setText(MyApplication.getDefaultCar().lpno);

			appoint4sName = (TextView) findViewById(R.id.appoint4sname);
			appoint4sNameView = findViewById(R.id.appoint4sname_view);
			appoint4Image = (ImageView) findViewById(R.id.appoint4Image);
			// A car with a bound store gets that store preset: the chooser is not attached and its
			// arrow image is hidden.
			if (TextUtils.isEmpty(MyApplication.getDefaultCar().authName)) {
				appoint4sName.setText(R.string.select4s2);
				appoint4sNameView.setOnClickListener(this);
			} else {
				storeId = MyApplication.getDefaultCar().authId;
				appoint4sName.setText(MyApplication.getDefaultCar().authName);
				appoint4Image.setVisibility(View.GONE);
			}
			
			appointDate = (TextView) findViewById(R.id.appointdate);
			appointDate.setText(TimeUtil.afterFormatDate(2));
			appointDateView = findViewById(R.id.appointdate_view);
			appointDateView.setOnClickListener(this);

			appointTypeRg1 = (RadioGroup) findViewById(R.id.appointtype_rg1);
			appointTypeRg1.setOnCheckedChangeListener(this);
			appointTypeRg2 = (RadioGroup) findViewById(R.id.appointtype_rg2);
			appointTypeRg2.setOnCheckedChangeListener(this);

			bookingBtn = (Button) findViewById(R.id.bookingbtn);
			bookingBtn.setOnClickListener(this);
			
			timePicker = new OFDatePicker(this, 0);

		} else {
			Toast.makeText(this, R.string.has_not_add_car, Toast.LENGTH_SHORT).show();
		}
	}

	private void submitBooking() {
		if(TextUtils.isEmpty(storeId)){
			Toast.makeText(this, R.string.select4s2, Toast.LENGTH_SHORT).show();
		}else{
			showProgressHUD("", "onlineBooking");
			// No bean class is given, so the reply is not parsed into a response object.
			netPost("onlineBooking", PackagePostData.onlineBooking(MyApplication.getPref().userId, storeId, MyApplication.getDefaultCar().objId, appointType,
					appointDate.getText().toString()), null);
		}
	}

	@Override
	public void uiSuccess(OFNetMessage msg) {
		Toast.makeText(this, R.string.bookingsucc, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void uiError(OFNetMessage msg) {
		// Shows the result note the server sent with the error.
		Toast.makeText(this, msg.rjson.resultNote, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void uiFailure(OFNetMessage msg) {
		Toast.makeText(this, msg.errors, Toast.LENGTH_SHORT).show();
	}


	@Override
	public void onClick(View v) {

		if (appointDateView == v) {
			timePicker.showDate(new OFDatePicker.DateCallBack() {

				@Override
				public void onDateSet(String date) {
					appointDate.setText(date);
				}
			});

		} else if (bookingBtn == v) {
			// The booking goes out only when TimeUtil.compareTime, with mode 0, returns true for
			// the chosen date against today's yyyy-MM-dd; otherwise the abovetoday message is
			// shown.
			if(TimeUtil.compareTime(appointDate.getText().toString(), TimeUtil.getNowTime("yyyy-MM-dd"), 0)){
				submitBooking();
			}else{
				Toast.makeText(this, R.string.abovetoday, Toast.LENGTH_SHORT).show();
			}
			
		} else if (appoint4sNameView == v){
			// The dialog is created once and reused; its listener replaces both storeId and the
			// shown store name.
			if(mDialog == null){
				mDialog = new StoreListDialog(this, "");
				mDialog.setItemClickListener(new onItemOnclickListener() {
					
					@Override
					public void onItemClick(StoreListInfo info) {
						storeId = info.storeId;
						appoint4sName.setText(info.storeName);
					}
				});
			}
			mDialog.show();
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// clearCheck reports checkedId -1, which is ignored here.
		if(group!=null && checkedId>-1){
			// the guard stops the clearCheck() of the other group from re-entering here
			if(!changeGroup){
				if(group==appointTypeRg1){
					changeGroup = true;
					appointTypeRg2.clearCheck();
					changeGroup = false;
				}else{
					changeGroup = true;
					appointTypeRg1.clearCheck();
					changeGroup = false;
				}
				
				// Maps the four options to the codes "1" to "4"; any other id keeps the previous
				// appointType.
				if(checkedId==R.id.appointtype_repair){
					appointType = "1";
				}else if(checkedId==R.id.appointtype_maintain){
					appointType = "2";
				}else if(checkedId==R.id.appointtype_assurance){
					appointType = "3";
				}else if(checkedId==R.id.appointtype_annualreview){
					appointType = "4";
				}
			}
		}
	}

	@Override
	public void actionCarItem(CarInfo car) {
			// A car without a bound store clears storeId, so booking is blocked until a store is
			// picked, and the chooser is attached again. A car with one detaches the chooser, so
			// its preset store cannot be changed.
			lpno.setText(car.lpno);
		if (TextUtils.isEmpty(car.authName)) {
			storeId = "";
			appoint4sName.setText(R.string.select4s2);
			appoint4sNameView.setOnClickListener(this);
			appoint4Image.setVisibility(View.VISIBLE);
		} else {
			storeId = car.authId;
			appoint4sName.setText(car.authName);
			appoint4sNameView.setOnClickListener(null);
			appoint4Image.setVisibility(View.GONE);
		}
	}
	
	
	public void onclickHistory(View view){
		// Opens the list of earlier bookings.
		Intent intent = new Intent(this, OnlineBookingHisListActivity.class);
		startActivity(intent);
	}
}
