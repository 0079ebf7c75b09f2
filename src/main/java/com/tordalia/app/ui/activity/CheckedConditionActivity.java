/*
 * Shows a driving-condition score screen. The score passed in the launching intent sets the star
 * target and drives the circular ring animation, and the ring animation then sends the
 * queryVehBehaviorScore request. When that request succeeds, the response fills the detail views.
 * A worker thread then lights the stars one by one through ratingBarHandler, and an
 * UpdateCheckedConditionEvent is posted on the default EventBus. The share button stays disabled
 * until the star thread reports RATINGBAR_OVER, and setResult has already stored mShareContent
 * from the response by then.
 */
package com.tordalia.app.ui.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixmerio.xfinder4personal.picc.R;
import com.tordalia.app.MyApplication;
import com.tordalia.app.bean.CheckedConditionBean;
import com.tordalia.app.event.UpdateCheckedConditionEvent;
import com.tordalia.app.net.OFNetMessage;
import com.tordalia.app.net.PackagePostData;
import com.tordalia.app.ui.base.BaseActivtiy;
import com.tordalia.app.ui.widget.DeriverTextView;
import com.tordalia.app.ui.widget.HoloCircularProgressBar;
import com.tordalia.app.utils.AndroidUtils;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.ValueAnimator;

import de.greenrobot.event.EventBus;

import java.io.File;

public class CheckedConditionActivity extends BaseActivtiy {
	private Button btnTanpoints;
	private TextView tv_scoreTitle;
	private TextView tv_score;
	private TextView tv_scoreNote;
	private DeriverTextView tv_countRapidAcceleration;
	private DeriverTextView tv_countRapidDeceleration;
	private DeriverTextView tv_countSharpTurn;
	private DeriverTextView tv_countHardBrake;
	private DeriverTextView tv_mileage;
	private DeriverTextView tv_speed;
	private DeriverTextView tv_fuelConsumption;
	private DeriverTextView tv_duration;
	private DeriverTextView tv_durationNight;
	private Animation anim_in;
	private ImageView[] vStars;
	private String mShareContent;
	private String mScore;
	private HoloCircularProgressBar mHoloCircularProgressBar;
	private ObjectAnimator mProgressBarAnimator;
	private TextView vDriverData;
	/**
	 * Target star count, 0 to 5, set from the intent score by setStar; it stays 0 when the score
	 * is "--".
	 */
	private int countStarts;
	private Thread ratingBarThread;
	/**
	 * Written by the star thread and read on the main thread by ratingBarHandler to pick which
	 * star to light.
	 */
	private int ratingBarProgress = 0;
	/**
	 * Cleared in onDestroy so the star loop stops at its next check.
	 */
	boolean RUN_THREAD = true;
	private static final int RATINGBAR_OVER = 0;
	private static final int RATINGBAR_UPDATE = 1;
	/**
	 * Reply of queryVehBehaviorScore, stored by uiSuccess and read by setResult.
	 */
	private CheckedConditionBean checkedConditionBean;

