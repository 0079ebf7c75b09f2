/*
 * Lets the user shake the phone to look for driving-PK opponents for the default car. Each
 * onResume hides the list and builds a new shake listener and sound pool, which onPause stops and
 * releases. A shake stops listening and plays the first sound. 2000 ms later the match sound plays
 * and, unless onStop has set back, vibration is cancelled, listening restarts and the
 * findPKVehicle request is sent. A successful reply shows the list, filled with the server's
 * vehicles or with four placeholder rows from initData, and tapping a row that has a vehicle id
 * opens DriverPKDetailActivity.
 */
package com.tordalia.app.ui.activity;

import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.ixmerio.xfinder4personal.picc.R;
import com.tordalia.app.MyApplication;
import com.tordalia.app.adapter.PKCarAdapter;
import com.tordalia.app.bean.FindPKVehicleBean;
import com.tordalia.app.net.OFNetMessage;
import com.tordalia.app.net.PackagePostData;
import com.tordalia.app.ui.base.BaseActivtiy;
import com.tordalia.app.utils.AndroidUtils;
import com.tordalia.app.utils.ShakeListener;

import java.io.IOException;
import java.util.ArrayList;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 选择用户PK activity
 */
public class ChoosePKUserActivity extends BaseActivtiy implements View.OnClickListener {
	/**
	 * Id of the default car, or "" when none is set, in which case shakes send no request.
	 */
	private String carId;
	/**
	 * Four placeholder rows, shown when the reply has no vehicle list.
	 */
	private ArrayList<FindPKVehicleBean.PKVehicleBean> listBean;
	private PKCarAdapter pkCarAdapter;
	private ListView vPKListView;
	private SoundPool sndPool;
	private ShakeListener mShakeListener = null;
	/**
	 * Sound ids from sndPool: key 0 is the shake sound and key 1 the match sound. The loader
	 * thread in loadSound writes them, and onShake reads them on the main thread.
	 */
	private ConcurrentHashMap<Integer, Integer> soundPoolMap = new ConcurrentHashMap<Integer, Integer>();
	/**
	 * True between onStop and the next onResume; the delayed shake handler checks it so it neither
	 * restarts listening nor sends a request once the screen is stopped.
	 */
	private boolean back;
	private Vibrator mVibrator;

	/**
	 * Indexed 0 to 3 by initData to label the placeholder rows.
	 */
	private int[] typeNames = { R.string.the_same_car_type, R.string.the_same_city, R.string.the_same_displacement,
			R.string.the_random_pk };

