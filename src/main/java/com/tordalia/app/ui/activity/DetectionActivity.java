/*
 * Runs a timed vehicle condition check screen. A worker thread loads a bundled fault-code list,
 * then posts ticks to a main-thread handler; the handler fills and scrolls a list of codes and
 * moves a progress bar across allTime milliseconds. At 100 percent the handler switches to the
 * result view and starts a second thread that lights stars one at a time, up to the count setStar
 * picked from the score. Network calls run alongside the scan and fetch per-system exam lists and
 * the latest score, and their callbacks fill the category counters and enable sharing. beginView,
 * detection and getVehicleExamEvent start a run, and endView resets progress, the adapter and the
 * stars so a rerun starts from zero.
 */
package com.tordalia.app.ui.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixmerio.xfinder4personal.picc.R;
import com.tordalia.app.MyApplication;
import com.tordalia.app.bean.CarInfo;
import com.tordalia.app.bean.GetLastVehicleExamV1Bean;
import com.tordalia.app.bean.VehicleExamBean;
import com.tordalia.app.bean.VehicleExamBean.VehicleExam;
import com.tordalia.app.net.OFNetMessage;
import com.tordalia.app.net.PackagePostData;
import com.tordalia.app.ui.base.BaseActivtiy;
import com.tordalia.app.ui.widget.CustomProgressBar;
import com.tordalia.app.ui.widget.HoloCircularProgressBar;
import com.tordalia.app.utils.AndroidUtils;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.ValueAnimator;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;