	/**
	 * Lights one star every 800 ms until countStarts is reached, then waits another 800 ms and
	 * enables sharing. For 4 stars the button turns on about 4×800+800 = 4000 ms after start. With
	 * 0 stars only the final wait runs. If RUN_THREAD is cleared early, the loop ends below
	 * countStarts, so RATINGBAR_OVER is never sent; an interrupt (onDestroy) ends the thread at once.
	 */
	private Runnable ratingBarRunnable = new Runnable() {
		@Override
		public void run() {
			while ((ratingBarProgress < countStarts)&&RUN_THREAD) {
				try {
					Thread.sleep(800);
				} catch (InterruptedException e) {
					e.printStackTrace();
					return;
				}
				ratingBarProgress++;
				ratingBarHandler.sendEmptyMessage(RATINGBAR_UPDATE);
			}
			if (ratingBarProgress == countStarts) {
				try {
					Thread.sleep(800);
				} catch (InterruptedException e) {
					e.printStackTrace();
					return;
				}
				ratingBarHandler.sendEmptyMessage(RATINGBAR_OVER);
			}
		}
	};
	/**
	 * Created on the main thread with no Looper argument, so its messages run there, and only this
	 * code, not the worker thread, touches the star views.
	 */
	private Handler ratingBarHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case RATINGBAR_OVER:
				btnTanpoints.setEnabled(true);
				break;
			case RATINGBAR_UPDATE:
				// Progress n lights vStars[n - 1]; for example, the third update has
				// ratingBarProgress 3 and turns vStars[2] blue with the zoom-in animation.
				if (ratingBarProgress >= 1&&(ratingBarProgress-1)<=vStars.length) {
					vStars[ratingBarProgress - 1].setBackgroundResource(R.drawable.icon_bluestarlarge);
					vStars[ratingBarProgress - 1].startAnimation(anim_in);
				}
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.checkedcondition);
		setTitles(R.string.driving_behavior_title);
		// share
		btnTanpoints = (Button) findViewById(R.id.btn_tanpoints);
		// Enabled only when ratingBarHandler gets RATINGBAR_OVER, so sharing waits for both the
		// reply and the star animation.
		btnTanpoints.setEnabled(false);
		btnTanpoints.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Posting defers the work to a later pass of the main loop instead of running it
				// inside the click callback.
				new Handler().post(new Runnable() {
					@Override
					public void run() {
						File file = AndroidUtils.DrawCacheView(CheckedConditionActivity.this);
						String msg = "";
						// parseScore gives -1 for "--" or any non-integer, so such a score falls
						// into the last band; the bands are 80 and up, 61 to 79, and 60 and below.
						int scorenum = parseScore(mScore);
						if (scorenum >= 80) {
							msg = "我的车况指数达到了" + scorenum + "，牛不，你的呢，不会不及格吧，可要注意车辆安全哟！";
						} else if (scorenum > 60 && scorenum < 80) {
							msg = "我的车况指数怎么只有" + scorenum + "咧，平时保养不够么，你的不会不及格吧，赶快来晒晒！";
						} else if (scorenum <= 60) {
							msg = "晕了，我的车况指数竟然只有" + scorenum + "，看来要找时间去把车子好好检查下了，你也赶快来测测，行车安全最重要";
						}
						// Shares the file from DrawCacheView together with mShareContent, the text
						// setResult took from the reply.
						AndroidUtils.ShareSDK(CheckedConditionActivity.this, "", file, mShareContent + "");
					}
				});

			}
		});
		vDriverData = (TextView) findViewById(R.id.driverData);
		tv_scoreTitle = (TextView) findViewById(R.id.scoreTitle);
		tv_score = (TextView) findViewById(R.id.score);
		tv_scoreNote = (TextView) findViewById(R.id.scoreNote);
		tv_countRapidAcceleration = (DeriverTextView) findViewById(R.id.tv_countRapidAcceleration);
		tv_countRapidDeceleration = (DeriverTextView) findViewById(R.id.tv_countRapidDeceleration);
		tv_countSharpTurn = (DeriverTextView) findViewById(R.id.tv_countSharpTurn);
		tv_countHardBrake = (DeriverTextView) findViewById(R.id.tv_countHardBrake);
		tv_mileage = (DeriverTextView) findViewById(R.id.tv_mileage);
		tv_speed = (DeriverTextView) findViewById(R.id.speed);
		tv_fuelConsumption = (DeriverTextView) findViewById(R.id.tv_fuelConsumption);
		tv_duration = (DeriverTextView) findViewById(R.id.tv_duration);
		tv_durationNight = (DeriverTextView) findViewById(R.id.tv_durationNight);
		// One Animation instance is reused for every star.
		anim_in = AnimationUtils.loadAnimation(this, R.drawable.zoom_in);
		vStars = new ImageView[5];
		vStars[0] = (ImageView) findViewById(R.id.ratingBar1);
		vStars[1] = (ImageView) findViewById(R.id.ratingBar2);
		vStars[2] = (ImageView) findViewById(R.id.ratingBar3);
		vStars[3] = (ImageView) findViewById(R.id.ratingBar4);
		vStars[4] = (ImageView) findViewById(R.id.ratingBar5);
		
		mHoloCircularProgressBar = (HoloCircularProgressBar) findViewById(R.id.holoCircularProgressBar_driver);
		// A numeric string or "--", which setStar leaves at no stars and animate() at an empty ring.
		mScore = getIntent().getStringExtra("examScoreDriver");
		// Must run before uiSuccess starts the star thread, since that thread reads countStarts as
		// its target.
		setStar(mScore);
		Animator.AnimatorListener animatorListener = new Animator.AnimatorListener() {
			@Override
			public void onAnimationStart(Animator animator) {
			}

			@Override
			public void onAnimationEnd(Animator animator) {
			}

			@Override
			public void onAnimationCancel(Animator animator) {
				animator.end();
			}

			@Override
			public void onAnimationRepeat(Animator animator) {
			}
		};
		// Starting the ring animation also sends the score request, so the request goes out once
		// per onCreate.
		animate(mHoloCircularProgressBar, animatorListener);
	}
	
	/**
	 * Starts a new star thread on each call; uiSuccess calls it once per successful score reply.
	 */
	public void ratingBar() {
		ratingBarThread = new Thread(ratingBarRunnable);
		ratingBarThread.start();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clearing the flag ends the loop at its next check, and the interrupt wakes a sleeping
		// thread so it returns without posting more messages.
		if (ratingBarThread != null) {
			RUN_THREAD = false;
			ratingBarThread.interrupt();
			ratingBarThread = null;
		}
	}

	private void animate(final HoloCircularProgressBar progressBar, final Animator.AnimatorListener listener) {
		// Maps the score onto the ring's 0 to 1 range; for example, "75" gives 0.75f, and text
		// that Float.parseFloat can't read throws.
		final float progress ="--".equals(mScore) ? 0f : Float.parseFloat(mScore)/100f;
		final int duration = 100;
		animate(progressBar, listener, progress, duration);
	}

	private void animate(final HoloCircularProgressBar progressBar, final Animator.AnimatorListener listener, final float progress, final int duration) {
		// With a single value given, the animator runs the progress property from the bar's
		// current value to the target.
		mProgressBarAnimator = ObjectAnimator.ofFloat(progressBar, "progress", progress);
		mProgressBarAnimator.setDuration(duration);

		mProgressBarAnimator.addListener(new Animator.AnimatorListener() {
			@Override
			public void onAnimationCancel(final Animator animation) {
			}

			@Override
			public void onAnimationEnd(final Animator animation) {
				// On end, the bar is set exactly to the target, whatever value the last frame
				// delivered.
				progressBar.setProgress(progress);
			}

			@Override
			public void onAnimationRepeat(final Animator animation) {
			}

			@Override
			public void onAnimationStart(final Animator animation) {
			}
		});
		if (listener != null) {
			mProgressBarAnimator.addListener(listener);
		}
		mProgressBarAnimator.reverse();
		// Each animation frame pushes the animated value to the bar.
		mProgressBarAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(final ValueAnimator animation) {
				progressBar.setProgress((Float) animation.getAnimatedValue());
			}
		});
		mProgressBarAnimator.start();
		// The score request is sent from here, right after the ring animation starts.
		queryVehBehaviorScore();
	}
	
	public void queryVehBehaviorScore() {
		
		String vehicleId = "";
		// With no default car, the request goes out with an empty vehicle id.
		if (MyApplication.getDefaultCar()!=null) {
			vehicleId=MyApplication.getDefaultCar().objId;
		}
		String params = PackagePostData.queryVehBehaviorScore(vehicleId);
		// 请求车况数据
		netPost("queryVehBehaviorScore", params, CheckedConditionBean.class);
	}
	
	@Override
	public void uiSuccess(OFNetMessage msg) {
		// Only the queryVehBehaviorScore reply is handled, matched by the thread name given to
		// netPost.
		if ("queryVehBehaviorScore".equals(msg.threadName)) {
			checkedConditionBean = (CheckedConditionBean) msg.responsebean;
			// The star count comes from the intent score read in onCreate, not from the score in
			// this reply.
			ratingBar();
			setResult();
			EventBus.getDefault().post(new UpdateCheckedConditionEvent());
		} 
	}
		
	private void setResult() {
		// Requires detail to be present whenever the bean is not null; each value goes to its view
		// as received.
		if (checkedConditionBean!=null) {

			String score = checkedConditionBean.detail.score;
			String scoreDate = checkedConditionBean.detail.scoreDate;
			String countRapidAcceleration = checkedConditionBean.detail.countRapidAcceleration;
			String countRapidDeceleration = checkedConditionBean.detail.countRapidDeceleration;
			String countSharpTurn = checkedConditionBean.detail.countSharpTurn;
			String countHardBrake = checkedConditionBean.detail.countHardBrake;
			String mileage = checkedConditionBean.detail.mileage;
			String fuelConsumption = checkedConditionBean.detail.fuelConsumption;
			String duration = checkedConditionBean.detail.duration;
			String durationNight = checkedConditionBean.detail.durationNight;
			String scoreNote = checkedConditionBean.detail.scoreNote;
			String speed = checkedConditionBean.detail.speed;
			mShareContent = checkedConditionBean.detail.shareContent;
			vDriverData.setText(scoreDate);
			tv_countRapidAcceleration.setValue(countRapidAcceleration);
			tv_countRapidDeceleration.setValue(countRapidDeceleration);
			tv_countSharpTurn.setValue(countSharpTurn);
			tv_countHardBrake.setValue(countHardBrake);
			tv_mileage.setValue(mileage);
			tv_fuelConsumption.setValue(fuelConsumption);
			tv_duration.setValue(duration);
			tv_durationNight.setValue(durationNight);
			tv_speed.setValue(speed);
			tv_scoreNote.setText(scoreNote);
			tv_score.setText(score);
			// The size is 48 sp, the unit TextView.setTextSize(float) uses.
			tv_score.setTextSize(48);
			tv_scoreTitle.setText(checkedConditionBean.detail.scoreTitle);
		}
		
	}
	
	/**
	 * Buckets the score in steps of 20: 1–20 gives 1 star, 21–40 gives 2, up to 81–100 giving 5,
	 * so 65 gives 4. Zero, negative values and values above 100 give 0. "--" leaves countStarts
	 * unchanged, and any other text must be an integer or parseInt throws.
	 */
	private void setStar(String num) {
		if (!"--".equals(num)) {
			int score = Integer.parseInt(num);
			if (0 < score && score <= 20) {
				countStarts = 1;
			} else if (20 < score && score <= 40) {
				countStarts = 2;
			} else if (40 < score && score <= 60) {
				countStarts = 3;
			} else if (60 < score && score <= 80) {
				countStarts = 4;
			} else if (80 < score && score <= 100) {
				countStarts = 5;
			} else {
				countStarts = 0;
			}
		}
	}

	/**
	 * Returns the integer value of num, or -1 when it is not an integer string, such as "--" or
	 * null.
	 */
	public int parseScore(String num) {
		int score = -1;
		try {
			score = Integer.parseInt(num);
		} catch (NumberFormatException e) {
			score=-1;
			e.printStackTrace();
		}
		return score;
	}

	
}
