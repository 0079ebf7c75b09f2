/*
 * Shows one vehicle's trip segments for a chosen day and time window, with fuel and mileage totals
 * above the list. onCreate picks the car and wires the views, then requests today's list. The day
 * and time controls in onClick all go through trackListRequest. Replies come back to uiSuccess,
 * uiError or uiFailure, which branch on the same tag string that was passed to netPost. The text
 * of txt_curDay is the shared source of the current day, and tapping a segment either hands it
 * back to a chat caller or fetches its data and opens the map screen.
 */
package com.tordalia.app.ui.activity;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixmerio.xfinder4personal.picc.R;
import com.tordalia.app.MyApplication;
import com.tordalia.app.adapter.RoadHistoryAdapter;
import com.tordalia.app.bean.CarInfo;
import com.tordalia.app.bean.GrantedVehicleListBean;
import com.tordalia.app.bean.RoadSegItem;
import com.tordalia.app.bean.TrackSegmentListWithTimeBean;
import com.tordalia.app.net.OFNetMessage;
import com.tordalia.app.net.PackagePostData;
import com.tordalia.app.ui.base.BaseActivtiy;
import com.tordalia.app.ui.widget.BaseSwipeListViewListener;
import com.tordalia.app.ui.widget.MyFootView;
import com.tordalia.app.ui.widget.SwipeListView;
import com.tordalia.app.utils.TimeUtil;
import com.tordalia.client.aidl.MessageWrapper;
import com.tordalia.client.ui.chat.ChatActivity;
import com.tordalia.oxygen.view.OFDatePicker;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

public class CarHistoryListActivity extends BaseActivtiy implements View.OnClickListener{
	
	SwipeListView mListview;	
	View btn_preDay, btn_curDay, btn_nextDay, btn_reset;
	ImageView im_caricon;
	TextView txt_startTime,txt_endTime,txt_curDay;
	TextView txt_avgoil,txt_lpno,txt_referenceoil,txt_oilcount,txt_roadmile;
	LinearLayout ll_alldaytrack;
	RoadHistoryAdapter mAdapter;
	MyFootView mFootView;
	CarInfo curCarInfo;
	/**
	 * Index of the row whose hide request is pending; the hiddenTrackSegment reply in uiSuccess
	 * removes the row at this index, so only the latest call's index is kept.
	 */
	int position;
	/**
	 * True when the launching intent carries the extra "ChatActivity" with that same value; a
	 * segment tap then returns a result instead of opening the map.
	 */
	boolean markJumpActivity=false;
	/**
	 * Set to true only by a successful list reply and to false by an error or failure reply; the
	 * whole-day track button checks it.
	 */
	boolean trackSegmentListFlag;//单天轨迹查询请求状态
	ArrayList<RoadSegItem> roadSegItemList;
	
	OFDatePicker mStarttimePicker, mEndtimePicker, mCurDatePicker;
	
	/**
	 * Default HH:mm bounds for the time fields; requests append ":00" to the start and ":59" to
	 * the end so the last minute is included.
	 */
	public static final String STARTTIME = "00:00";
	public static final String ENDTIME = "23:59";
	
	/**
	 * The leading space lets a yyyy-MM-dd string be concatenated directly into a "yyyy-MM-dd
	 * HH:mm:ss" bound.
	 */
	public static final String TIME_START_MIN = " 00:00:00";//开始时间时分秒
	public static final String TIME_END_MIN = " 23:59:59";//结束时间时分秒
	
	public static final String CAR_INTENT = "car_intent";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Only an exact "ChatActivity" extra switches on return-to-caller mode; a missing extra
		// leaves it false.
		Intent markData = getIntent();
		String message = markData.getStringExtra("ChatActivity");
		if (message != null) {
			if ("ChatActivity".equals(message)) {
				markJumpActivity = true;
			}
		}
		
		setContentView(R.layout.roadhistorylist);
		// A vehicle placed in the application's transfer store under CAR_INTENT takes priority;
		// otherwise the default car is used, which may be null, and both trackListRequest and the
		// image loading below check for that.
		GrantedVehicleListBean.GrantedVehicle grantedVehicle = (GrantedVehicleListBean.GrantedVehicle) MyApplication.getFromTransfer(CAR_INTENT);
		if (grantedVehicle == null) {
			curCarInfo = MyApplication.getDefaultCar();
		} else {
			curCarInfo = new CarInfo();
			curCarInfo.objId = grantedVehicle.objId;
			curCarInfo.lpno = grantedVehicle.lpno;
			curCarInfo.picture = grantedVehicle.picture;
			curCarInfo.idName = grantedVehicle.idName;
			
			mActionBar.showCar(null);
		}
		
