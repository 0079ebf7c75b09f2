/*
 * Shows one recorded trip on an AMap map. onCreate parses the trip JSON that MyApplication's
 * transfer store holds under "json" and fills the summary texts. It draws each point segment as
 * its own path and collects every point into markLayer for the start and end markers and for
 * fitting the map. The first and last point times bound the trip; the driving-behaviour request
 * and the share request both send them, and both return early when either is missing. Behaviour
 * events come back as icons in pointMarkLayer, which the hurry button hides and shows; sharing
 * fetches a link, then shares a map screenshot with it.
 */
package com.tordalia.app.ui.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.ixmerio.xfinder4personal.picc.R;
import com.tordalia.app.MyApplication;
import com.tordalia.app.bean.VehicleBehaviorDetailBean;
import com.tordalia.app.map.amap.Mark;
import com.tordalia.app.map.amap.MarkLayer;
import com.tordalia.app.net.OFNetMessage;
import com.tordalia.app.net.PackagePostData;
import com.tordalia.app.ui.base.BaseAMapActivity;
import com.tordalia.app.utils.AndroidUtils;
import com.tordalia.app.utils.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RoadRecodeMapActivity extends BaseAMapActivity {

	TextView						accelerationText, decelerationText, brakesText, turningText, txt_oilcount, txt_roadmile, txt_avgoil, txt_referenceoil, txt_ave_time, txt_ave_speed;
	String							objId;

	Button							hurryBtn;
	String startTime = null;
	String endTime = null;
	private String duration; // 行驶时常
	private String totalFuelAge; // 总油费
	private String totalMileAge; // 总里程数
	/** 四急次数 */
	double timeCounts;

	/**
	 * False means the next hurry-button click hides the event icons and dims the button; true
	 * means the next click shows them again.
	 */
	boolean							isChick;
	/**
	 * Accumulates every point of every segment; it feeds the start and end markers and the map
	 * fitting in onMapLoaded.
	 */
	MarkLayer markLayer = new MarkLayer();
	/**
	 * Event icons from the behaviour reply, keyed "sosusercar0", "sosusercar1" and so on, in list
	 * order.
	 */
	MarkLayer pointMarkLayer = new MarkLayer();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.roadrecodemap);
		initMap();
		objId = getIntent().getStringExtra("objId");
		setTitles(R.string.vehicle_trace);

		setRightBtn(R.string.share, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getTrackShare(MyApplication.getPref().userId, objId);
			}
		});

		txt_oilcount = (TextView) findViewById(R.id.txt_oilcount);
		txt_roadmile = (TextView) findViewById(R.id.txt_roadmile);
		txt_ave_time = (TextView) findViewById(R.id.txt_ave_time);
		txt_ave_speed = (TextView) findViewById(R.id.txt_ave_speed);
		txt_avgoil = (TextView) findViewById(R.id.txt_avgoil);
		txt_referenceoil = (TextView) findViewById(R.id.txt_referenceoil);
		accelerationText = (TextView) findViewById(R.id.accelerationText);
		decelerationText = (TextView) findViewById(R.id.decelerationText);
		brakesText = (TextView) findViewById(R.id.brakesText);
		turningText = (TextView) findViewById(R.id.turningText);

		hurryBtn = (Button) findViewById(R.id.hurryBtn);
		hurryBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (isChick == false) {
					hurryBtn.setBackgroundResource(R.drawable.cxz_mycar_menu_habit_disable);
					setVisible(pointMarkLayer, false);

					isChick = true;
				} else {
					hurryBtn.setBackgroundResource(R.drawable.cxz_mycar_menu_habit_activated);
					setVisible(pointMarkLayer, true);
					if (timeCounts == 0)
						RoadRecodeMapActivity.this.showToast("此车无四急情况");
					isChick = false;
				}
			}
		});

		String json = (String) MyApplication.getFromTransfer("json");
		try {
			// Any JSON or key error jumps to the catch, leaving later texts and the path unset;
			// startTime and endTime may then stay null, so the behaviour request is skipped.
			JSONObject r = new JSONObject(json);
			JSONObject detail = r.getJSONObject("detail");

			totalFuelAge = detail.getString("totalFuelAge");
			txt_oilcount.setText(totalFuelAge);
			totalMileAge = detail.getString("totalMileAge");
			txt_roadmile.setText(totalMileAge);
			duration = detail.getString("duration");
			txt_ave_time.setText(duration);
			String averageSpeed = detail.getString("averageSpeed");
			txt_ave_speed.setText(averageSpeed);
			txt_avgoil.setText(detail.getString("averageFuel"));
			txt_referenceoil.setText(detail.getString("fuelCost"));

			// pointdata is an array of segments, each an array of point arrays where index 0 is
			// longitude, 1 latitude and 7 the time; for [[[..t1],[..t2]],[[..t3]]] startTime is t1
			// and endTime is t3.
			JSONArray content_list = detail.getJSONArray("pointdata");
			for (int i = 0; i < content_list.length(); i++) {
				MarkLayer layer  = new MarkLayer();
				for (int j = 0; j < content_list.getJSONArray(i).length(); j++) {
					JSONArray content_array = content_list.getJSONArray(i).getJSONArray(j);
					double longitude = content_array.getDouble(0);
					double latitude = content_array.getDouble(1);
					content_array.getInt(3);
					content_array.getInt(4);
					String time = content_array.getString(7);
					if (i == 0 && j == 0) {
						startTime = time;
					}
					// endTime is only set on the last point of the last segment, so an empty last
					// segment leaves it null.
					if (i == content_list.length() - 1 && j == content_list.getJSONArray(content_list.length() - 1).length() - 1) {
						endTime = time;
					}
					// The JSON stores longitude first, while PathPoint takes latitude first.
					markLayer.addPath(new MarkLayer.PathPoint(latitude, longitude));
					layer.addPath(new MarkLayer.PathPoint(latitude, longitude));
				}

				// Each segment gets its own layer and is drawn on its own, while markLayer keeps
				// accumulating across segments.
				printPathOnly(layer);
			}

			markLayer.setStartTime(startTime);
			markLayer.setEndTime(endTime);
			printStartEndPoint(markLayer);

		} catch (Exception e1) {
			e1.printStackTrace();
		}
		// This must run after parsing because the request uses the parsed startTime and endTime.
		vehicleBehaviorDetail(objId);

	}
	
	@Override
	public void onMapLoaded() {
		// markLayer covers all segments, so the view is fitted to the whole trip.
		adjustMapBy(markLayer);
	}

	// 车辆驾驶习惯详情
	public void vehicleBehaviorDetail(String vehicleId) {
		// Both times come from the parsed points, so after a failed or empty parse nothing is sent
		// and no progress HUD appears.
		if (startTime == null || startTime.equals("") || endTime == null || endTime.equals("")) {
			return;
		}
		showProgressHUD("", "vehicleBehaviorDetail");
		String param = PackagePostData.vehicleBehaviorDetail(vehicleId, startTime, endTime);
		netPost("vehicleBehaviorDetail", param, VehicleBehaviorDetailBean.class);
	}

	public void getTrackShare(String userId, String objId) {
		if (startTime == null || startTime.equals("") || endTime == null || endTime.equals("")) {
			return;
		}
		showProgressHUD("", "shareTrack");
		String param = PackagePostData.getShareTrack(userId, objId, startTime, endTime);
		// No bean class is passed, so uiSuccess reads the url straight from msg.results.
		netPost("shareTrack", param, null);
	}

	@Override
	public void uiSuccess(OFNetMessage msg) {
		super.uiSuccess(msg);
		if ("shareTrack".equals(msg.threadName)) {
			String shareMsg = "";
			try {
				// If the reply lacks detail.url, the share still goes out with an empty link.
				shareMsg = new JSONObject(msg.results).getJSONObject("detail").getString("url");
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			String title = "#人保爱车-轨迹分享#";
			String content = "瞧瞧我今天的行程吧，详情点击" + shareMsg;
			share(title, content);
		} else if ("vehicleBehaviorDetail".equals(msg.threadName)) {
			VehicleBehaviorDetailBean bean = (VehicleBehaviorDetailBean) msg.responsebean;
			accelerationText.setText(bean.detail.hAccelerateTimes);
			decelerationText.setText(bean.detail.hDecelerateTimes);
			brakesText.setText(bean.detail.hBrakeTimes);
			turningText.setText(bean.detail.hSwerveTimes);

			// The counts arrive as strings and unparsable ones count as 0; for example "2", "1",
			// "x", "3" gives 6.
			timeCounts = Utils.parseStrToDouble(bean.detail.hAccelerateTimes, 0) + Utils.parseStrToDouble(bean.detail.hDecelerateTimes, 0) + Utils.parseStrToDouble(bean.detail.hBrakeTimes, 0) + Utils.parseStrToDouble(bean.detail.hSwerveTimes, 0);
			int i = 0;
			for (VehicleBehaviorDetailBean.VehicleBehaviorDetail vehicle : bean.detail.dataList) {
				int resId = 0;
				// 1 is speed-up, 2 is braking, 3 is deceleration and 4 is turning. Any other type
				// uses the speed-up icon.
				if (vehicle.behaviorType.equals("1")) {
					resId = R.drawable.cxz_mycar_map_icon_speed_up;
				} else if (vehicle.behaviorType.equals("2")) {
					resId = R.drawable.cxz_mycar_map_icon_brake;
				} else if (vehicle.behaviorType.equals("3")) {
					resId = R.drawable.cxz_mycar_map_icon_decelerate;
				} else if (vehicle.behaviorType.equals("4")) {
					resId = R.drawable.cxz_mycar_map_icon_turn_around;
				} else {
					resId = R.drawable.cxz_mycar_map_icon_speed_up;
				}

				Mark userMark = Mark.create(resId, vehicle.startLatitude, vehicle.startLongitude, vehicle.startTime);
				this.pointMarkLayer.addPoi("sosusercar" + i, userMark);
				i++;
			}
			
			// Called once, after all event icons are in the layer.
			addTimePoi(this.pointMarkLayer);
		}
	}

	// 分享调用
	public void share(final String title, final String content) {
		// Names carry the time to the second, so screenshots only overwrite each other when two
		// shares start within the same second.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss", Locale.US);
		final String fname = AndroidUtils.getCacheDirectory(this) + sdf.format(new Date()) + ".png";
		// The screenshot arrives asynchronously, so saving and sharing both happen in the
		// callback.
		getAMap().getMapScreenShot(new AMap.OnMapScreenShotListener() {
			@Override
			public void onMapScreenShot(Bitmap foreGround) {
				// The activity background and the map image are merged and saved as a full-quality
				// PNG; the share call below runs in either branch.
				Bitmap bitmap = AndroidUtils.combineBitmap(AndroidUtils.getBackground(RoadRecodeMapActivity.this), foreGround,RoadRecodeMapActivity.this);
				if (null != bitmap) {
					try {
						FileOutputStream out = new FileOutputStream(fname);
						bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
						out.close();
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					System.out.println("bitmap is NULL!");
				}
				File file = new File(fname);
				AndroidUtils.ShareSDK(RoadRecodeMapActivity.this, title, file, title + content);
			}
		});
	}

}
