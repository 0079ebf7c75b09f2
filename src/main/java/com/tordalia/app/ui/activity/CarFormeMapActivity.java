/*
 * Shows the user's default car on an AMap map and keeps its marker, speed, time and status labels
 * current by polling a real-time track request every 15 seconds while the screen is resumed.
 * onResume and actionCarItem draw the marker with addMark and restart the poll with startTask.
 * uiSuccess, uiError and uiFailure receive the replies by thread name and write them back into
 * curCarInfo, the toggles and the labels. Two toggles send requests to make the car public or hide
 * its location, and a failed request flips its toggle back. A popup from the action bar's right
 * button opens fuel, condition, history and file screens.
 */
package com.tordalia.app.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.ixmerio.xfinder4personal.picc.R;
import com.tordalia.app.MyApplication;
import com.tordalia.app.bean.CarInfo;
import com.tordalia.app.bean.ServiceObjsRealTrackBean;
import com.tordalia.app.map.amap.Mark;
import com.tordalia.app.map.amap.MarkLayer;
import com.tordalia.app.net.OFNetMessage;
import com.tordalia.app.net.PackagePostData;
import com.tordalia.app.ui.base.BaseAMapActivity;
import com.tordalia.app.ui.widget.IActionBarCarItem;
import com.tordalia.app.ui.widget.MyEditText;
import com.tordalia.app.ui.widget.OFActionBar;
import com.tordalia.app.utils.DrawableHelp;
import com.tordalia.app.utils.Utils;
import com.tordalia.oxygen.widget.OFAlertDialog;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class CarFormeMapActivity extends BaseAMapActivity implements View.OnClickListener, IActionBarCarItem, CompoundButton.OnCheckedChangeListener{
	/**
	 * Car being shown; replaced by actionCarItem and changed in place by track replies and by the
	 * public/invisible replies.
	 */
	CarInfo curCarInfo;
	LinearLayout mSlidingDrawer;
	/**
	 * Whether the real-time traffic layer is on; btn_real flips it and sets its background to
	 * match.
	 */
	boolean isClick;
	/**
	 * Poll period in milliseconds (15 s); startTask uses it with a zero first delay.
	 */
	public static final int Task_Period_Time = 15*1000;
	/**
	 * Holds the car mark keyed by objId, so startAnim can fetch the same mark that addMark drew.
	 */
	MarkLayer markLayer;

	/**
	 * Daemon timer created once in onCreate and cancelled in onDestroy; onPause cancels only the
	 * task, so the same timer is reused on the next onResume.
	 */
	Timer mTimer;
	/**
	 * Current poll task; a TimerTask can be scheduled only once, so startTask builds a new one
	 * each time.
	 */
	TimerTask mTask;
	ToggleButton toogle_publiccar, toogle_hidelocation;
	MyEditText et_publicInfo;
	View btn_navigation, btn_history;
	Button btn_positionme, btn_positioncar, btn_real ,btn_fuelcount, btn_carcondition, btn_carhistory,btn_carfiles;
	TextView text_fuelcount,text_carcondition,text_carfiles;
	TextView txt_carlpno, txt_speed, txt_time;//行驶状态
	TextView txt_carstatus,txt_carpublicstatus,txt_carhidestatus;//在线状态
	double curlat, curlng;
	/**
	 * Set just before the public toggle is flipped back after a failed request, so the
	 * onCheckedChanged call caused by that flip is skipped once instead of acting on it.
	 */
	boolean isPublicError;
	 /**
	  * Non-null only while the popup menu is showing; getPopupWindowInstance uses that to choose
	  * between closing and opening it.
	  */
	 private PopupWindow mPopupWindow;
	 private int mPopupWindowWidth;
	 private int mPopupWindowHeight;
	 private int mScreenWidth;
	 private int mScreenHeight;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mycarmap);
		initMap();
		setAnimated(true);
		curCarInfo = MyApplication.getDefaultCar();
		// The int casts drop the fraction, so any coordinate between -1 and 1 counts as zero here;
		// for example 0.5, 0.7 gives 0, 0.
		int lat = (int) curCarInfo.latitude;
		int lng = (int) curCarInfo.longitude;
		// A bound car with no known position starts the map on the user's own location; an unbound
		// car starts at a fixed point at zoom 1.
		if (curCarInfo.isBinded()) {
			if(lat == 0 && lng == 0)
			{
				setInitMyPos(true);
			}
		}
		else
		{
			changeCamera(34.741612, 103.710938, 1);
		}

		setTitles(R.string.main_position);
		mActionBar.showCar(this);
		mActionBar.addFolderView();
		// The right image button toggles the popup menu on each press.
		setRightImageBtn(R.drawable.icon_carmenu, new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				getPopupWindowInstance();
			}
		});
		mSlidingDrawer = (LinearLayout) findViewById(R.id.slidingdraw);
		mSlidingDrawer.findViewById(R.id.slidecontentlayout);

		btn_navigation = findViewById(R.id.btn_navigation);// 导航
		btn_navigation.setOnClickListener(this);
		btn_history = findViewById(R.id.btn_carhistory);
		btn_history.setOnClickListener(this);

		txt_carlpno = (TextView) findViewById(R.id.txt_carlpno);
		txt_carlpno.setText(curCarInfo.getLpnoName());
		txt_speed = (TextView) findViewById(R.id.txt_speed);
		txt_time = (TextView) findViewById(R.id.txt_time);

		toogle_publiccar = (ToggleButton) findViewById(R.id.toogle_publiccar);//公开车辆
		toogle_hidelocation = (ToggleButton) findViewById(R.id.toogle_hidelocation);//隐藏车辆
		toogle_publiccar.setOnCheckedChangeListener(this);
		toogle_hidelocation.setOnCheckedChangeListener(this);
		btn_positioncar = (Button) findViewById(R.id.btn_positioncar);
		btn_positionme =  (Button) findViewById(R.id.btn_positionme);
		btn_real =  (Button) findViewById(R.id.btn_real);//实时路况
		btn_positionme.setOnClickListener(this);
		btn_positioncar.setOnClickListener(this);
		btn_real.setOnClickListener(this);
		txt_carstatus = (TextView) findViewById(R.id.carStatus);//汽车状态
		txt_carpublicstatus = (TextView) findViewById(R.id.carPublicStatus);
		txt_carhidestatus = (TextView) findViewById(R.id.carHideStatus);


		// The mark layer and timer must exist before onResume, which calls addMark and startTask.
		markLayer = new MarkLayer();
		mTimer = new Timer(true);

		// Tapping the car in the action bar shows or hides its folder view; onResume hides it
		// again each time.
		mActionBar.setOnCarClickListener(new OFActionBar.OnCarClickListener() {

			@Override
			public void onClick() {
				if(mActionBar.getFolderView().getVisibility() == View.VISIBLE)
					mActionBar.getFolderView().setVisibility(View.GONE);
				else
					mActionBar.getFolderView().setVisibility(View.VISIBLE);
			}
		});
	}

	/**
	 * Must run only after initPopuptWindow has filled the popup fields, which are null before
	 * that. Routing every item to this activity lets onClick dispatch them, and each button gets a
	 * normal icon plus the shared highlight drawable.
	 */
	private void ensureMapRightBtn()
	{
		btn_fuelcount.setOnClickListener(this);
		text_fuelcount.setOnClickListener(this);
		btn_carcondition.setOnClickListener(this);
		text_carcondition.setOnClickListener(this);
		btn_carhistory.setOnClickListener(this);
		btn_carfiles.setOnClickListener(this);
		text_carfiles.setOnClickListener(this);
		DrawableHelp.getInstance(this).setHomeMenuBackground(btn_fuelcount, R.drawable.icon_caroil, R.drawable.cxz_mycar_menu_hl);
		DrawableHelp.getInstance(this).setHomeMenuBackground(btn_carcondition, R.drawable.icon_carcondition, R.drawable.cxz_mycar_menu_hl);
		DrawableHelp.getInstance(this).setHomeMenuBackground(btn_carfiles, R.drawable.icon_carinfo, R.drawable.cxz_mycar_menu_hl);
	}

	@Override
	protected void onResume() {
		// The folder view is hidden on each resume so it never reopens on its own.
		super.onResume();
		mActionBar.getFolderView().setVisibility(View.GONE);
		// curlat/curlng are reset to the stored position here, so the first track reply is
		// compared against what addMark just drew.
		if(curCarInfo!=null){
			addMark();
			startTask();
			curlat = curCarInfo.latitude;
			curlng = curCarInfo.longitude;
			setToogleValue();
		}

		getAMap().setMyLocationEnabled(true);
		changeCameraToMyPosition();
	}

	/**
	 * Cancels the old task before replacing it, so only one poll runs at a time. This matters
	 * because onResume and actionCarItem both call it.
	 */
	private void startTask() {
		if (mTimer != null && mTask != null) {
			mTask.cancel();
		}
		mTask = new TimerTask() {
			@Override
			public void run() {
				getCarTrack();
			}
		};

		// Fixed-delay schedule with zero delay: one request goes out at once, then one every 15 s
		// after the previous run.
		mTimer.schedule(mTask, 0, Task_Period_Time);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Only the task is cancelled, so no requests are sent while paused; the timer thread stays
		// for the next startTask.
		if (mTimer != null && mTask != null) {
			mTask.cancel();
		}
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Cancelling the timer discards any task still scheduled on it; it cannot be scheduled
		// again after this.
		mTimer.cancel();
	}

	/**
	 * Runs on the timer thread. Cancelling the previous request of the same name first keeps
	 * replies from piling up when a request takes longer than the poll period.
	 */
	private void getCarTrack(){
		if(curCarInfo!=null){
			cancelNet("serviceObjsRealTrack");
			String params = PackagePostData.serviceObjsRealTrack(curCarInfo.objId);
			netPost("serviceObjsRealTrack", params, ServiceObjsRealTrackBean.class);
		}
	}

	/**
	 * Redraws the single car mark from curCarInfo. When existsContract is "0" the layer is only
	 * cleared and showErrorService, whose body is empty, is called, so no mark appears.
	 */
	private void addMark() {
		if (curCarInfo != null) {
			clear(markLayer);
			if ("0".equals(curCarInfo.existsContract)) {
				showErrorService();
			} else {
				Bitmap bitmap = null;
				// onlineStatus 0 selects the disabled icon; every other value uses the normal car
				// icon.
				if (curCarInfo.onlineStatus == 0) {//离线车辆
					bitmap = BitmapFactory.decodeResource(getResources(),R.drawable.cxz_common_map_car_disable);
				} else {
					bitmap = BitmapFactory.decodeResource(getResources(),R.drawable.cxz_common_map_car);
				}
				Mark mark = Mark.create(bitmap, curCarInfo.latitude, curCarInfo.longitude);
				mark.setDirection(curCarInfo.direction);
				// Keyed by objId; startAnim fetches the mark with the same key to move it.
				markLayer.addPoi(curCarInfo.objId, mark);
				printMarkLayer(markLayer);
				// The camera follows only when both coordinates are nonzero. Double.compare treats
				// -0.0 as different from 0.0, so -0.0 counts as a position.
				if (Double.compare(curCarInfo.latitude, 0.0) != 0 && Double.compare(curCarInfo.longitude, 0.0) != 0) {
					changeCamera(curCarInfo.latitude, curCarInfo.longitude, MyApplication.MAPZOOM);
				}
			}
		}
	}

	/**
	 * setChecked fires onCheckedChanged, but the checked states here match curCarInfo, so that
	 * handler sends no request.
	 */
	public void setToogleValue() {
		toogle_publiccar.setChecked(curCarInfo.ispublic==1?true:false);
		toogle_hidelocation.setChecked(curCarInfo.invisibleStatus==1?true:false);
	}

	private void showErrorService() {
	}

	@Override
	public void onClick(View v) {
		if (v.equals(btn_navigation)) {

				Intent intent = new Intent(this, PoiSearchMapActivity.class);

				startActivity(intent);

		} else if (v.equals(btn_real)) {
			// Each press flips between traffic on and off and swaps the button background to
			// match.
			if (!isClick) {
				btn_real.setBackgroundResource(R.drawable.cxz_mycar_menu_real_time_traffic_activated);
				setTrafficEnabled(true);
				isClick=true;
			} else {
				btn_real.setBackgroundResource(R.drawable.cxz_mycar_menu_real_time_traffic_disable);
				isClick=false;
				setTrafficEnabled(false);
			}
		} else if (v.equals(btn_history)) {
			Intent intent = new Intent(this, CarHistoryListActivity.class);
			startActivity(intent);
		} else if (v.equals(btn_positioncar)) {
			// A car without a contract gets no response; a car with a zero coordinate gets a toast
			// instead of a camera move.
			if ("0".equals(curCarInfo.existsContract)) {
				showErrorService();
			} else {
				if (Double.compare(curCarInfo.latitude, 0.0) != 0 && Double.compare(curCarInfo.longitude, 0.0) != 0) {
					changeCamera(curCarInfo.latitude, curCarInfo.longitude);
				}
				else {
					Toast.makeText(CarFormeMapActivity.this, R.string.car_no_position, Toast.LENGTH_LONG).show();
				}
			}
		} else if (v.equals(btn_positionme)) {
			getAMap().setMyLocationEnabled(true);
			changeCameraToMyPosition();
		} else if(v == btn_fuelcount || v == text_fuelcount)
		{
			Intent intent = new Intent(this, OilConsumeActivity.class);
			// Passes the contract flag on to the fuel screen.
			intent.putExtra("existsContract",curCarInfo.existsContract);
			startActivity(intent);
		}
		else if(v == btn_carcondition || v == text_carcondition)
		{
			// The condition screen opens only when existsContract is not "0".
			if ("0".equals(curCarInfo.existsContract)) {
				showErrorService();
			} else {
				Intent intent = new Intent(this, RealConditionAcitivity.class);
				startActivity(intent);
			}
		}
		else if(v == btn_carhistory)
		{
			Intent intent = new Intent(this, BusinessHistoryListActivity.class);
			startActivity(intent);
		}
		else if(v == btn_carfiles || v == text_carfiles)
		{
			Intent intent = new Intent(this, MyVehicleDetailActivity.class);
			startActivity(intent);
		}

	}

	@Override
	public void actionCarItem(CarInfo car) {
		curCarInfo = car;
		txt_carlpno.setText(curCarInfo.getLpnoName());
		txt_speed.setText("");
		txt_time.setText("");
		addMark();
		startTask();
		setToogleValue();
	}

	@Override
	public void uiSuccess(OFNetMessage msg) {
		super.uiSuccess(msg);
		// Track replies are ignored while the marker is animating, so a new fix cannot redraw the
		// mark in the middle of a move. All other replies are always handled.
		if (!animating || !msg.threadName.equals("serviceObjsRealTrack")) {
			if (msg.threadName.equals("serviceObjsRealTrack")) {
				ServiceObjsRealTrackBean bean = (ServiceObjsRealTrackBean) msg.responsebean;
				// Only the first entry of the returned track list is used.
				final ServiceObjsRealTrackBean.Track track = bean.detail.objList.get(0);
				// Posting defers the label and map updates to a later turn of this thread's
				// message loop.
				new Handler().post(new Runnable() {
					@Override
					public void run() {
						String speed;
						if(TextUtils.isEmpty(track.posSpeed)){
							speed = getString(R.string.speed_unknow);
						}else{
							speed = track.posSpeed + "km/h";
						}
						txt_speed.setText(speed);

						txt_time.setText(track.posTime);
						txt_carstatus.setText(Utils.getOnlineState(track.onlineStatus));
						if(track.ispublic == 1)
						{
							txt_carpublicstatus.setVisibility(View.VISIBLE);
						}
						else
						{
							txt_carpublicstatus.setVisibility(View.GONE);
						}
						if (track.invisibleStatus == 1)
						{
							txt_carhidestatus.setVisibility(View.VISIBLE);
						}
						else {
							txt_carhidestatus.setVisibility(View.GONE);
						}
						// curlat/curlng hold the last fix shown (set in onResume and here), so the
						// mark is redrawn and animated only when the car has moved since.
						if(curlat != track.latitude || curlng != track.longitude)
						{
							curlat = track.latitude;
							curlng = track.longitude;
							// The mark is redrawn at the previous fix (lastLatitude/lastLongitude)
							// and then animated to the new one; curlat/curlng already hold the new
							// fix.
							curCarInfo.latitude = track.lastLatitude;
							curCarInfo.longitude = track.lastLongitude;
							curCarInfo.onlineStatus = track.onlineStatus;
							curCarInfo.direction = track.getposDirection();
							addMark();
							// Straight-line distance in metres between the previous and new fix.
							float distance = AMapUtils.calculateLineDistance(
									new LatLng(track.lastLatitude, track.lastLongitude),
									new LatLng(track.latitude, track.longitude));
							// Animates when the jump is under 100 m or the car is online. For
							// example, an offline car that moved 250 m is not animated, and its
							// mark stays where addMark placed it.
							if (distance < 100 || curCarInfo.onlineStatus != 0)
							{
								// Waits 1 s before starting the move.
								animHandler.postDelayed(new Runnable()
								{

									@Override
									public void run()
									{
										startAnim(track.lastLatitude, track.lastLongitude, track.latitude, track.longitude);
									}
								}, 1000);
							}
						}
						curCarInfo.ispublic = track.ispublic;
						curCarInfo.invisibleStatus = track.invisibleStatus;
						// A successful track reply marks the contract as present, undoing the "0"
						// that uiError's result-493 branch sets.
						curCarInfo.existsContract = "1";
						setToogleValue();
					}
				});
			} else if ("transformVehiclePublicState".equals(msg.threadName)) {
				// msg.object carries the isPublic value passed to netPost in setCarPublic, so the
				// reply applies the state that was requested.
				boolean ispublic = (Boolean) msg.object;
				curCarInfo.ispublic = ispublic?1:0;
				// The toggle now matches curCarInfo.ispublic, so onCheckedChanged sends nothing.
				toogle_publiccar.setChecked(ispublic);
				if(curCarInfo.ispublic == 1){
					txt_carpublicstatus.setVisibility(View.VISIBLE);
				}else{
					txt_carpublicstatus.setVisibility(View.GONE);
				}
				// The new state is saved on the default car and copied into each private car with
				// the same objId.
				MyApplication.setDefaultCar(curCarInfo);
				ArrayList<CarInfo> privateCarInfos = MyApplication.getPref().privateCars;
				for (int i = 0; i < privateCarInfos.size(); i++) {
					CarInfo carinfo = privateCarInfos.get(i);
					if (carinfo.objId.equals(curCarInfo.objId)) {
						carinfo.ispublic = curCarInfo.ispublic;
					}
				}
			} else if ("transformVehicleInvisibleState".equals(msg.threadName)) {
				// msg.object is the isInvisible value given to netPost in setCarInvisible.
				boolean isInvisible = (Boolean) msg.object;
				curCarInfo.invisibleStatus = isInvisible?1:0;
				toogle_hidelocation.setChecked(isInvisible);
				if(curCarInfo.invisibleStatus == 1){
					txt_carhidestatus.setVisibility(View.VISIBLE);
				}else{
					txt_carhidestatus.setVisibility(View.GONE);
				}
				MyApplication.setDefaultCar(curCarInfo);
				ArrayList<CarInfo> privateCarInfos = MyApplication.getPref().privateCars;
				for (int i = 0; i < privateCarInfos.size(); i++) {
					CarInfo carinfo = privateCarInfos.get(i);
					if (carinfo.objId.equals(curCarInfo.objId)) {
						carinfo.invisibleStatus = curCarInfo.invisibleStatus;
					}
				}
			}
		}
	}

	boolean animating;

	Handler animHandler = new Handler();

	/**
	 * Moves the car mark and the camera from one fix to the other over 1500 ms, one frame about
	 * every 16 ms, keeping the current zoom. If no mark has this objId, nothing runs and animating
	 * stays false.
	 */
	public void startAnim(double fromLat, double fromLon, double toLat, double toLon)
	{
		final Mark mark = markLayer.getMap().get(curCarInfo.objId);
		final long start = SystemClock.uptimeMillis();
		final double firstLat = fromLat;
		final double firstLon = fromLon;
		final double secLat = toLat;
		final double secLon = toLon;
		final double lonBetween = secLon - firstLon;
		final double latBetween = secLat - firstLat;
		if (mark != null) {
			final Marker marker = (Marker) mark.getHolder();
			final Interpolator interpolator = new AccelerateDecelerateInterpolator();
			// Set before the first frame so uiSuccess skips track replies until the last frame
			// clears it.
			animating = true;
			Log.i("anim", "start : " + fromLat + "," + fromLon + "," + toLat + "," + toLon + ",");
			animHandler.post(new Runnable()
			{
				@Override
				public void run()
				{
					// Stops the frame loop once the activity is finishing and clears the flag.
					if(isFinishing())
					{
						animating = false;
						return;
					}
					long elapsed = SystemClock.uptimeMillis() - start;
					float duration = 1500;
					double v = elapsed / duration;
					// Ease-in-out progress along the straight lat/lng line. For example, at 750 ms
					// v is 0.5, t is 0.5, and the mark sits halfway between the two fixes.
					float t = interpolator.getInterpolation((float) v);
					double lng = t * lonBetween + firstLon;
					double lat = t * latBetween + firstLat;
					marker.setPosition(new LatLng(lat, lng));
					CameraPosition cameraPosition = new CameraPosition.Builder().target(new LatLng(lat, lng)).zoom(getAMap().getCameraPosition().zoom).build();
					getAMap().moveCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
					Log.i("anim", "ing : " + lat + "," + lng + "," + t);
					// Frames keep coming until 1500 ms have passed; the frame after that clears
					// animating.
					if (elapsed < duration)
					{
						animHandler.postDelayed(this, 16);
					}
					else {
						Log.i("anim", "end");
						animating = false;
					}
				}
			});
		}
	}

	@Override
	public void uiError(OFNetMessage msg) {
		// Errors from the track poll skip the base handler, so a polling error is not passed
		// through it every 15 s.
		if(!"serviceObjsRealTrack".equals(msg.threadName))
			super.uiError(msg);
		// On a track error with result 493, the labels are filled from the stored car, speed reads
		// 0.0km/h, and existsContract becomes "0". addMark, the locate-car button and the
		// condition screen then stop.
		if("serviceObjsRealTrack".equals(msg.threadName) && msg.responsebean.result == 493){
			txt_speed.setText("0.0km/h");
			txt_carstatus.setText(Utils.getOnlineState(curCarInfo.onlineStatus));
			if(curCarInfo.ispublic == 1)
			{
				txt_carpublicstatus.setVisibility(View.VISIBLE);
			}
			else
			{
				txt_carpublicstatus.setVisibility(View.GONE);
			}
			if (curCarInfo.invisibleStatus == 1)
			{
				txt_carhidestatus.setVisibility(View.VISIBLE);
			}
			else {
				txt_carhidestatus.setVisibility(View.GONE);
			}

			setToogleValue();
			if(!"0".equals(curCarInfo.existsContract)){
				showErrorService();
				curCarInfo.existsContract = "0";
			}
		}
		// Flips the toggle back after a failed request. For the hide toggle, this brings it back
		// in line with invisibleStatus, so onCheckedChanged sends nothing. For the public toggle,
		// isPublicError makes the next call skip.
		if ("transformVehicleInvisibleState".equals(msg.threadName)) {
			toogle_hidelocation.setChecked(!toogle_hidelocation.isChecked());
		} else if ("transformVehiclePublicState".equals(msg.threadName)) {
			isPublicError = true;
			toogle_publiccar.setChecked(!toogle_publiccar.isChecked());
		}
	}

	@Override
	public void uiFailure(OFNetMessage msg) {
		// Same split as uiError: track failures stay quiet, and a failed toggle request reverts
		// its toggle.
		if(!"serviceObjsRealTrack".equals(msg.threadName))
			super.uiFailure(msg);
		if ("transformVehicleInvisibleState".equals(msg.threadName)) {
			toogle_hidelocation.setChecked(!toogle_hidelocation.isChecked());
		} else if ("transformVehiclePublicState".equals(msg.threadName)) {
			isPublicError = true;
			toogle_publiccar.setChecked(!toogle_publiccar.isChecked());
		}
	}

	/**
	 * Turning public on needs text from the user first. Cancel flips the toggle back, which sends
	 * no request because ispublic is still 0. Confirm sends the typed text as the station name.
	 */
	private void showPublicDialog() {
		OFAlertDialog dialog = new OFAlertDialog(this);
		dialog.setCustomView(R.layout.mycarmapforpublic);
		dialog.setTitles(R.string.input_public_info);
		dialog.setNegativeButtonListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				toogle_publiccar.setChecked(!toogle_publiccar.isChecked());
			}
		});
		dialog.setPositiveButtonListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				setCarPublic(true, et_publicInfo.getText().toString());
			}
		});
		dialog.show();
		// Looked up after show(); it is read only when the positive button is pressed.
		et_publicInfo = (MyEditText) dialog.findViewById(R.id.et_publicinfo);
	}

	private void setCarPublic(boolean isPublic, String stationName) {
		// The progress HUD uses the request name as its key. The last netPost argument comes back
		// as msg.object in uiSuccess.
		showProgressHUD("", "transformVehiclePublicState");
		String params = PackagePostData.transformVehiclePublicState(curCarInfo.objId, isPublic, stationName);
		netPost("transformVehiclePublicState", params, null, isPublic);
	}

	private void setCarInvisible(boolean isInvisible) {
		showProgressHUD("", "transformVehicleInvisibleState");
		// The server takes the invisible flag as the string "1" or "0".
		String invisib = isInvisible? "1":"0";
		String params = PackagePostData.transformVehicleInvisibleState(curCarInfo.objId, invisib);
		netPost("transformVehicleInvisibleState", params, null, isInvisible);
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (curCarInfo == null) {
			return;
		}
		if (buttonView.equals(toogle_publiccar)) {
			if (!isPublicError) {
				if (isChecked && (curCarInfo.ispublic == 0)) {
					showPublicDialog();
				} else if (!isChecked && (curCarInfo.ispublic == 1)) {
					setCarPublic(false, "");
				}
			} else {
				// Skips this one callback, the one caused by reverting after an error, and re-arms
				// normal handling.
				isPublicError = false;
			}
		} else if (buttonView.equals(toogle_hidelocation)) {
			if (isChecked && (curCarInfo.invisibleStatus == 0)) {
				setCarInvisible(true);
			} else if (!isChecked && (curCarInfo.invisibleStatus == 1)) {
				setCarInvisible(false);
			}
		}
	}

	/**
	 * Each press toggles the popup. Closing discards it, and opening inflates a fresh layout, so
	 * the button fields are rebound every time.
	 */
	private void getPopupWindowInstance()
	 {
	     if (null != mPopupWindow)
	     {
	         mPopupWindow.dismiss();
	         mPopupWindow =null;
	         
	         return;
	     }
	     else
	     {
	         initPopuptWindow();
	         mPopupWindow.showAsDropDown(mActionBar.getRightBtn());
	     }
	 }
	 
	 private void initPopuptWindow()
	 {
	     LayoutInflater layoutInflater = LayoutInflater.from(this);
	     View popupWindow = layoutInflater.inflate(R.layout.view_mycar_option, null);
	     
	     btn_fuelcount = (Button) popupWindow.findViewById(R.id.fuelcount);
		 text_fuelcount = (TextView) popupWindow.findViewById(R.id.fuelcount_text);
		 btn_carcondition = (Button) popupWindow.findViewById(R.id.carcondition);
		 text_carcondition = (TextView) popupWindow.findViewById(R.id.carcondition_text);
		 btn_carhistory = (Button) popupWindow.findViewById(R.id.carhistory);
		 btn_carfiles = (Button) popupWindow.findViewById(R.id.carfiles);
		 text_carfiles = (TextView) popupWindow.findViewById(R.id.carfiles_text);
	     int popuptWindowHeight;
	     int popuptWindowWidth;

		 // Only the WRAP_CONTENT constants are taken from these params and passed to PopupWindow,
		 // so the popup sizes to its content.
		 LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		 popuptWindowHeight = params.height;
		 popuptWindowWidth = params.width;

	     mPopupWindow = new PopupWindow(popupWindow, popuptWindowWidth, popuptWindowHeight);

	     mScreenWidth = getWindowManager().getDefaultDisplay().getWidth();
	     mScreenHeight = getWindowManager().getDefaultDisplay().getHeight();
	     
	     mPopupWindowWidth = mPopupWindow.getWidth();
	     mPopupWindowHeight = mPopupWindow.getHeight();
		 // Wired last, after every popup view field has been assigned.
		 ensureMapRightBtn();
	 }
}