	private int[] typeIcon = { R.drawable.icon_car, R.drawable.icon_city, R.drawable.icon_displacement, R.drawable.icon_random };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_driver_pk);
		initView();
		initData();
		setListener();
	}

	@Override
	protected void onResume() {
		super.onResume();
		back = false;
		// A new ShakeListener and SoundPool are built on every resume. onPause stops the listener
		// and releases the pool.
		initShake();
		vPKListView.setVisibility(View.GONE);
	}

	@Override
	protected void onPause() {
		super.onPause();
		mShakeListener.stop();
		sndPool.release();
	}

	@Override
	protected void onStop() {
		super.onStop();
		back = true;
	}

	private void initShake() {
		loadSound();
		// 实例化重力感应监听器
		mShakeListener = new ShakeListener(ChoosePKUserActivity.this);
		// 监听摇晃动作，并做出对应处理
		mShakeListener.setOnShakeListener(new com.tordalia.app.utils.ShakeListener.OnShakeListener() {
			@Override
			public void onShake() {
				// Listening stops at once so repeated shakes during the 2000 ms wait don't stack
				// requests. Sound keys 0 and 1 are filled by the loader thread in loadSound; a sound
				// it has not stored is not played.
				startAnim();
				mShakeListener.stop();
				if (soundPoolMap.containsKey(0)) {
					sndPool.play(soundPoolMap.get(0), 1, 1, 0, 0, 1.2f);
				}
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						if (soundPoolMap.containsKey(1)) {
							sndPool.play(soundPoolMap.get(1), 1, 1, 0, 0, 1f);
						}
						if (!back) {
							mVibrator.cancel();
							mShakeListener.start();
							// request
							getFuelStatisticsDetail();
						}
					}
				}, 2000);
			}
		});
	}

	private void initData() {
		if (MyApplication.getDefaultCar()!=null) {
			carId = MyApplication.getDefaultCar().objId;
		}else {
			carId = "";
		}
		// 调用震动的服务
		mVibrator = (Vibrator) getApplication().getSystemService(VIBRATOR_SERVICE);
		listBean = new ArrayList<FindPKVehicleBean.PKVehicleBean>();
		// Each placeholder gets only PKType, a string resource id, so it carries no vehicleId.
		for (int i = 0; i < 4; i++) {
			FindPKVehicleBean fbn = new FindPKVehicleBean();
			FindPKVehicleBean.PKVehicleBean bn = fbn.new PKVehicleBean();
			bn.PKType = typeNames[i];
			listBean.add(bn);
		}
	}

	private void loadSound() {
		// Plays at most two streams at once on the system stream; a new pool is made on every
		// resume.
		sndPool = new SoundPool(2, AudioManager.STREAM_SYSTEM, 5);
		// SoundPool.load returns an id at once while the pool keeps loading in the background, so
		// a sound may not be ready to play when the first shake comes.
		new Thread() {// 通过异步的方式装载声音
					@Override
					public void run() {
						try {
							// The pool keeps its own copy of each descriptor, so both are closed here.
							AssetFileDescriptor male = ChoosePKUserActivity.this.getAssets().openFd("sound/shake_sound_male.mp3");
							AssetFileDescriptor match = ChoosePKUserActivity.this.getAssets().openFd("sound/shake_match.mp3");
							soundPoolMap.put(0, sndPool.load(male, 1));
							soundPoolMap.put(1, sndPool.load(match, 1));
							male.close();
							match.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}.start();
	}

	public void startAnim() {
		// animup moves half its own height upward over 1000 ms, then a second half-height
		// translation downward runs from 1000 to 2000 ms; animdn is the mirror image, and both
		// span the same 2000 ms as the delay in onShake.
		AnimationSet animup = new AnimationSet(true);
		TranslateAnimation mytranslateanimup0 = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
				Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, -0.5f);
		mytranslateanimup0.setDuration(1000);
		TranslateAnimation mytranslateanimup1 = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
				Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0.5f);
		mytranslateanimup1.setDuration(1000);
		mytranslateanimup1.setStartOffset(1000);
		animup.addAnimation(mytranslateanimup0);
		animup.addAnimation(mytranslateanimup1);

		AnimationSet animdn = new AnimationSet(true);
		TranslateAnimation mytranslateanimdn0 = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
				Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0.5f);
		mytranslateanimdn0.setDuration(1000);
		TranslateAnimation mytranslateanimdn1 = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
				Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, -0.5f);
		mytranslateanimdn1.setDuration(1000);
		mytranslateanimdn1.setStartOffset(1000);
		animdn.addAnimation(mytranslateanimdn0);
		animdn.addAnimation(mytranslateanimdn1);
	}

	public void startVibrato() {
		// Pattern is: wait 500 ms, vibrate 200 ms, wait 500 ms, vibrate 200 ms.
		mVibrator.vibrate(new long[] { 500, 200, 500, 200 }, -1); // 第一个参数是节奏数组，第二个参数是重复起始下标，-1为不重复
	}

	private void initView() {
		vPKListView = (ListView) findViewById(R.id.pk_customer_list);
		pkCarAdapter = new PKCarAdapter(this);
		vPKListView.setAdapter(pkCarAdapter);
		setTitles(R.string.drive_pk);
	}

	@Override
	public void onClick(View v) {
	}

	private void setListener() {
		vPKListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent();
				// Rows without a vehicle id are ignored.
				if (!AndroidUtils.isStringEmpty(pkCarAdapter.getItem(position).vehicleId)) {
					intent.putExtra("pkCarId", pkCarAdapter.getItem(position).vehicleId);
					intent.putExtra("userCarNum", pkCarAdapter.getItem(position).lpno);
					intent.putExtra("userCarIcon", pkCarAdapter.getItem(position).pic);
					intent.setClass(ChoosePKUserActivity.this, DriverPKDetailActivity.class);
					startActivity(intent);
				}
			}
		});
	}

	public void getFuelStatisticsDetail() {
		// No request is sent when carId is empty, and the list then stays hidden.
		if (!TextUtils.isEmpty(carId)) {
			System.out.println("TESTshowProgressHUD");
			// The progress display is tagged with the same name as the request.
			showProgressHUD("", "findPKVehicle");
			String params = PackagePostData.getfindPKVehicle(carId);
			netPost("findPKVehicle", params, FindPKVehicleBean.class);
		}
	}

	@Override
	public void uiSuccess(OFNetMessage msg) {
		super.uiSuccess(msg);
		if ("findPKVehicle".equals(msg.threadName)) {
			vPKListView.setVisibility(View.VISIBLE);
			FindPKVehicleBean pkListBean = (FindPKVehicleBean) msg.responsebean;
			// Falls back to listBean only when the reply, its detail or its list is null; an empty
			// server list is shown as it is.
			if (pkListBean != null && pkListBean.detail != null && pkListBean.detail.PKVehicleList != null) {
				pkCarAdapter.setDataSource(pkListBean.detail.PKVehicleList);
			} else {
				pkCarAdapter.setDataSource(listBean);
			}
		}
	}

	@Override
	public void uiError(OFNetMessage msg) {
		super.uiError(msg);
		// Assumes the error message carries a responsebean.
		Toast.makeText(ChoosePKUserActivity.this, msg.responsebean.resultNote, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void uiFailure(OFNetMessage msg) {
		super.uiFailure(msg);
		Toast.makeText(ChoosePKUserActivity.this, R.string.nodata, Toast.LENGTH_SHORT).show();
	}

}
