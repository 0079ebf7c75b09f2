/*
 * Live vehicle-condition dashboard for the default car, with three text readouts and four rotating
 * gauge needles for speed, battery voltage, engine speed and coolant temperature. While the screen
 * is resumed, a daemon Timer posts a vehicleDynamicInfo request at once and then every 15 s, and
 * replies arrive in uiSuccess, uiError or uiFailure. uiSuccess fills the texts and turns each
 * value into a needle angle, while errors send the needles back to their rest angles. Each
 * needle's last target angle is kept in its view tag, so the next animation continues from where
 * the previous one stopped.
 */
package com.tordalia.app.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixmerio.xfinder4personal.picc.R;
import com.tordalia.app.MyApplication;
import com.tordalia.app.bean.CarInfo;
import com.tordalia.app.bean.VehicleDynamicInfoBean;
import com.tordalia.app.net.OFNetMessage;
import com.tordalia.app.net.PackagePostData;
import com.tordalia.app.ui.base.BaseActivtiy;
import com.tordalia.oxygen.util.Logs;

import java.util.Timer;
import java.util.TimerTask;

public class RealConditionAcitivity extends BaseActivtiy {
	/**
	 * Rest angle of each needle, which is also the start of its sweep; initAllValues, uiError and
	 * uiFailure rotate the needles back to these.
	 */
	private static final float INIT_ROATESPEED_DEGREE = -125;
	private static final float INIT_COOL_DEGREE = -70;
	private static final float INIT_VOLTAGE_DEGREE = -70;
	private static final float INIT_SPEED_DEGREE = -90;
	/**
	 * Polling period in milliseconds; Time_Duration is the needle animation length in
	 * milliseconds.
	 */
	public static final int Task_Period_Time = 15000;
	public static final int Time_Duration = 1000;
	/**
	 * Placeholder shown for any value that is missing or cannot be parsed.
	 */
	public static final String UNKNOW = "--";
	TimerTask mTask;
	Timer mTimer;
	TextView mTxt_miles, mTxt_aveoil, mTxt_countoil;
	ImageView im_speed_indicator, im_voltage_indicator, im_roatespeed_indicator, im_cooling_indicator;
	TextView mTxt_voltage, mTxt_enginspeed, mTxt_coolliquid;

