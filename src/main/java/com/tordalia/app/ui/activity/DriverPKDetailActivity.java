/*
 * Compares the default car with another car, whose id, plate and icon come from the intent, across
 * fuel, behaviour, speed, mileage and condition, and animates ten paired bars for the scores.
 * onCreate binds the views, wires the share button and, in initData, shows both car icons and
 * plates, measures the bar width and sends one network request. When uiSuccess gets the response,
 * it writes the overall win, loss and draw lines, turns each score into a full bar length in
 * barLengths and starts a Timer. The Timer thread posts steps 1 to 99 and then 0 to a main-thread
 * handler. The handler grows the bars step by step and, on 0, writes the value labels, marks each
 * category's winner, counts wins and draws the bars at full length.
 */
package com.tordalia.app.ui.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixmerio.xfinder4personal.picc.R;
import com.tordalia.app.MyApplication;
import com.tordalia.app.bean.VehicleBehaviorPKBean;
import com.tordalia.app.net.OFNetMessage;
import com.tordalia.app.net.PackagePostData;
import com.tordalia.app.ui.base.BaseActivtiy;
import com.tordalia.app.ui.widget.TextLeftProgressBar;
import com.tordalia.app.ui.widget.TextRightProgressBar;
import com.tordalia.app.utils.AndroidUtils;
import com.tordalia.oxygen.view.OFDatePicker;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 车车比较
 */
public class DriverPKDetailActivity extends BaseActivtiy implements View.OnClickListener {
    /**
     * Divisor for turning a 0-100 score into a share of barWidth, and for scaling a bar by the
     * animation step, so a step equal to it gives the full length.
     */
    private static final int TOTAL_LENGTH = 100;
    /**
     * Number of animation steps: the handler grows the bars for messages 1 to 99 and treats any
     * other value as the end. uiSuccess also uses it as the speed above which a bar is drawn full.
     */
    private static final int TOTAL_COUNT = 100;
    private TextLeftProgressBar myOilProgress;
    private TextRightProgressBar userOilProgress;
    private TextLeftProgressBar myDriverProgress;
    private TextRightProgressBar userDriverProgress;
    private TextLeftProgressBar mySpeedProgress;
    private TextRightProgressBar userSpeedProgress;
    private TextLeftProgressBar myMileProgress;
    private TextRightProgressBar userMileProgress;
    private TextLeftProgressBar myConditionProgress;
    private TextRightProgressBar userConditionProgress;
    private ImageView vMyCarIcon;
    private ImageView vUserCarIcon;
    private TextView vMyCarNum;
    private TextView vUserCarNum;
    private TextView vMyCarResult;
    private TextView vUserCarResult;
    private ImageView vMyOne;
    private ImageView vMyTwo;
    private ImageView vMyThree;
    private ImageView vMyFour;
    private ImageView vMyFive;
    private ImageView vUserOne;
    private ImageView vUserTwo;
    private ImageView vUserThree;
    private ImageView vUserFour;
    private ImageView vUserFive;

    private TextView vMyWinOrLose;

    private TextView vMyOneText;
    private TextView vMyTwoText;
    private TextView vMyThreeText;
    private TextView vMyFourText;
    private TextView vMyFiveText;
    private TextView vUserOneText;
    private TextView vUserTwoText;
    private TextView vUserThreeText;
    private TextView vUserFourText;
    private TextView vUserFiveText;

    private ImageView vMyOil;
    private ImageView vUserOil;
    private ImageView vDriverMy;
    private ImageView vDriverUser;
    private ImageView vSpeedMy;
    private ImageView vSpeedUser;
    private ImageView vMileMy;
    private ImageView vMileUser;
    private ImageView vConditionMy;
    private ImageView vConditionUser;

    /**
     * The five win marks for each side, in order; setResultView shows the first n of them, where n
     * is that side's win count.
     */
    private ImageView[] myImages;
    private ImageView[] userImages;