		setTitles(R.string.carhistory);
		
		im_caricon = (ImageView) findViewById(R.id.img_caricon);
		txt_lpno = (TextView) findViewById(R.id.car_lpno);
		txt_oilcount = (TextView) findViewById(R.id.txt_oilcount);
		txt_roadmile = (TextView) findViewById(R.id.txt_roadmile);
		txt_avgoil = (TextView) findViewById(R.id.txt_avgoil);
		txt_referenceoil = (TextView) findViewById(R.id.txt_referenceoil);
		
		ll_alldaytrack = (LinearLayout) findViewById(R.id.ll_alldaytrack);
		mListview = (com.tordalia.app.ui.widget.SwipeListView) findViewById(R.id.listview);
		
		// Swipe setup
		mListview.setSwipeMode(SwipeListView.SWIPE_MODE_LEFT);
		mListview.setSwipeActionLeft(SwipeListView.SWIPE_ACTION_REVEAL);
		getWindowManager();
		// The left swipe reveals the back view, leaving an offset of 250dp converted to pixels,
		// for example 500 px at 320 dpi.
		mListview.setOffsetLeft(convertDpToPixel(250f));
		mListview.setSwipeListViewListener(new BaseSwipeListViewListener() {
			@Override
			public void onOpened(int position, boolean toRight) {
			}

			@Override
			public void onClosed(int position, boolean fromRight) {
			}

			@Override
			public void onListChanged() {
			}

			@Override
			public void onMove(int position, float x) {
			}

			@Override
			public void onStartOpen(int position, int action, boolean right) {
			}

			@Override
			public void onStartClose(int position, boolean right) {
			}

			@Override
			public void onClickFrontView(int position) {
				// The tapped row's segment supplies the time range and recUid for both branches.
				RoadSegItem seg = mAdapter.getItem(position);
				if (markJumpActivity) {
					Intent intents = new Intent(CarHistoryListActivity.this, ChatActivity.class);
					MessageWrapper message = new MessageWrapper();
					message.setStartTime(seg.startTime);
					message.setEndTime(seg.endTime);
					message.setRecUid(seg.recUid);
					message.setVechileObjId(curCarInfo.objId);
					intents.putExtra("messageWrapper", message);
					// The wrapper goes back as RESULT_OK data and this screen closes, so the
					// caller gets the chosen segment directly.
					CarHistoryListActivity.this.setResult(RESULT_OK, intents);
					CarHistoryListActivity.this.finish();
				} else {
					segTrackPressData2PICC(seg.recUid, curCarInfo.objId, seg.startTime, seg.endTime);
				}
			}

			@Override
			public void onClickBackView(int position) {
			}

			@Override
			public void onDismiss(int[] reverseSortedPositions) {
				for (int position : reverseSortedPositions) {
				}
			}

		});
		
		txt_startTime = (TextView) findViewById(R.id.txt_timestart);
		txt_endTime = (TextView) findViewById(R.id.txt_timeend);

		btn_reset = findViewById(R.id.btn_reset);
		btn_preDay = findViewById(R.id.preMonth);
		btn_nextDay = findViewById(R.id.nextMonth);
		// The screen opens on today, so there is no later day to step to yet.
		btn_nextDay.setEnabled(false);
		btn_curDay = findViewById(R.id.curMonth);
		txt_curDay = (TextView) findViewById(R.id.date);

		txt_startTime.setText(STARTTIME);// 设置默认时间
		txt_endTime.setText(ENDTIME);

		txt_startTime.setOnClickListener(this);
		txt_endTime.setOnClickListener(this);
		btn_reset.setOnClickListener(this);
		btn_preDay.setOnClickListener(this);
		btn_nextDay.setOnClickListener(this);
		btn_curDay.setOnClickListener(this);
		
		mAdapter = new RoadHistoryAdapter(this);
		
		mFootView = new MyFootView(this);
		
		registerForContextMenu(mListview);
		
