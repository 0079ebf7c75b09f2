/*
 * Shows the maintenance status of one car: plate, current mileage, days and kilometres left until
 * the next service, the service shop, and the item lists of the last and next service. The car id
 * comes from the default car at creation and from the action-bar car picker after that. Each
 * change goes through getMaintain, which blanks the screen and posts a getMaintainInfo request.
 * The reply reaches uiSuccess, which fills the text views and rebuilds both item lists through
 * setTextView; uiError and uiFailure only show a toast.
 */
package com.tordalia.app.ui.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixmerio.xfinder4personal.picc.R;
import com.tordalia.app.MyApplication;
import com.tordalia.app.bean.CarInfo;
import com.tordalia.app.bean.MaintainBean;
import com.tordalia.app.net.OFNetMessage;
import com.tordalia.app.net.PackagePostData;
import com.tordalia.app.ui.base.BaseActivtiy;
import com.tordalia.app.ui.widget.IActionBarCarItem;
import com.tordalia.app.utils.CheckUtil;

import java.util.ArrayList;

public class MaintainActivity extends BaseActivtiy implements IActionBarCarItem {
	private TextView tv_CurMile;
	private TextView tv_VehicleNo;// 车牌号
	private TextView tv_MaintainDays;// 距下次保养时间
	private TextView tv_MaintainMile;// 距下次保养里程
	private TextView tv_Maintain4s;// 4s店
	private LinearLayout ll_lastmaintainitem;// 上次保养内容项目
	private LinearLayout ll_maintainitem;// 本次保养内容项目
	/**
	 * Object id of the car whose data is shown; while it is empty getMaintain sends nothing.
	 */
	String carId = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.maintain);
		setTitles(R.string.maintain_title);
		mActionBar.showCar(this);
		setRightMenu();
		tv_CurMile = (TextView) findViewById(R.id.tv_cur_mileage);
		tv_VehicleNo = (TextView) findViewById(R.id.tv_vehicle_no);
		tv_MaintainDays = (TextView) findViewById(R.id.tv_remaind_maintain_days);
		tv_MaintainMile = (TextView) findViewById(R.id.tv_remaind_maintain_miles);
		tv_Maintain4s = (TextView) findViewById(R.id.tv_maintain_4s);

		TextView t = new TextView(this);
		t.setTextColor(Color.parseColor("#373737"));
		t.setLineSpacing(3.4f, 1.0f);
		t.setBackgroundResource(R.drawable.maintain);
		t.setPadding(10, 15, 0, 15);
		int fontsize = (int) t.getTextSize();
		t.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontsize);
		t.setText("--");
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		params.gravity = Gravity.CENTER;

		ll_lastmaintainitem = (LinearLayout) findViewById(R.id.lastmaintainitem);
		ll_maintainitem = (LinearLayout) findViewById(R.id.maintainitem);

		// With no default car, carId stays empty and the screen keeps the layout's own texts.
		carId = MyApplication.getDefaultCar() != null ? MyApplication.getDefaultCar().objId : "";
		getMaintain();

	}

	private void getMaintain() {
		if (!TextUtils.isEmpty(carId)) {
			// Blanking first matters because setTextView only appends rows; without the
			// removeAllViews calls in clearData, a car switch would stack the new rows under the
			// old ones.
			clearData();
			showProgressHUD("", "getMaintainInfo");
			String content = PackagePostData.getMaintainInfo(MyApplication.getPref().userId, carId);
			netPost("getMaintainInfo", content, MaintainBean.class);
		}
	}

	/**
	 * Plate and mileage fall back to "--" when CheckUtil reports them empty, and mileage gets the
	 * kilometre suffix.
	 */
	public void uiSuccess(OFNetMessage msg) {

		MaintainBean maintainBean = (MaintainBean) msg.responsebean;
		ArrayList<MaintainBean.Maintain> resultlist = maintainBean.detail.vehicleList;
		tv_VehicleNo.setText(CheckUtil.isStringEmpty(maintainBean.detail.lpno) ? "--" : maintainBean.detail.lpno);
		tv_CurMile.setText(CheckUtil.isStringEmpty(maintainBean.detail.currentMiles) ? "--" : (maintainBean.detail.currentMiles
				+ "公里"));

		// Only the first vehicleList entry is displayed; an empty list leaves the placeholder
		// texts that clearData set.
		if (resultlist.size() != 0) {
			MaintainBean.Maintain maintain = resultlist.get(0);
			tv_MaintainDays.setText(maintain.maintainDaysLeft + "天");
			tv_MaintainMile.setText(maintain.maintainMilesLeft + "公里");
			tv_Maintain4s.setText(maintain.vendorName);
			ArrayList<String> lastMaintainList = resultlist.get(0).lastMaintainItem.packageDetail;
			ArrayList<String> maintainList = resultlist.get(0).maintainItem.packageDetail;

			setTextView(lastMaintainList, ll_lastmaintainitem);
			setTextView(maintainList, ll_maintainitem);
		}

	}

	public void uiError(OFNetMessage msg) {
		// Both error paths leave the placeholders from clearData on screen.
		Toast.makeText(this, msg.responsebean.resultNote, Toast.LENGTH_SHORT).show();
	}

	public void uiFailure(OFNetMessage msg) {
		Toast.makeText(this, msg.errors, Toast.LENGTH_SHORT).show();
	}

	private void clearData() {
		tv_VehicleNo.setText(R.string.unknow);
		tv_CurMile.setText(R.string.unknow);
		tv_MaintainDays.setText(R.string.unknow);
		tv_MaintainMile.setText(R.string.unknow);
		tv_Maintain4s.setText(R.string.unknow);
		ll_lastmaintainitem.removeAllViews();
		ll_maintainitem.removeAllViews();
	}

	@SuppressWarnings("deprecation")
	private void setTextView(ArrayList<String> arrayList, LinearLayout linLayout) {
		int index = 1;
		for (String string : arrayList) {
			TextView t = new TextView(this);
			t.setTextColor(Color.parseColor("#373737"));
			t.setLineSpacing(3.4f, 1.0f);
			if (index == arrayList.size()) {
				t.setBackgroundResource(android.R.color.transparent);
			} else {
				t.setBackgroundResource(R.drawable.maintain);
			}
			t.setPadding(10, 15, 0, 15);
			// Reads the default text size and sets it back in pixels, truncated to a whole number.
			int fontsize = (int) t.getTextSize();
			t.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontsize);
			t.setText(string);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			params.gravity = Gravity.CENTER;
			linLayout.addView(t, params);
			index++;
		}
		// An empty list still gets one transparent "--" row, so the section never shows up blank.
		if (arrayList.size() == 0) {
			TextView t = new TextView(this);
			t.setTextColor(Color.parseColor("#373737"));
			t.setLineSpacing(3.4f, 1.0f);
			t.setBackgroundResource(android.R.color.transparent);
			t.setPadding(10, 15, 0, 15);
			int fontsize = (int) t.getTextSize();
			t.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontsize);
			t.setText("--");
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			params.gravity = Gravity.CENTER;
			linLayout.addView(t, params);
		}

	}

	@Override
	public void actionCarItem(CarInfo car) {
		carId = car.objId;
		getMaintain();
	}

	/**
	 * Has the View-argument signature of a click handler; opens the maintenance guide screen.
	 */
	public void onClickGuide(View view)// 保养指南
	{
		Intent intent = new Intent(this, MaintainGuideActvity.class);
		startActivity(intent);
	}

}