import org.apache.http.util.EncodingUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DetectionActivity extends BaseActivtiy {
	private TextView detectionMessage;
	private CustomProgressBar detectionProgressbar;
	private TextView scroe;
	private LinearLayout ll_star;
	Animation anim_in;
	ImageView ratingBar1, ratingBar2, ratingBar3, ratingBar4, ratingBar5;
	private RelativeLayout redetection;

	private DetectionAdapter mAdapter;
	private Thread detectionThread, ratingBarThread;
	/**
	 * Codes 1 to 3 are handled by mHandler and code 4 by ratingBarHandler.
	 */
	private static final int DETECTION_UPDATE = 1;
	private static final int DETECTION_OVER = 2;
	private static final int DETECTION_TROUBLE = 3;
	private static final int RATINGBAR_UPDATE = 4;
	/**
	 * Milliseconds the worker sleeps between ticks, so about 59 ticks a second.
	 */
	private static final int TIME_OFFSET = 17;
	/**
	 * Filled left to right from ratingBar1 to ratingBar5; ratingBarProgress counts lit stars, so
	 * star n is vStars[n - 1].
	 */
	private final ImageView[] vStars = new ImageView[5];
	private int ratingBarProgress = 0;
	/**
	 * Stays "--" until the intent extra or the last-exam response sets it; parseScore turns it
	 * into -1.
	 */
	private String mScore = "--";
	/**
	 * Set to 2 to 5 by setStar and 0 before that; ratingBarRunnable lights this many stars.
	 */
	private int countStarts;
	private ListView troubleList;
	private ScrollView vehicleexam;
	private TextView power_count, chasis_count, body_count, signal_count,
			others_count;
	private Button btnTanpoints;
	private int mItemHeight;
	private int mItemFast;
	/**
	 * Written by scanTroublelist on the worker thread, read by DETECTION_TROUBLE on the main
	 * thread, and set to null again by endView.
	 */
	private JSONArray eachArray;
	private String objId;
	ArrayList<VehicleExam> powerList;
	ArrayList<VehicleExam> chassisList;
	ArrayList<VehicleExam> bodyList;
	ArrayList<VehicleExam> genericNetworkList;
	ArrayList<VehicleExam> otherList;
	private Button btn_tanpoints;//检测结果分享
	private HoloCircularProgressBar mHoloCircularProgressBar;//转动的圆形进度条
	private volatile boolean mActive;//检测是否在进行
	/**
	 * Shared by the ring animation, the percent math and the list scroll, so all three span the
	 * same time.
	 */
	private int allTime=15000;//动画转动的时间

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.detection);

		setTitles(R.string.car_conditon);

		// examTime is read as whole seconds, e.g. "20" gives 20000 ms; any parse failure or other
		// exception keeps the 15000 ms default.
		try {
			allTime = Integer.parseInt(MyApplication.getInitPref().examTime)*1000;
		} catch (Exception e) {
			allTime = 15000;
		}

		setRightBtn(R.string.fault_his_title, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// objId is empty only when no default car was set in onCreate.
				if (TextUtils.isEmpty(objId)) {
					Toast.makeText(DetectionActivity.this, R.string.has_not_add_car,
							Toast.LENGTH_LONG).show();
				} else {
					Intent intent = new Intent(DetectionActivity.this,
							FaultHistoryListActivity.class);
					startActivity(intent);
				}
			}
		});
		
		btnTanpoints = (Button) findViewById(R.id.btn_tanpoints);
		btnTanpoints.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

			}
		});
		mHoloCircularProgressBar = (HoloCircularProgressBar) findViewById(R.id.holoCircularProgressBar1);
		detectionMessage = (TextView) findViewById(R.id.detectionmessage);
		detectionProgressbar = (CustomProgressBar) findViewById(R.id.detectionprogressbar);
		scroe = (TextView) findViewById(R.id.scroe);
		ll_star = (LinearLayout) findViewById(R.id.ll_star);
		anim_in = AnimationUtils.loadAnimation(this, R.drawable.zoom_in);
		ratingBar1 = (ImageView) findViewById(R.id.ratingBar1);
		ratingBar2 = (ImageView) findViewById(R.id.ratingBar2);
		ratingBar3 = (ImageView) findViewById(R.id.ratingBar3);
		ratingBar4 = (ImageView) findViewById(R.id.ratingBar4);
		ratingBar5 = (ImageView) findViewById(R.id.ratingBar5);
		vStars[0] = ratingBar1;
		vStars[1] = ratingBar2;
		vStars[2] = ratingBar3;
		vStars[3] = ratingBar4;
		vStars[4] = ratingBar5;
		redetection = (RelativeLayout) findViewById(R.id.redetection);

		detectionProgressbar.setMax(100);
		troubleList = (ListView) findViewById(R.id.trouble);
		troubleList.setEnabled(false);
		mAdapter = new DetectionAdapter(this);
		troubleList.setAdapter(mAdapter);
		vehicleexam = (ScrollView) findViewById(R.id.vehicleexam);
		power_count = (TextView) findViewById(R.id.power_count);
		chasis_count = (TextView) findViewById(R.id.chasis_count);
		body_count = (TextView) findViewById(R.id.body_count);
		signal_count = (TextView) findViewById(R.id.signal_count);
		others_count = (TextView) findViewById(R.id.others_count);
		// Both button fields come from the same id, so this listener replaces the one set on
		// btnTanpoints above.
		btn_tanpoints = (Button) findViewById(R.id.btn_tanpoints);
		btn_tanpoints.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String title = "#示例车服-晒车况指数#";
				File file = AndroidUtils.DrawCacheView(DetectionActivity.this);
				//绘制分享的内容
				String content = "";
				// With 85 the first branch runs, with 70 the second, and with 60 the third,
				// because 60 is not above 60; a non-numeric score parses to -1 and also lands in
				// the last branch.
				int scoreValue = parseScore(mScore);
				if(scoreValue>=80){
					content = "我的车况指数达到了"+scoreValue+"，牛不，你的呢，不会不及格吧，可要注意车辆安全哟！";
				}else if(scoreValue>60 && scoreValue<80){
					content = "我的车况指数怎么只有"+scoreValue+"咧，平时保养不够么，你的不会不及格吧，赶快来晒晒！";
				}else if(scoreValue<=60){
					content = "晕了，我的车况指数竟然只有"+scoreValue+"，看来要找时间去把车子好好检查下了，你也赶快来测测，行车安全最重要";
				}
				AndroidUtils.ShareSDK(DetectionActivity.this, title, file, title + content);
			}
		});
		// Without a default car nothing starts: objId stays empty and the fault history button
		// only shows a toast.
		if (MyApplication.getDefaultCar() == null) {
			objId = "";
		} else {
			objId = MyApplication.getDefaultCar().objId;
			beginView();
			// The score arrives as a string extra and is scaled to a ring fraction, e.g. "85"
			// becomes 0.85.
			mScore = getIntent().getStringExtra("scoreValue");
			animateNineOld(Float.parseFloat(mScore)/100f);
			setStar(mScore);
			detection();
			getVehicleExamEvent();
		}
	}
	
	/**
	 * 改变圆形进度条的进度
	 * @param progress
	 */
	private void animateNineOld(float progress){
		// The ring is set back to 0 first, so a rerun animates from empty and not from the last
		// value.
		mHoloCircularProgressBar.setProgress(0.0f);
		
		ObjectAnimator progressBarAnimator = ObjectAnimator.ofFloat(mHoloCircularProgressBar, "progress",
				progress);
		progressBarAnimator.setDuration(allTime);
		progressBarAnimator.reverse();
		
		// The listener copies each animated value into the bar; the animation lasts allTime, like
		// the scan.
		progressBarAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				float animatedProgress = (Float) animation.getAnimatedValue();
				mHoloCircularProgressBar.setProgress(animatedProgress);
				
			}
		});
		progressBarAnimator.start();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(detectionThread!=null){
			// Clearing mActive ends the worker, so it posts no messages to a destroyed activity.
			mHandler.removeCallbacks(detectionRunnable);
			mActive = false;
			detectionThread = null;
		}
	}

	/**
	 * Runs on detectionThread, not through mHandler. Posting DETECTION_TROUBLE after the list is
	 * read lets the adapter be filled on the main thread before the first tick arrives.
	 */
	private Runnable detectionRunnable = new Runnable() {
		public void run() {
			scanTroublelist();
			mHandler.sendEmptyMessage(DETECTION_TROUBLE);
			// Polls every TIME_OFFSET ms. progress is written only by mHandler on the main thread;
			// the loop ends once it has posted DETECTION_OVER for 100 percent (endView then resets
			// progress to 0), or when mActive is cleared.
			while (progress < 100 && mActive) {
				try {
					Thread.sleep(TIME_OFFSET);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				if (mActive) {
					mHandler.sendEmptyMessage(DETECTION_UPDATE);
					if (progress >= 100) {
						mHandler.sendEmptyMessage(DETECTION_OVER);
						break;
					}
				}
			}
		}
	};
	/**
	 * Volatile because the worker reads it in its loop while mHandler writes it on the main
	 * thread.
	 */
	private volatile int progress;
	int verticalScrollMax;

	public void detection() {
		// mActive is set before start so the worker's first loop check already sees true.
		detectionThread = new Thread(detectionRunnable);
		mActive = true;
		detectionThread.start();
	}

	private Handler mHandler = new Handler() {
		// Set when DETECTION_TROUBLE fills the list; every tick measures elapsed time from here.
		private long startTime = 0;

		@SuppressLint("NewApi")
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case DETECTION_UPDATE:
				long postTime = System.currentTimeMillis() - startTime;
				// With allTime 15000 and 7500 ms elapsed this gives 50. The math runs in long, and
				// the result grows past 100 once the time is up.
				int percent = (int) (100L * postTime / allTime);
				// The bar and the message change only when the whole percent changes, not on every
				// 17 ms tick.
				if (percent != progress) {
					progress = percent;
					detectionProgressbar.setProgress(progress);

					// Bands: 0 to 71 power, 72 to 76 chassis, 77 to 83 body, 84 to 99 signal. At
					// 100 no band matches and endView sets the final text.
					if (0 <= progress && progress < 72) {
						detectionMessage.setText("正在检查动力系统,请稍候...");
					}
					if (72 <= progress && progress < 77) {
						detectionMessage.setText("正在检查底盘系统,请稍候...");
					}
					if (77 <= progress && progress < 84) {
						detectionMessage.setText("正在检查车身系统,请稍候...");
					}
					if (84 <= progress && progress < 100) {
						detectionMessage.setText("正在检查信号系统,请稍候...");
					}
				}
				// Scrolls to a row in proportion to elapsed time, e.g. 1000 rows at half time
				// gives row 500. The clamp keeps it on the last row once postTime passes allTime.
				int pos = (int) (troubleList.getCount() * postTime / allTime);
				pos = Math.min(pos, troubleList.getCount() - 1);
				troubleList.setSelection(pos);
				break;
			case DETECTION_OVER:
				endView();
				ratingBar();
				break;
			case DETECTION_TROUBLE:
				startTime = System.currentTimeMillis();
				JSONObject eachTrouble;
				// Each row needs string keys "c" (code) and "d" (description); a row missing one
				// throws JSONException, is printed and skipped.
				for (int i = 0; i < eachArray.length(); i++) {
					try {
						eachTrouble = eachArray.getJSONObject(i);
						String trouble_Code = eachTrouble.getString("c").trim();
						String trouble_Desc = eachTrouble.getString("d").trim();
						int iamgeDrawable = R.drawable.trans;
						// The first letter picks the icon: P power, C chassis, B body, U signal;
						// any other letter keeps the trans drawable.
						String initial = trouble_Code.substring(0, 1);
						if ("P".equals(initial)) {
							iamgeDrawable = R.drawable.cxz_condition_index_icon_power;
						} else if ("C".equals(initial)) {
							iamgeDrawable = R.drawable.cxz_condition_index_icon_car_chasis;
						} else if ("B".equals(initial)) {
							iamgeDrawable = R.drawable.cxz_condition_index_icon_car_body;
						} else if ("U".equals(initial)) {
							iamgeDrawable = R.drawable.cxz_condition_index_icon_signal;
						}

						mAdapter.add(new Trouble(iamgeDrawable, trouble_Code,
								trouble_Desc));
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				break;
			default:
				break;
			}
		};
	};

	public void ratingBar() {
		// The stars of a run that is started again before they are all lit stop first, so two
		// threads never count past countStarts.
		if (ratingBarThread != null) {
			ratingBarThread.interrupt();
		}
		// Each run gets a fresh thread, because a Thread cannot be started twice.
		ratingBarThread = new Thread(ratingBarRunnable);
		ratingBarThread.start();
	}

	/**
	 * Lights one more star every 800 ms until countStarts is reached, e.g. 4 stars take 3.2 s. An
	 * interrupt from the next run's ratingBar ends it.
	 */
	private Runnable ratingBarRunnable = new Runnable() {
		public void run() {
			// endView sets ratingBarProgress to 0 just before DETECTION_OVER calls ratingBar, so
			// counting starts from the first star.
			while (ratingBarProgress < countStarts) {
				try {
					Thread.sleep(800);
				} catch (InterruptedException e) {
					e.printStackTrace();
					return;
				}
				ratingBarProgress++;
				ratingBarHandler.sendEmptyMessage(RATINGBAR_UPDATE);
			}
		}
	};

	private Handler ratingBarHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case RATINGBAR_UPDATE:
				// Runs on the main thread after the worker's increment, so ratingBarProgress - 1
				// is the star just earned.
				vStars[ratingBarProgress - 1]
						.setBackgroundResource(R.drawable.icon_redstarlarge);
				vStars[ratingBarProgress - 1].startAnimation(anim_in);
				break;
			default:
				break;
			}
		};
	};

	/**
	 * The response comes back to uiSuccess under the name "getVehicleExamEvent".
	 */
	private void getVehicleExamEvent() {
		if (!TextUtils.isEmpty(objId)) {
			String params = PackagePostData.getVehicleExamEvent(objId);
			netPost("getVehicleExamEvent", params, VehicleExamBean.class);
		}
	}

	private void getLastVehicleExam() {
		// Reads the default car again instead of the objId field; the local objId hides the field
		// here.
		CarInfo distinationCarInfo = MyApplication.getDefaultCar();
		String objId = "";
		if (distinationCarInfo == null) {
			objId = "";
		} else {
			objId = distinationCarInfo.objId;
		}
		if (!TextUtils.isEmpty(objId)) {
			String params = PackagePostData.getLastVehicleExamV1(objId);
			netPost("getLastVehicleExamV1", params,
					GetLastVehicleExamV1Bean.class);
		}
	}

	@Override
	public void uiSuccess(OFNetMessage msg) {
		// Responses are told apart by the threadName given to netPost.
		if ("getVehicleExamEvent".equals(msg.threadName)) {
			VehicleExamBean vehicleExamBean = (VehicleExamBean) msg.responsebean;
			// Only a result of 0 updates the lists; any other result leaves the earlier lists and
			// counters as they were.
			if (vehicleExamBean.result == 0) {
				powerList = vehicleExamBean.detail.power;
				setCount(power_count, powerList);

				chassisList = vehicleExamBean.detail.chassis;
				setCount(chasis_count, chassisList);

				bodyList = vehicleExamBean.detail.body;
				setCount(body_count, bodyList);

				genericNetworkList = vehicleExamBean.detail.genericNetwork;
				setCount(signal_count, genericNetworkList);

				otherList = vehicleExamBean.detail.other;
				setCount(others_count, otherList);
				// Items under "other" get their paramValue cleared, so the detail screen shows
				// them with no value.
				if (otherList != null) {
					for (VehicleExam vehicleExam : otherList) {
						vehicleExam.paramValue = "";
					}
				}
			}
		} else if ("getLastVehicleExamV1".equals(msg.threadName)) {
			GetLastVehicleExamV1Bean bean = (GetLastVehicleExamV1Bean) msg.responsebean;
			// Only examResultType "1" carries a score; any other type stores NODATA. setStar then
			// parses that string, and setScoreText disables sharing when it is not a positive
			// number.
			if ("1".equals(bean.detail.examResultType)) {
				mScore = bean.detail.examScore;
			} else {
				mScore = HomePageActivity.NODATA;
			}
			setStar(mScore);

			setScoreText();
		}
	}

	/**
	 * A null or empty list hides the counter; otherwise it shows the item count.
	 */
	public void setCount(TextView textView, ArrayList list) {
		if (getSize(list) > 0) {
			textView.setVisibility(View.VISIBLE);
			textView.setText("" + list.size());
		} else {
			textView.setVisibility(View.GONE);
		}
	}

	public void setScoreText() {
		int scoreValue = parseScore(mScore);
		// Sharing needs a positive score; "--" and other non-numeric values parse to -1 and
		// disable the button.
		if (scoreValue <= 0) {
			btn_tanpoints.setEnabled(false);
		} else {
			btn_tanpoints.setEnabled(true);
		}
	}

	// 读取内置的故障码列表
	private void scanTroublelist() {
		// Reads the whole raw resource with a single read into a buffer sized by available(),
		// decodes it as UTF-8 and keeps the "ROW" array. Any failure is printed and eachArray
		// keeps its old value.
		String mTroublList = "";
		try {
			InputStream is;
			is = getResources().openRawResource(R.raw.trouble);
			int length;
			length = is.available();
			byte[] buffer = new byte[length];
			is.read(buffer);
			is.close();
			mTroublList = EncodingUtils.getString(buffer, "UTF-8");
			eachArray = new JSONObject(mTroublList).getJSONArray("ROW");
			mItemHeight = AndroidUtils.dip2px(getBaseContext(), 46);
			// Integer division, e.g. 250 rows give 2 and fewer than 100 rows give 0.
			mItemFast = eachArray.length() / 100;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns -1 for any string Integer.parseInt rejects, null included.
	 */
	public int parseScore(String scores) {
		int result = -1;
		try {
			result = Integer.parseInt(scores);
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Starts a rerun. It also asks for the last exam, whose response updates mScore, the star
	 * count and the share button.
	 */
	public void onclickRe(View view) {
		// mScore is NODATA after an exam without a result: the ring then starts empty.
		animateNineOld(HomePageActivity.NODATA.equals(mScore) ? 0f : Float.parseFloat(mScore)/100f);
		beginView();
		detection();
		getVehicleExamEvent();
		getLastVehicleExam();
	}

	public void onClickPower(View view) {
		startIntent(powerList, "暂无动力系统故障", "动力系统当前故障");
	}

	public void onClickChasis(View view) {
		startIntent(chassisList, "暂无底盘系统故障", "底盘系统当前故障");
	}

	public void onClickBody(View view) {
		startIntent(bodyList, "暂无车身系统故障", "车身系统当前故障");
	}

	public void onClickSignal(View view) {
		startIntent(genericNetworkList, "暂无信号系统故障", "信号系统当前故障");
	}

	public void onClickOthers(View view) {
		startIntent(otherList, "暂无其他事项故障", "其他事项");
	}

	/**
	 * The list travels through MyApplication.putToTransfer under "list", not in the intent; only
	 * the title goes as an extra. A null or empty list shows the toast instead.
	 */
	public void startIntent(ArrayList list, String ToastTitle, String title) {
		Intent intent = new Intent();
		if (getSize(list) == 0) {
			Toast.makeText(this, ToastTitle, Toast.LENGTH_SHORT).show();
		} else {
			intent.putExtra("title", title);
			MyApplication.putToTransfer("list", list);
			intent.setClass(this, VehicleExamDetailActivity.class);
			startActivity(intent);
		}
	}

	public int getSize(ArrayList list) {
		return list == null ? 0 : list.size();
	}

	@Override
	public void onBackPressed() {
		// Hands the current score back to the caller as "examScore", then closes.
		Intent intent = new Intent(this, HomePageActivity.class);
		intent.putExtra("examScore", mScore);
		setResult(RESULT_OK, intent);
		finish();
	}

	/**
	 * The rerun area and the action bar's right button stay disabled during the scan; endView
	 * enables them again.
	 */
	public void beginView() {
		btnTanpoints.setVisibility(View.GONE);
		vehicleexam.setVisibility(View.GONE);
		troubleList.setVisibility(View.VISIBLE);
		ll_star.setVisibility(View.GONE);
		detectionProgressbar.setVisibility(View.VISIBLE);
		redetection.setEnabled(false);
		scroe.setText(getResources().getString(R.string.checking));
		mActionBar.getRightButton().setEnabled(false);
	}

	public void endView() {
		detectionMessage.setText("车况检测完成");
		btnTanpoints.setVisibility(View.VISIBLE);
		detectionProgressbar.setVisibility(View.GONE);
		troubleList.setVisibility(View.GONE);
		vehicleexam.setVisibility(View.VISIBLE);
		ll_star.setVisibility(View.VISIBLE);
		
		redetection.setEnabled(true);
		mActionBar.getRightButton().setEnabled(true);
		// Shows the score that is held when the scan ends; the last-exam response may change
		// mScore later.
		scroe.setText(mScore);
		scroe.setTextSize(48);
		detectionProgressbar.setProgress(0);
		// Reset to 0 so the next detection loop can run again and the next run's first tick counts
		// as a change.
		progress = 0;
		ratingBarProgress = 0;
		mHandler.removeCallbacks(detectionRunnable);
		// The list is read again by the next run's scanTroublelist, so the parsed array and the
		// rows are dropped here.
		eachArray = null;
		mAdapter.clear();
		// All five stars turn gray before ratingBar lights countStarts of them.
		for (int i = 0; i < 5; i++) {
			vStars[i].setBackgroundResource(R.drawable.icon_graystarlarge);
		}
	}

	/**
	 * Bands: 90 to 100 give 5 stars, 75 to 89 give 4, 60 to 74 give 3, below 60 give 2, e.g. 82
	 * gives 4. A value above 100, or "--", leaves countStarts as it was.
	 */
	private void setStar(String score) {
		if (!"--".equals(score)) {
			int value = Integer.parseInt(score);
			if (value >= 90 && value <= 100) {
				countStarts = 5;
			} else if (value >= 75 && value < 90) {
				countStarts = 4;
			} else if (value >= 60 && value < 75) {
				countStarts = 3;
			} else if (Integer.parseInt(score) < 60) {
				countStarts = 2;
			}
		}
	}

	/**
	 * Holds Trouble items created with no layout id; getView inflates detection_row_item itself
	 * and reuses rows through the ViewHolder stored in the tag.
	 */
	public class DetectionAdapter extends ArrayAdapter<Object> {
		public DetectionAdapter(Context context) {
			super(context, 0);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Object item = getItem(position);
			ViewHolder holder;
			if (convertView == null) {
				convertView = LayoutInflater.from(getContext()).inflate(
						R.layout.detection_row_item, parent, false);

				holder = new ViewHolder();
				holder.attach(convertView);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			Trouble trouble = (Trouble) item;
			holder.iv_icon.setBackgroundResource(trouble.mTrouble_image);
			holder.tv_code.setText(trouble.mTrouble_code);
			holder.tv_desc.setText(trouble.mTrouble_desc);
			return convertView;
		}
	}

	/**
	 * One fault row: icon resource, code text and description text.
	 */
	private class Trouble {
		public Trouble(int trouble_image, String trouble_code,
				String trouble_desc) {

			mTrouble_image = trouble_image;
			mTrouble_code = trouble_code;
			mTrouble_desc = trouble_desc;
		}

		int mTrouble_image;
		String mTrouble_code;
		String mTrouble_desc;

	}

	/**
	 * Caches the icon, code and description views of one row, so a reused row skips the lookups.
	 */
	static class ViewHolder {
		public ImageView iv_icon;
		public TextView tv_code, tv_desc;

		public void attach(View v) {
			iv_icon = (ImageView) v.findViewById(R.id.trouble_icon);
			tv_code = (TextView) v.findViewById(R.id.trouble_code);
			tv_desc = (TextView) v.findViewById(R.id.trouble_desc);
		}
	}
}