		ll_alldaytrack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The whole-day request spans 00:00:00 to 23:59:59 of the shown day and passes
				// "oneseg" in place of a segment recUid.
				if (trackSegmentListFlag) {
					String CurTime = txt_curDay.getText().toString();
					String startTime = CurTime + " " + STARTTIME + ":00";
					String endTime = CurTime + " " + ENDTIME + ":59";
					segTrackPressData2PICC("oneseg", curCarInfo.objId, startTime, endTime);
				}else {
					Toast.makeText(CarHistoryListActivity.this, R.string.novehicletrack, Toast.LENGTH_LONG).show();
				}
			}
		});
		
		// Each picker is created once and kept, one for the start time, one for the end time and
		// one for the day.
		mStarttimePicker = new OFDatePicker(this, 2);
		mEndtimePicker = new OFDatePicker(this, 2);
		mCurDatePicker = new OFDatePicker(this, 0);
		
		// The first list request covers all of today.
		String now_day = TimeUtil.getNowTime("yyyy-MM-dd");
		txt_curDay.setText(now_day);
		trackListRequest(now_day + TIME_START_MIN, now_day + TIME_END_MIN);
		
		// 加载车辆图片，布局
		if (curCarInfo != null) {
			ImageLoader.getInstance().displayImage(MyApplication.getInitPref().vehicle_picUrl+curCarInfo.picture, im_caricon, options);
			txt_lpno.setText(curCarInfo.getLpnoName());
		}
	}

	@Override
	public void onClick(View v) {
		if (v.equals(txt_startTime)) {
			mStarttimePicker.showDate(new OFDatePicker.DateCallBack() {

				@Override
				public void onDateSet(String dateStr) {

					// If TimeUtil.compareTime reports the picked start against the current end
					// text, the choice is refused and both the field and the list stay unchanged.
					if (TimeUtil.compareTime(dateStr, txt_endTime.getText().toString(), "HH:mm")) {
						Toast.makeText(CarHistoryListActivity.this, R.string.time_out, Toast.LENGTH_LONG).show();
					} else {
						txt_startTime.setText(dateStr);
						String date = txt_curDay.getText().toString();
						String etime =  txt_endTime.getText().toString();
						// The window uses the shown day with the new start, for example 08:15 to
						// 09:30 becomes "d 08:15:00" to "d 09:30:59".
						trackListRequest(date+" "+dateStr+":00", date+" "+etime+":59");
					}
				}
			});
		}  else if (v.equals(txt_endTime)) {

			mEndtimePicker.showDate(new OFDatePicker.DateCallBack() {

				@Override
				public void onDateSet(String dateStr) {
					
					// Same check as for the start time, with the current start text against the
					// picked end.
					if (TimeUtil.compareTime(txt_startTime.getText().toString(), dateStr, "HH:mm")) {
						Toast.makeText(CarHistoryListActivity.this, R.string.time_out, Toast.LENGTH_LONG).show();
					}
					else {
						txt_endTime.setText(dateStr);
						String date = txt_curDay.getText().toString();
						String stime =  txt_startTime.getText().toString();
						trackListRequest(date+" "+stime+":00", date+" "+dateStr+":59");
					}
				}
			});
		} else if (v.equals(btn_curDay)) {
			mCurDatePicker.showDate(new OFDatePicker.DateCallBack() {

				@Override
				public void onDateSet(String dateStr) {
					SimpleDateFormat formater = new SimpleDateFormat("yyyy-MM-dd");
					String format_date = TimeUtil.getNowTime("yyyy-MM-dd");
					try {
						// This is the millisecond difference between the picked date and today. A
						// positive value means a future date, which is refused and keeps the
						// current day. If parsing fails, the check is skipped and the picked date
						// is applied. Next-day is enabled only for a day before today.
						long time = formater.parse(dateStr).getTime() - formater.parse(format_date).getTime();
						if (time > 0) {
							Toast.makeText(CarHistoryListActivity.this, R.string.date_out, Toast.LENGTH_LONG).show();
							return;
						}
						btn_nextDay.setEnabled(time < 0);
					} catch (Exception e) {
						e.printStackTrace();
					}
					txt_curDay.setText(dateStr);
					trackListRequest(dateStr + TIME_START_MIN, dateStr + TIME_END_MIN);
				}
			});
		} else if (v.equals(btn_preDay)) {
			// Going back a day resets the window to the full day, and since the earlier day is
			// before the current one, next-day is enabled again.
			txt_startTime.setText(STARTTIME);// 设置默认时间
			txt_endTime.setText(ENDTIME);
			btn_nextDay.setEnabled(true);
			SimpleDateFormat formater = new SimpleDateFormat("yyyy-MM-dd");
			Calendar cal = Calendar.getInstance();
			try {
				cal.setTime(formater.parse(txt_curDay.getText().toString()));
				// Calendar.add rolls over month and year, so the first of a month steps back to
				// the last day of the previous month.
				cal.add(Calendar.DAY_OF_MONTH, -1);
				String yestedayDate = formater.format(cal.getTime());
				txt_curDay.setText(yestedayDate);
				trackListRequest(yestedayDate + TIME_START_MIN, yestedayDate + TIME_END_MIN);
			} catch (ParseException e) {
				e.printStackTrace();
			}
		} else if (v.equals(btn_nextDay)) {
			SimpleDateFormat formater = new SimpleDateFormat("yyyy-MM-dd");
			Calendar cal1 = Calendar.getInstance();
			try {
				cal1.setTime(formater.parse(txt_curDay.getText().toString()));
				cal1.add(Calendar.DAY_OF_MONTH, 1);
				String tomorrowDate = formater.format(cal1.getTime());
				String format_date = TimeUtil.getNowTime("yyyy-MM-dd");
				// The difference between the next day and today decides the outcome: zero moves to
				// today and disables next-day, positive refuses with a toast, and negative moves
				// forward with next-day left enabled.
				long timenow = formater.parse(tomorrowDate).getTime() - formater.parse(format_date).getTime();
				if (timenow == 0) {
					btn_nextDay.setEnabled(false);
				}
				if (timenow > 0) {
					btn_nextDay.setEnabled(false);
					Toast.makeText(this, R.string.date_out, Toast.LENGTH_LONG).show();
					return;
				}
				txt_curDay.setText(tomorrowDate);
				trackListRequest(tomorrowDate + TIME_START_MIN, tomorrowDate + TIME_END_MIN);
			} catch (ParseException e) {
				e.printStackTrace();
			}
			// These resets run after the try block, so they also happen when the step is refused
			// or the date fails to parse.
			txt_startTime.setText(STARTTIME);// 设置默认时间
			txt_endTime.setText(ENDTIME);
		} else if (v.equals(btn_reset)) {
			txt_startTime.setText(STARTTIME);
			txt_endTime.setText(ENDTIME);
			
			String date = txt_curDay.getText().toString();
			trackListRequest(date + TIME_START_MIN, date + TIME_END_MIN);
		} 
	}
	
	/**
	 * Cancelling the pending request under the same tag keeps an older reply from filling the list
	 * after the window changes. The footer is removed before it is added again so it is never
	 * added twice, and it is added before setAdapter, which older ListView versions require.
	 * Nothing is sent when no car is set.
	 */
	private void trackListRequest(String startTime, String endTime){
		if (curCarInfo != null) {
			cancelNet("TrackSegmentListWithTime");
			
			mAdapter.clear();
			mListview.removeFooterView(mFootView);
			mListview.addFooterView(mFootView, null, false);
			mListview.setAdapter(mAdapter);
			mFootView.showGetingProgress();
			
			String postContent = PackagePostData.trackSegmentListWithTime(curCarInfo.objId, startTime, endTime);
			netPost("TrackSegmentListWithTime", postContent, TrackSegmentListWithTimeBean.class);
		}
	}
	
	/**
	 * Scales by densityDpi/160 and truncates, for example 250dp at 480 dpi gives 750 px.
	 */
	public int convertDpToPixel(float dp){
	     Resources resources = getResources();
	     DisplayMetrics metrics = resources.getDisplayMetrics();
	     //1dp = densityDpi/160 px，所以这里就是为获得px
	     float px = dp * (metrics.densityDpi / 160f);
	     return (int) px;
	}
	
	/**
	 * The row stays visible until the server replies; only uiSuccess removes it, using the stored
	 * position.
	 */
	public void hiddenTrackSegment(String recuid, int position) {
		this.position = position;
		String postContent = PackagePostData.hiddenTrackSegment(recuid);
		netPost("hiddenTrackSegment", postContent, null);
	}
	
	/**
	 * The HUD is tagged with the request name, and a successful reply opens RoadRecodeMapActivity
	 * from uiSuccess.
	 */
	private void segTrackPressData2PICC(String recUid, String objId, String beginTime, String endTime) {
		showProgressHUD("", "segTrackPressData2PICC");
		String postContent = PackagePostData.segTrackPressData2PICC(recUid, objId, beginTime, endTime);
		netPost("segTrackPressData2PICC", postContent, null);
	}
	
	@Override
	public void uiSuccess(OFNetMessage netMessage) {
		super.uiSuccess(netMessage);
		if ("TrackSegmentListWithTime".equals(netMessage.threadName)) {
			// The footer spinner is removed and the list is replaced with the new segments; the
			// totals are copied as returned strings.
			mListview.removeFooterView(mFootView);
			mAdapter.clear();
			
			TrackSegmentListWithTimeBean trackSegmentListWithTimeBean = (TrackSegmentListWithTimeBean) netMessage.responsebean;
			txt_avgoil.setText(trackSegmentListWithTimeBean.detail.averageFuel);
			txt_referenceoil.setText(trackSegmentListWithTimeBean.detail.fuelCost);
			txt_oilcount.setText(trackSegmentListWithTimeBean.detail.totalFuelAge);
			txt_roadmile.setText(trackSegmentListWithTimeBean.detail.totalMileAge);
			
			roadSegItemList = trackSegmentListWithTimeBean.detail.segList;
			mAdapter.setData(roadSegItemList);
			mAdapter.notifyDataSetChanged();
			trackSegmentListFlag = true;
		} else if ("segTrackPressData2PICC".equals(netMessage.threadName)) {
			Intent intent = new Intent(this, RoadRecodeMapActivity.class);
			// The raw reply goes through the application's transfer store under "json", and only
			// the title and objId travel in the intent.
			MyApplication.putToTransfer("json", netMessage.results);
			intent.putExtra("title", curCarInfo.getLpnoName());
			intent.putExtra("objId", curCarInfo.objId);
			startActivity(intent);
		}else if ("hiddenTrackSegment".equals(netMessage.threadName)) {
			// The adapter is set again after the row is removed so the list rebuilds from the
			// shortened data.
			mAdapter.removeItem(position);
			mListview.setAdapter(mAdapter);
			mAdapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * Empties the list and puts "--" in all four summary fields; uiFailure uses it when no reply
	 * data exists.
	 */
	public void clearData(){
		mAdapter.clear();
		txt_oilcount.setText("--");
		txt_roadmile.setText("--");
		txt_avgoil.setText("--");
		txt_referenceoil.setText("--");
	}
	
	@Override
	public void uiError(OFNetMessage netMessage) {
		// An error reply for the list still carries a response bean, so its totals are shown, and
		// the footer changes from the spinner to the server's resultNote.
		if ("TrackSegmentListWithTime".equals(netMessage.threadName)) {
			TrackSegmentListWithTimeBean trackSegmentListWithTimeBean = (TrackSegmentListWithTimeBean) netMessage.responsebean;
			txt_avgoil.setText(trackSegmentListWithTimeBean.detail.averageFuel);
			txt_referenceoil.setText(trackSegmentListWithTimeBean.detail.fuelCost);
			txt_oilcount.setText(trackSegmentListWithTimeBean.detail.totalFuelAge);
			txt_roadmile.setText(trackSegmentListWithTimeBean.detail.totalMileAge);
			
			mFootView.showGetOverText(netMessage.responsebean.resultNote);
			trackSegmentListFlag = false;
		} else
		if ("segTrackPressData2PICC".equals(netMessage.threadName)) {
			Toast.makeText(this, netMessage.rjson.resultNote, Toast.LENGTH_LONG).show();
		}else 
			if ("hiddenTrackSegment".equals(netMessage.threadName)) {
				showToast(netMessage.rjson.resultNote);
				mAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void uiFailure(OFNetMessage netMessage) {
		// A failure has no usable bean, so the totals are blanked and the footer shows the error
		// text. The hide branch is a plain if, but because the tags differ, at most one branch
		// runs.
		if ("TrackSegmentListWithTime".equals(netMessage.threadName)) {
			clearData();
			mFootView.showGetOverText(netMessage.errors);
			trackSegmentListFlag = false;
		}else
		if ("segTrackPressData2PICC".equals(netMessage.threadName)) {
			Toast.makeText(this, netMessage.errors, Toast.LENGTH_LONG).show();
		}
		if ("hiddenTrackSegment".equals(netMessage.threadName)) {
			mAdapter.notifyDataSetChanged();
		}
	}
	
	@Override
	public void InterruptNet(String threadName) {
		super.InterruptNet(threadName);
	}
	/**跳转到另一车辆*/
	public void actionCarItem(CarInfo car) {
		// Switches to another car and reloads today's full-day list; the start and end fields and
		// the next-day button keep their previous state.
		curCarInfo = car;
		txt_lpno.setText(curCarInfo.getLpnoName());
		ImageLoader.getInstance().displayImage(MyApplication.getInitPref().vehicle_picUrl + curCarInfo.picture, im_caricon, options);
		String now_day = TimeUtil.getNowTime("yyyy-MM-dd");
		txt_curDay.setText(now_day);
		trackListRequest(now_day + CarHistoryListActivity.TIME_START_MIN, now_day + CarHistoryListActivity.TIME_END_MIN);
	};

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}
	
}