	/**
	 * Car being polled; it starts as the application's default car and actionCarItem can swap it.
	 * While it is null the timer still runs but sends nothing.
	 */
	CarInfo curCar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.realcondition);
		setRightMenu();
		mActionBar.hideCar();

		curCar = MyApplication.getDefaultCar();

		setTitles(R.string.realcondition);
		setRightBtn(R.string.detailcondition, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(RealConditionAcitivity.this, RealConditionDetailActivity.class);

				startActivity(intent);
			}
		});

		// A daemon timer, so it never keeps the process alive. It is cancelled in onDestroy.
		mTimer = new Timer(true);
		mTxt_miles = (TextView) findViewById(R.id.txt_miles);
		mTxt_aveoil = (TextView) findViewById(R.id.txt_aveoil);
		mTxt_countoil = (TextView) findViewById(R.id.txt_countoil);

		im_speed_indicator = (ImageView) findViewById(R.id.im_speed_indicator);
		im_voltage_indicator = (ImageView) findViewById(R.id.im_voltage_indicator);
		im_roatespeed_indicator = (ImageView) findViewById(R.id.im_engine_indicator);
		im_cooling_indicator = (ImageView) findViewById(R.id.im_cooling_indicator);

		mTxt_voltage = (TextView) findViewById(R.id.txt_voltage);
		mTxt_enginspeed = (TextView) findViewById(R.id.txt_enginspeed);
		mTxt_coolliquid = (TextView) findViewById(R.id.txt_coolliquid);

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Each resume starts from blank readouts and resting needles, then polls at once.
		initAllValues();
		startTask();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Only the task is cancelled, so startTask can reuse the Timer on the next resume; the
		// Timer itself is cancelled in onDestroy.
		if (mTimer != null && mTask != null) {
			mTask.cancel();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mTimer.cancel();
	}

	private void startTask() {
		// Cancelling the previous task before scheduling keeps a single polling task alive, even
		// when actionCarItem calls this again.
		if (mTimer != null && mTask != null) {
			mTask.cancel();
		}
		mTask = new TimerTask() {

			@Override
			public void run() {
				vehicleDynamicInfo();
			}
		};
		mTimer.schedule(mTask, 0, Task_Period_Time);
	}

	private void vehicleDynamicInfo() {
		if (curCar != null) {
			String objId = curCar.objId;
			String params = PackagePostData.vehicleDynamicInfo(objId);
			netPost("vehicleDynamicInfo", params, VehicleDynamicInfoBean.class);
		}
	}

	/**
	 * Switches the dashboard to another car: it restarts polling with an immediate request for
	 * that car and clears the readouts.
	 */
	public void actionCarItem(CarInfo car) {
		curCar = car;
		startTask();
		initAllValues();
	}

	@Override
	public void uiSuccess(OFNetMessage netMessage) {
		super.uiSuccess(netMessage);
		VehicleDynamicInfoBean bean = (VehicleDynamicInfoBean) netMessage.responsebean;
		mTxt_miles.setText(TextUtils.isEmpty(bean.detail.distanceTotal) ? UNKNOW : bean.detail.distanceTotal);
		mTxt_aveoil.setText(TextUtils.isEmpty(bean.detail.instantFuelConsumption) ? UNKNOW : bean.detail.instantFuelConsumption);
		mTxt_countoil.setText(TextUtils.isEmpty(bean.detail.totalFuelConsumption) ? UNKNOW : bean.detail.totalFuelConsumption);

		mTxt_voltage.setText(TextUtils.isEmpty(bean.detail.storageBatteryVoltage) ? UNKNOW : bean.detail.storageBatteryVoltage);
		try {
			// An empty value is replaced by the placeholder, which fails to parse and lands in the
			// catch. The value is scaled by 1000, so "2.5" shows as "2500rpm".
			float rospeed = Float.parseFloat(TextUtils.isEmpty(bean.detail.rotateSpeed) ? UNKNOW : bean.detail.rotateSpeed);
			mTxt_enginspeed.setText((int) (rospeed * 1000) + "rpm");
		} catch (NumberFormatException e) {
			mTxt_enginspeed.setText(UNKNOW);
		}
		mTxt_coolliquid.setText(TextUtils.isEmpty(bean.detail.coolLiquidTemp) ? UNKNOW : bean.detail.coolLiquidTemp);

		// Gauge angles: each value is clamped to its range and mapped onto the dial's sweep
		int speed = bean.detail.speed;
		if (speed < 0) {
			speed = 0;
		} else if (speed > 240) {
			speed = 240;
		}
		// Integer division: speed 0..240 maps onto 180 degrees starting at -90, so 120 gives 0,
		// and 100 gives 18000/240 = 75, i.e. -15, with fractions truncated.
		float degreeSpeed = speed * 180 / 240 + INIT_SPEED_DEGREE;

		float voltage = 0;
		try {
			// "--" or a missing value falls back to 11, the bottom of the scale. A trailing "V" is
			// stripped, so "12.6V" parses as 12.6.
			voltage = Float.parseFloat(TextUtils.isEmpty(bean.detail.storageBatteryVoltage) || UNKNOW.equals(bean.detail.storageBatteryVoltage) ? "11" : bean.detail.storageBatteryVoltage.replace("V", ""));
		} catch (NumberFormatException e) {
			voltage = 11.0f;
			e.printStackTrace();
		}

		if (voltage < 11) {
			voltage = 11.0f;
		} else if (voltage > 15) {
			voltage = 15.0f;
		}
		// 11..15 V spans 140 degrees starting at -70; 12.6 V gives 1.6*140/4 = 56, i.e. -14.
		float degreeVoltage = (voltage - 11) * 140 / (15 - 11) + INIT_VOLTAGE_DEGREE;

		float rotateSpeed = 0;
		try {
			// "--" or a missing value counts as 0. The value is scaled by 1000, like the text
			// readout, before it is clamped to 0..10000.
			rotateSpeed = Float.parseFloat((TextUtils.isEmpty(bean.detail.rotateSpeed) || UNKNOW.equals(bean.detail.rotateSpeed) ? "0" : bean.detail.rotateSpeed)) * 1000;
		} catch (NumberFormatException e) {
			rotateSpeed = 0;
			e.printStackTrace();
		}

		if (rotateSpeed < 0) {
			rotateSpeed = 0;
		} else if (rotateSpeed > 10000) {
			rotateSpeed = 10000;
		}
		// 0..10000 rpm spans 250 degrees starting at -125; "2.5" becomes 2500 and gives 62.5, i.e.
		// -62.5.
		float degreeRotatespeed = rotateSpeed * 250 / 10000 + INIT_ROATESPEED_DEGREE;

		float cooling = 0;
		try {
			// A missing value falls back to -40, the bottom of the scale. The regex keeps only the
			// leading digits and dots, so "90C" parses as 90.
			cooling = Float.parseFloat((TextUtils.isEmpty(bean.detail.coolLiquidTemp) || UNKNOW.equals(bean.detail.coolLiquidTemp) ? "-40" : bean.detail.coolLiquidTemp).replaceAll("([\\d\\.]+)(.*)", "$1"));
		} catch (NumberFormatException e) {
			cooling = -40;
			e.printStackTrace();
		}

		if (cooling < -40) {
			cooling = -40;
		} else if (cooling > 110) {
			cooling = 110;
		}
		// -40..110 spans 140 degrees starting at -70; 35 gives 75*140/150 = 70, i.e. 0.
		float degreeCool = INIT_COOL_DEGREE + (cooling + 40) * 140 / (40 + 110);

		rotateAllIndicator(true, degreeSpeed, degreeVoltage, degreeRotatespeed, degreeCool);

	}

	@Override
	public void uiError(OFNetMessage netMessage) {
		Toast.makeText(this, netMessage.responsebean.resultNote, Toast.LENGTH_SHORT).show();
		// The needles return to rest, but the text readouts keep their last values.
		rotateAllIndicator(true, INIT_SPEED_DEGREE, INIT_VOLTAGE_DEGREE, INIT_ROATESPEED_DEGREE, INIT_COOL_DEGREE);
	}

	@Override
	public void uiFailure(OFNetMessage netMessage) {
		Toast.makeText(this, netMessage.errors, Toast.LENGTH_SHORT).show();
		rotateAllIndicator(true, INIT_SPEED_DEGREE, INIT_VOLTAGE_DEGREE, INIT_ROATESPEED_DEGREE, INIT_COOL_DEGREE);
	}

	private void initAllValues() {
		rotateAllIndicator(true, INIT_SPEED_DEGREE, INIT_VOLTAGE_DEGREE, INIT_ROATESPEED_DEGREE, INIT_COOL_DEGREE);

		mTxt_miles.setText(UNKNOW);
		mTxt_aveoil.setText(UNKNOW);
		mTxt_countoil.setText(UNKNOW);
		mTxt_voltage.setText(UNKNOW);
		mTxt_enginspeed.setText(UNKNOW);
		mTxt_coolliquid.setText(UNKNOW);

	}

	private void rotateAllIndicator(boolean withDuration, float degreeSpeed, float degreeVoltage, float degreeEngine, float degreeCool) {
		Logs.d(TAG, "degreeSpeed=" + degreeSpeed + "  degreeVoltage=" + degreeVoltage + "  degreeRoate=" + degreeEngine + "  degreeCool=" + degreeCool);
		// Each indicator remembers its last angle in its tag so the next animation starts from there
		float fromDegress1 = (Float) (im_speed_indicator.getTag() == null ? INIT_SPEED_DEGREE : im_speed_indicator.getTag());
		// The pivot sits at half the width; the vertical pivot is the full height for speed and
		// 0.8 of it for the other three needles.
		addAnimation(im_speed_indicator, true, fromDegress1, degreeSpeed, 0.5f, 1.0f);

		float fromDegress2 = (Float) (im_voltage_indicator.getTag() == null ? INIT_VOLTAGE_DEGREE : im_voltage_indicator.getTag());
		addAnimation(im_voltage_indicator, true, fromDegress2, degreeVoltage, 0.5f, 0.8f);

		float fromDegress3 = (Float) (im_roatespeed_indicator.getTag() == null ? INIT_ROATESPEED_DEGREE : im_roatespeed_indicator.getTag());
		addAnimation(im_roatespeed_indicator, true, fromDegress3, degreeEngine, 0.5f, 0.8f);

		float fromDegress4 = (Float) (im_cooling_indicator.getTag() == null ? INIT_COOL_DEGREE : im_cooling_indicator.getTag());
		addAnimation(im_cooling_indicator, true, fromDegress4, degreeCool, 0.5f, 0.8f);

	}

	private void addAnimation(ImageView view, boolean withDuration, float fromDegrees, float toDegrees, float pivotXValue, float pivotYValue) {
		RotateAnimation ra = new RotateAnimation(fromDegrees, toDegrees, Animation.RELATIVE_TO_SELF, pivotXValue, Animation.RELATIVE_TO_SELF, pivotYValue);
		// RotateAnimation does not move the view itself, so fill-after keeps the needle drawn at
		// the end angle once the one-second animation finishes.
		ra.setFillAfter(true);
		if (withDuration) {
			ra.setDuration(Time_Duration);
		}
		view.startAnimation(ra);
		// Storing the target as the tag, boxed as a Float, lets rotateAllIndicator start the next
		// rotation from here; its cast relies on the tag being a Float.
		view.setTag(toDegrees);
	}
}