    /**
     * Categories won or tied by each side. getVehicleBehaviorPKDetail and setProgressView zero
     * them, setProgressView counts the first four categories and setResultView adds the condition
     * category.
     */
    private int myWinCount;
    private int userWInCount;

    /**
     * Full length in px of one bar at 100%: half of what is left of the screen width after 120dp
     * is taken off. A 1080px screen with 120dp as 360px gives 360.
     */
    private float barWidth = 0;
    private Timer timer;
    /**
     * Next animation step for MyTimerTask: 1 to 99 while the bars grow and 0 once the end has been
     * posted. onResume restarts the timer only while it is not 0.
     */
    private int currentAddCount = 1;
    /**
     * Created in initData on the main thread, so the Timer thread passes each step here instead of
     * touching views itself.
     */
    private Handler handler;
    /**
     * Speed is scaled against 100 and mileage against 8000 when uiSuccess builds the bar lengths.
     */
    private static final int TOTAL_SPEED_LENGTH = 100;
    private static final int TOTAL_MILE_LENGTH = 8000;

    private String completerCarId;
    private String myCarId;
    private String userCarNum;
    private String userCarIcon;
    private String myCarNum;
    private String myCarIcon;

    /**
     * Response of the comparison request, null until uiSuccess stores it. The share button and the
     * end of the animation both check it before use.
     */
    private VehicleBehaviorPKBean pkBean;
    static String  currentMonth;
    private OFDatePicker timePicker;
    private TextView date;
    /**
     * Shows icon_mycar while loading and for an empty URL, caches in memory and on disk, and draws
     * with a corner radius of 0.
     */
    protected static DisplayImageOptions options = new DisplayImageOptions.Builder().showStubImage(R.drawable.icon_mycar).showImageForEmptyUri(R.drawable.icon_mycar).cacheInMemory()
            .cacheOnDisc().displayer(new RoundedBitmapDisplayer(0)).build();// 设置图片显示相关参数
    /**
     * Shared loader instance used for both car icons.
     */
    protected static ImageLoader imageLoader = ImageLoader.getInstance();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pk_user);
        // Views must be bound first, because setListener and initData use the fields that initView
        // fills.
        initView();
        setListener();
        initData();
    }

    private void initData() {
        // The other car comes from the intent extras; this side is always the application's
        // default car.
        completerCarId = getIntent().getStringExtra("pkCarId");
        userCarNum =  getIntent().getStringExtra("userCarNum");
        userCarIcon =  getIntent().getStringExtra("userCarIcon");
        myCarId = MyApplication.getDefaultCar().objId;
        myCarNum = MyApplication.getDefaultCar().lpno;
        myCarIcon = MyApplication.getDefaultCar().picture;
        // Each icon URL is the configured picture base URL followed by the picture name of that
        // car.
        imageLoader.displayImage(MyApplication.getInitPref().vehicle_picUrl + myCarIcon, vMyCarIcon, options);
        imageLoader.displayImage(MyApplication.getInitPref().vehicle_picUrl + userCarIcon, vUserCarIcon, options);
        vMyCarNum.setText(myCarNum);
        vUserCarNum.setText(userCarNum);
        barWidth = (MyApplication.screenWidth - AndroidUtils.dip2px(DriverPKDetailActivity.this, 120)) / 2;
        // Every bar starts with empty text; only its width changes later, through setProgressBar.
        myOilProgress.setProgress("");
        userOilProgress.setProgress("");
        myDriverProgress.setProgress("");
        userDriverProgress.setProgress("");
        mySpeedProgress.setProgress("");
        userSpeedProgress.setProgress("");
        myMileProgress.setProgress("");
        userMileProgress.setProgress("");
        myConditionProgress.setProgress("");
        userConditionProgress.setProgress("");
        // The response comes back through uiSuccess, which starts the timer that feeds the handler
        // created below.
        getVehicleBehaviorPKDetail();
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                int count = msg.what;
                // Steps 1 to 99 grow the bars. Step 0, posted once MyTimerTask has passed 99, ends
                // the animation.
                if (count > 0 && count < TOTAL_COUNT) {
                    System.out.println("@@@@@@" + currentAddCount);
                    setProgressBar(count);
                } else {
                    // Stopping the timer here ends the run of 0 messages that MyTimerTask keeps
                    // posting after the last step.
                    timer.cancel();
                    //只有在pkBean请求成功后才显示进度条
                    if (pkBean != null) {
                        // The order matters: setProgressView zeroes the win counts and counts four
                        // categories, then setResultView adds the condition category, shows the
                        // marks and draws the bars at full length. Because the counts are zeroed
                        // first, running this branch again gives the same result.
                        setProgressText();
                        setProgressView();
                        setResultView();
                    }
                }
            }
        };

    }

    @Override
    protected void onResume() {
        super.onResume();
        // An animation that onPause cut short goes on from the step it had reached.
        if (timer != null && currentAddCount != 0) {
            timer.cancel();
            // A cancelled Timer cannot be scheduled again, so a new one is made. It uses the same
            // 100ms delay and 10ms period as uiSuccess and carries on from the stored
            // currentAddCount.
            timer = new Timer();
            timer.schedule(new MyTimerTask(), 100, 10);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The timer is null until a response arrives. Cancelling it stops the animation, and
        // onResume goes on with it unless it had ended.
        if (timer != null) {
            timer.cancel();
        }
    }

    private void initView() {
        vMyOil = (ImageView) findViewById(R.id.oil_my_heart);
        vUserOil = (ImageView) findViewById(R.id.oil_user_heart);
        vDriverMy = (ImageView) findViewById(R.id.driver_my_heart);
        vDriverUser = (ImageView) findViewById(R.id.driver_user_heart);
        vSpeedMy = (ImageView) findViewById(R.id.speed_my_heart);
        vSpeedUser = (ImageView) findViewById(R.id.speed_user_heart);
        vMileMy = (ImageView) findViewById(R.id.mile_my_heart);
        vMileUser = (ImageView) findViewById(R.id.mile_user_heart);
        vConditionMy = (ImageView) findViewById(R.id.condition_my_heart);
        vConditionUser = (ImageView) findViewById(R.id.condition_user_heart);

        myOilProgress = (TextLeftProgressBar) findViewById(R.id.my_oil_base);
        userOilProgress = (TextRightProgressBar) findViewById(R.id.user_oil_base);
        myDriverProgress = (TextLeftProgressBar) findViewById(R.id.my_driver_base);
        userDriverProgress = (TextRightProgressBar) findViewById(R.id.user_driver_base);
        mySpeedProgress = (TextLeftProgressBar) findViewById(R.id.my_speed_base);
        userSpeedProgress = (TextRightProgressBar) findViewById(R.id.user_speed_base);
        myMileProgress = (TextLeftProgressBar) findViewById(R.id.my_mile_base);
        userMileProgress = (TextRightProgressBar) findViewById(R.id.user_mile_base);
        myConditionProgress = (TextLeftProgressBar) findViewById(R.id.my_condition_base);
        userConditionProgress = (TextRightProgressBar) findViewById(R.id.user_condition_base);

        vMyCarIcon = (ImageView) findViewById(R.id.pk_my_car_icon);
        vUserCarIcon = (ImageView) findViewById(R.id.pk_user_car_icon);
        vMyCarNum = (TextView) findViewById(R.id.pk_my_car_num);
        vUserCarNum = (TextView) findViewById(R.id.pk_user_car_num);
        vMyCarResult = (TextView) findViewById(R.id.pk_my_car_result);
        vUserCarResult = (TextView) findViewById(R.id.pk_user_car_result);
        vMyOne = (ImageView) findViewById(R.id.my_win_image_one);
        vMyTwo = (ImageView) findViewById(R.id.my_win_image_two);
        vMyThree = (ImageView) findViewById(R.id.my_win_image_three);
        vMyFour = (ImageView) findViewById(R.id.my_win_image_four);
        vMyFive = (ImageView) findViewById(R.id.my_win_image_five);

        // Index i holds mark number i+1, so showing indexes 0 to n-1 lights the first n marks.
        myImages = new ImageView[] { vMyOne, vMyTwo, vMyThree, vMyFour, vMyFive };
        vUserOne = (ImageView) findViewById(R.id.user_win_image_one);
        vUserTwo = (ImageView) findViewById(R.id.user_win_image_two);
        vUserThree = (ImageView) findViewById(R.id.user_win_image_three);
        vUserFour = (ImageView) findViewById(R.id.user_win_image_four);
        vUserFive = (ImageView) findViewById(R.id.user_win_image_five);
        userImages = new ImageView[] { vUserOne, vUserTwo, vUserThree, vUserFour, vUserFive };
        vMyWinOrLose = (TextView) findViewById(R.id.my_win_or_lose);
       
        vMyOneText = (TextView) findViewById(R.id.oil_text);
        vUserOneText = (TextView) findViewById(R.id.oil_user_text);
        vMyTwoText = (TextView) findViewById(R.id.driver_my_text);
        vUserTwoText = (TextView) findViewById(R.id.driver_user_text);
        vMyThreeText = (TextView) findViewById(R.id.my_speed_text);
        vUserThreeText = (TextView) findViewById(R.id.user_speed_text);
        vMyFourText = (TextView) findViewById(R.id.my_mile_text);
        vUserFourText = (TextView) findViewById(R.id.user_mile_text);
        vMyFiveText = (TextView) findViewById(R.id.my_condition_text);
        vUserFiveText = (TextView) findViewById(R.id.user_condition_text);
        
        setTitles(R.string.drive_action_pk);

    }

    private void setListener() {
        setRightBtn(R.string. share, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                 // Sharing needs the response's share text. Before the response arrives, or when
                 // it carries none, a toast asks the user to share later.
                 if(pkBean!=null &&pkBean.detail!= null && pkBean.detail.shareContent!=null) {
                	 AndroidUtils.ShareSDK(DriverPKDetailActivity.this,getString(R.string.share), null, pkBean.detail.shareContent );
                } else {
                	Toast.makeText(DriverPKDetailActivity.this,R.string.please_share_later,Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    public void getVehicleBehaviorPKDetail() {
        // Win counts start from zero for each request.
        myWinCount = 0;
        userWInCount = 0;
        // With no default car id no request is sent, so nothing starts the timer or fills the
        // bars.
        if (!TextUtils.isEmpty(myCarId)) {
            showProgressHUD("", "vehicleBehaviorPK");
            String params = PackagePostData.getVehicleBehaviorPK(myCarId, completerCarId);
            // The thread name "vehicleBehaviorPK" tags this request so uiSuccess can pick out its
            // response, which is parsed into VehicleBehaviorPKBean.
            netPost("vehicleBehaviorPK", params, VehicleBehaviorPKBean.class);
        }
    }

    @Override
    public void uiSuccess(OFNetMessage msg) {
        super.uiSuccess(msg);
        // Only the response to the comparison request is handled here.
        if ("vehicleBehaviorPK".equals(msg.threadName)) {
            pkBean = (VehicleBehaviorPKBean) msg.responsebean;
            if (pkBean != null) {
                int myWin = 0;
                if ((pkBean.detail.winCount + pkBean.detail.loseCount + pkBean.detail.equalCount) != 0) {
                    // Win share is a whole percent of all comparisons: 3 wins, 1 loss and 1 draw
                    // give 300 / 5 = 60. With no comparisons at all it stays 0 instead of dividing
                    // by zero.
                    myWin = (pkBean.detail.winCount * 100) / (pkBean.detail.winCount + pkBean.detail.loseCount + pkBean.detail.equalCount);
                }
                // pk_result_show takes wins, losses, draws and the percent, in that order.
                vMyCarResult.setText(String.format(getResources().getString(R.string.pk_result_show), pkBean.detail.winCount, pkBean.detail.loseCount, pkBean.detail.equalCount, myWin));
                int userWin = 0;
                if ((pkBean.detail.PKwinCount + pkBean.detail.PKloseCount + pkBean.detail.PKequalCount) != 0) {
                    // Same calculation for the other car, using its PK-prefixed counts.
                    userWin = (pkBean.detail.PKwinCount * 100) / (pkBean.detail.PKwinCount + pkBean.detail.PKloseCount + pkBean.detail.PKequalCount);
                }
                vUserCarResult.setText(String.format(getResources().getString(R.string.pk_result_show), pkBean.detail.PKwinCount, pkBean.detail.PKloseCount, pkBean.detail.PKequalCount, userWin));
                // Full bar length in px for each of the ten bars. The order is my/other for fuel,
                // behaviour, speed, mileage and condition, and setProgressBar reads them by index.
                // A score of 80 out of 100 with barWidth of 360 gives 288px.
                barLengths = new ArrayList<Float>();
                barLengths.add(barWidth / TOTAL_LENGTH * pkBean.detail.fuelConsumptionScore);
                barLengths.add(barWidth / TOTAL_LENGTH * pkBean.detail.PKfuelConsumptionScore);
                barLengths.add(barWidth / TOTAL_LENGTH * pkBean.detail.behaviorScore);
                barLengths.add(barWidth / TOTAL_LENGTH * pkBean.detail.PKbehaviorScore);
                // A speed above 100 draws a full bar. Otherwise it is scaled against 100, so a
                // speed of 60 with barWidth of 360 gives 216px.
                if (pkBean.detail.speed > TOTAL_COUNT) {
                    barLengths.add(barWidth);
                } else {
                    barLengths.add(barWidth / TOTAL_SPEED_LENGTH * pkBean.detail.speed);
                }
                if (pkBean.detail.PKspeed > TOTAL_COUNT) {
                    barLengths.add(barWidth);
                } else {
                    barLengths.add(barWidth / TOTAL_SPEED_LENGTH * pkBean.detail.PKspeed);
                }
                // Mileage is scaled against 8000, and anything above that draws a full bar. For
                // example, 4000 with barWidth of 360 gives 180px.
                if (pkBean.detail.mileage > TOTAL_MILE_LENGTH) {
                    barLengths.add(barWidth);
                } else {
                    barLengths.add(barWidth / TOTAL_MILE_LENGTH * pkBean.detail.mileage);
                }
                if (pkBean.detail.PKmileage > TOTAL_MILE_LENGTH) {
                    barLengths.add(barWidth);
                } else {
                    barLengths.add(barWidth / TOTAL_MILE_LENGTH * pkBean.detail.PKmileage);
                }
                // Condition uses the exam scores, scaled like the other 0-100 scores.
                barLengths.add(barWidth / TOTAL_LENGTH * pkBean.detail.examScore);
                barLengths.add(barWidth / TOTAL_LENGTH * pkBean.detail.PKexamScore);
                // Each response restarts the animation from step 1. The first step is posted after
                // 100ms and the rest every 10ms, so the hundred messages take about a second.
                currentAddCount = 1;
                timer = new Timer();
                timer.schedule(new MyTimerTask(), 100, 10);
            }
        }
    }

    /**
     * Filled in uiSuccess before the timer starts, so its ten entries are in place before any step
     * reaches setProgressBar.
     */
    private ArrayList<Float> barLengths;

    /**
     * Runs on the Timer's own thread. It only moves the step counter and posts it; the handler
     * does all view work on the main thread.
     */
    class MyTimerTask extends TimerTask {
        @Override
        public void run() {
            // Posts the current step and advances while it is 1 to 99. From 100, or when already
            // 0, it sets the counter to 0 and posts 0, which the handler takes as the end. This
            // repeats every period until the handler cancels the timer.
            if (currentAddCount < TOTAL_COUNT && currentAddCount != 0) {
                handler.sendEmptyMessage(currentAddCount);
                currentAddCount++;
            } else {
                currentAddCount = 0;
                handler.sendEmptyMessage(currentAddCount);
            }

        }
    }

    private void setResultView() {
        // Condition is scored the way setProgressView scores the other categories: the higher side
        // gets the mark and a win, and a tie gives both.
        if (pkBean.detail.examScore > pkBean.detail.PKexamScore) {
            vConditionMy.setVisibility(View.VISIBLE);
            vConditionUser.setVisibility(View.GONE);
            myWinCount = myWinCount + 1;
        } else if (pkBean.detail.examScore < pkBean.detail.PKexamScore) {
            vConditionMy.setVisibility(View.GONE);
            vConditionUser.setVisibility(View.VISIBLE);
            userWInCount = userWInCount + 1;
        } else {
            vConditionMy.setVisibility(View.VISIBLE);
            vConditionUser.setVisibility(View.VISIBLE);
            myWinCount = myWinCount + 1;
            userWInCount = userWInCount + 1;
        }
        // Each side wins at most five categories, four in setProgressView and one here, so the
        // index stays within the five marks. For example, 3 wins show marks one to three.
        for (int i = 0; i < myWinCount; i++) {
            myImages[i].setVisibility(View.VISIBLE);
        }
        for (int i = 0; i < userWInCount; i++) {
            userImages[i].setVisibility(View.VISIBLE);
        }
        vMyWinOrLose.setVisibility(View.VISIBLE);
        // A tied category counts for both sides, so it does not change the verdict. For example, 3
        // wins to 2 shows you_win.
        if (myWinCount > userWInCount) {
            vMyWinOrLose.setText(getResources().getString(R.string.you_win));
        } else if (myWinCount < userWInCount) {
            vMyWinOrLose.setText(getResources().getString(R.string.you_lose));
        } else {
            vMyWinOrLose.setText(getResources().getString(R.string.draw));
        }
        // The animation only posted steps up to 99, so this call draws every bar at its full
        // length.
        setProgressBar(TOTAL_COUNT);
    }

    private void setProgressView() {
        // Counts restart here, before setResultView adds the condition category to them.
        myWinCount = 0;
        userWInCount = 0;
        // In each category the higher value shows a mark on that side and counts as a win. Equal
        // values show both marks and count for both. For example, fuel scores of 80 against 70
        // give this side one win.
        if (pkBean.detail.fuelConsumptionScore > pkBean.detail.PKfuelConsumptionScore) {
            vMyOil.setVisibility(View.VISIBLE);
            vUserOil.setVisibility(View.GONE);
            myWinCount = myWinCount + 1;
        } else if (pkBean.detail.fuelConsumptionScore < pkBean.detail.PKfuelConsumptionScore) {
            vMyOil.setVisibility(View.GONE);
            vUserOil.setVisibility(View.VISIBLE);
            userWInCount = userWInCount + 1;
        } else {
            vMyOil.setVisibility(View.VISIBLE);
            vUserOil.setVisibility(View.VISIBLE);
            myWinCount = myWinCount + 1;
            userWInCount = userWInCount + 1;
        }
        if (pkBean.detail.behaviorScore > pkBean.detail.PKbehaviorScore) {
            vDriverMy.setVisibility(View.VISIBLE);
            vDriverUser.setVisibility(View.GONE);
            myWinCount = myWinCount + 1;
        } else if (pkBean.detail.behaviorScore < pkBean.detail.PKbehaviorScore) {
            vDriverMy.setVisibility(View.GONE);
            vDriverUser.setVisibility(View.VISIBLE);
            userWInCount = userWInCount + 1;
        } else {
            vDriverMy.setVisibility(View.VISIBLE);
            vDriverUser.setVisibility(View.VISIBLE);
            myWinCount = myWinCount + 1;
            userWInCount = userWInCount + 1;
        }
        // The higher average speed counts as the win here, as the higher mileage does below.
        if (pkBean.detail.speed > pkBean.detail.PKspeed) {
            vSpeedMy.setVisibility(View.VISIBLE);
            vSpeedUser.setVisibility(View.GONE);
            myWinCount = myWinCount + 1;
        } else if (pkBean.detail.speed < pkBean.detail.PKspeed) {
            vSpeedMy.setVisibility(View.GONE);
            vSpeedUser.setVisibility(View.VISIBLE);
            userWInCount = userWInCount + 1;
        } else {
            vSpeedMy.setVisibility(View.VISIBLE);
            vSpeedUser.setVisibility(View.VISIBLE);
            myWinCount = myWinCount + 1;
            userWInCount = userWInCount + 1;
        }
        if (pkBean.detail.mileage > pkBean.detail.PKmileage) {
            vMileMy.setVisibility(View.VISIBLE);
            vMileUser.setVisibility(View.GONE);
            myWinCount = myWinCount + 1;
        } else if (pkBean.detail.mileage < pkBean.detail.PKmileage) {
            vMileMy.setVisibility(View.GONE);
            vMileUser.setVisibility(View.VISIBLE);
            userWInCount = userWInCount + 1;
        } else {
        	if(pkBean.detail.mileage == 0){//双方都没里程，啥也不显示
        		// Neither side is counted either, so with zero mileage on both sides each total
        		// can reach at most four.
        		vMileMy.setVisibility(View.GONE);
                vMileUser.setVisibility(View.GONE);
        	}else{
	            vMileMy.setVisibility(View.VISIBLE);
	            vMileUser.setVisibility(View.VISIBLE);
	            myWinCount = myWinCount + 1;
	            userWInCount = userWInCount + 1;
        	}
        }
    }

    private void setProgressText() {
        // A zero value shows "--" instead of a number. Any other value fills the same format
        // string.
        if (pkBean.detail.fuelConsumptionScore == 0) {
            vMyOneText.setText(String.format(getResources().getString(R.string.record_add), "--"));
        } else {
            vMyOneText.setText(String.format(getResources().getString(R.string.record_add), pkBean.detail.fuelConsumptionScore));
        }
        if (pkBean.detail.PKfuelConsumptionScore == 0) {
            vUserOneText.setText(String.format(getResources().getString(R.string.record_add), "--"));
        } else {
            vUserOneText.setText(String.format(getResources().getString(R.string.record_add), pkBean.detail.PKfuelConsumptionScore));
        }
        if (pkBean.detail.behaviorScore == 0) {
            vMyTwoText.setText(String.format(getResources().getString(R.string.record_add), "--"));
        } else {
            vMyTwoText.setText(String.format(getResources().getString(R.string.record_add), pkBean.detail.behaviorScore));
        }
        if (pkBean.detail.PKbehaviorScore == 0) {
            vUserTwoText.setText(String.format(getResources().getString(R.string.record_add), "--"));
        } else {
            vUserTwoText.setText(String.format(getResources().getString(R.string.record_add), pkBean.detail.PKbehaviorScore));
        }
        // Speed and mileage use their own format strings, average_speed and average_mile; the
        // scores all use record_add.
        if (pkBean.detail.speed == 0) {
            vMyThreeText.setText(String.format(getResources().getString(R.string.average_speed), "--"));
        } else {
            vMyThreeText.setText(String.format(getResources().getString(R.string.average_speed), pkBean.detail.speed));
        }
        if (pkBean.detail.PKspeed == 0) {
            vUserThreeText.setText(String.format(getResources().getString(R.string.average_speed), "--"));
        } else {
            vUserThreeText.setText(String.format(getResources().getString(R.string.average_speed), pkBean.detail.PKspeed));
        }
        if (pkBean.detail.mileage == 0) {
            vMyFourText.setText(String.format(getResources().getString(R.string.average_mile), "--"));
        } else {
            vMyFourText.setText(String.format(getResources().getString(R.string.average_mile), pkBean.detail.mileage));
        }
        if (pkBean.detail.PKmileage == 0) {
            vUserFourText.setText(String.format(getResources().getString(R.string.average_mile), "--"));
        } else {
            vUserFourText.setText(String.format(getResources().getString(R.string.average_mile), pkBean.detail.PKmileage));
        }
        if (pkBean.detail.examScore == 0) {
            vMyFiveText.setText(String.format(getResources().getString(R.string.record_add), "--"));
        } else {
            vMyFiveText.setText(String.format(getResources().getString(R.string.record_add), pkBean.detail.examScore));
        }
        if (pkBean.detail.PKexamScore == 0) {
            vUserFiveText.setText(String.format(getResources().getString(R.string.record_add), "--"));
        } else {
            vUserFiveText.setText(String.format(getResources().getString(R.string.record_add), pkBean.detail.PKexamScore));
        }
    }

    /**
     * Each bar's width is its full length from barLengths times the step, divided by 100. For
     * example, a full length of 288px at step 50 gives 144px, and at step 100 it gives the whole
     * 288px. Indexes 0 to 9 must match the order in which uiSuccess fills barLengths.
     */
    private void setProgressBar(int currentAddCount) {
        // The parameter hides the field of the same name, so the width follows the step passed in,
        // including the 100 from setResultView, rather than the timer's counter.
        ViewGroup.LayoutParams lp0 = myOilProgress.getLayoutParams();
        // The cast drops the fraction: 288px at step 33 gives 95.04, drawn as 95px.
        lp0.width = (int) ((barLengths.get(0) * currentAddCount) / TOTAL_LENGTH);
        myOilProgress.setLayoutParams(lp0);
        ViewGroup.LayoutParams lp1 = userOilProgress.getLayoutParams();
        lp1.width = (int) ((barLengths.get(1) * currentAddCount) / TOTAL_LENGTH);
        userOilProgress.setLayoutParams(lp1);
        ViewGroup.LayoutParams lp2 = myDriverProgress.getLayoutParams();
        lp2.width = (int) ((barLengths.get(2) * currentAddCount) / TOTAL_LENGTH);
        myDriverProgress.setLayoutParams(lp2);
        ViewGroup.LayoutParams lp3 = userDriverProgress.getLayoutParams();
        lp3.width = (int) ((barLengths.get(3) * currentAddCount) / TOTAL_LENGTH);
        userDriverProgress.setLayoutParams(lp3);
        ViewGroup.LayoutParams lp4 = mySpeedProgress.getLayoutParams();
        lp4.width = (int) ((barLengths.get(4) * currentAddCount) / TOTAL_LENGTH);
        mySpeedProgress.setLayoutParams(lp4);
        ViewGroup.LayoutParams lp5 = userSpeedProgress.getLayoutParams();
        lp5.width = (int) ((barLengths.get(5) * currentAddCount) / TOTAL_LENGTH);
        userSpeedProgress.setLayoutParams(lp5);
        ViewGroup.LayoutParams lp6 = myMileProgress.getLayoutParams();
        lp6.width = (int) ((barLengths.get(6) * currentAddCount) / TOTAL_LENGTH);
        myMileProgress.setLayoutParams(lp6);
        ViewGroup.LayoutParams lp7 = userMileProgress.getLayoutParams();
        lp7.width = (int) ((barLengths.get(7) * currentAddCount) / TOTAL_LENGTH);
        userMileProgress.setLayoutParams(lp7);
        ViewGroup.LayoutParams lp8 = myConditionProgress.getLayoutParams();
        lp8.width = (int) ((barLengths.get(8) * currentAddCount) / TOTAL_LENGTH);
        myConditionProgress.setLayoutParams(lp8);
        ViewGroup.LayoutParams lp9 = userConditionProgress.getLayoutParams();
        lp9.width = (int) ((barLengths.get(9) * currentAddCount) / TOTAL_LENGTH);
        userConditionProgress.setLayoutParams(lp9);
    }

    @Override
    public void onClick(View v) {
       
    }

}
