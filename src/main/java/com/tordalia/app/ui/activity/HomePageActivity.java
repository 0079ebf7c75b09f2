package com.tordalia.app.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.ContentObserver;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixmerio.xfinder4personal.picc.R;
import com.tordalia.app.ActivityStack;
import com.tordalia.app.Constants;
import com.tordalia.app.MyApplication;
import com.tordalia.app.bean.AvailableObjListBean;
import com.tordalia.app.bean.CarInfo;
import com.tordalia.app.bean.CheckedConditionBean;
import com.tordalia.app.bean.CmsCarouselFigureBean;
import com.tordalia.app.bean.FirstPageDataBean;
import com.tordalia.app.bean.GetLastVehicleExamV1Bean;
import com.tordalia.app.bean.GetVehicleRestBean;
import com.tordalia.app.bean.GetWeatherAndWashIndexBean;
import com.tordalia.app.event.UpdateCheckedConditionEvent;
import com.tordalia.app.manager.LocManager;
import com.tordalia.app.net.OFNetMessage;
import com.tordalia.app.net.PackagePostData;
import com.tordalia.app.pref.UserPrefenrence;
import com.tordalia.app.ui.activity.box.BoxActivityGroup;
import com.tordalia.app.ui.base.BaseActivtiy;
import com.tordalia.app.ui.widget.HoloCircularProgressBar;
import com.tordalia.app.ui.widget.IActionBarCarItem;
import com.tordalia.app.ui.widget.IActionCarBtn;
import com.tordalia.app.utils.AndroidUtils;
import com.tordalia.app.utils.DrawableHelp;
import com.tordalia.client.data.ChatConfiguration;
import com.tordalia.client.data.ChatProvider;
import com.tordalia.client.data.MyCardManager;
import com.tordalia.client.ui.tab.CarNetMainActivity;
import com.tordalia.oxygen.util.Logs;
import com.tordalia.oxygen.util.OFJsonUtil;
import com.tordalia.oxygen.widget.OFAlertDialog;
import com.tordalia.oxygen.xthird.slidingpanel.BounceInterpolator;
import com.tordalia.oxygen.xthird.slidingpanel.EasingType;
import com.tordalia.oxygen.xthird.slidingpanel.SlidingPanel;
import com.tordalia.oxygen.xthird.viewpage.CirclePageIndicator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

public class HomePageActivity extends BaseActivtiy implements IActionBarCarItem, LocManager.LocationChangeListenner, IActionCarBtn{
    public static String NODATA = "--";
    String _driverScore;
    ViewPager mViewPager;
    public CarInfo curCarInfo;
    TextView vCarConditionSroce;
    TextView driverSroce;
    UserPrefenrence mPres;
    ImageView[] vStars;
    int count = 0;
    HomeImagePager mAdapter;
    private ContentObserver mChatObserver = new ChatObserver();
    ChatConfiguration mConfig;
    private HoloCircularProgressBar mHoloCircularProgressBar;
    private HoloCircularProgressBar mHoloCircularProgressBarDriver;
    public String mCityName;
    TextView txt_today_weather, txt_washcar, txt_rectcar;
    private ImageView vStarOne;
    private ImageView vStarTwo;
    private ImageView vStarThree;
    private ImageView vStarFour;
    private ImageView vStarFive;
    private ImageView vStarDriverOne;
    private ImageView vStarDriverTwo;
    private ImageView vStarDriverThree;
    private ImageView vStarDriverFour;
    private ImageView vStarDriverFive;
    private RelativeLayout detection;
    private RelativeLayout driverIndex;
    private ImageView[] vImages;
    private ImageView[] vDriverImages;
    ImageView imagetoday;
    Button btn_message_count;
    TextView txt_errorpager;
    private ImageView vUserCarMark;
    SlidingPanel mSlidingPanel;
    View hideView;
    MyMsgReciver mMsgReciver;
    RereshMyCarsReciver mRereshCarsReceiver;
    private String SOS_phone = "95518";
    private boolean doubleBackToExit = false;
    String examScore;
    String examResultType;
    String examScoreDriver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_homepage);
        mConfig = new ChatConfiguration(PreferenceManager.getDefaultSharedPreferences(this));
        MyApplication app = (MyApplication) getApplication();
        // Only non-demo accounts run the XMPP chat service. Chat entry is blocked for demo at
        // onClickChatNet as well.
        if (!Constants.DEMONAME.equalsIgnoreCase(mConfig.userName)) {
            app.startXmppService();
        } else {
            app.stopXmppService();
        }

        // The card flag is set from the user name before the card is loaded.
        MyCardManager.setMyCardFlag(mConfig.userName);
        MyCardManager.getInstance().getCard(this);

        setTitles(com.tellenix.R.string.app_name);
        setRightImageBtn(R.drawable.icon_pk, new OnClickListener() {
            @Override
            public void onClick(View v) {
                // PK needs a default car with a non-empty objId.
                if(MyApplication.getDefaultCar()== null || AndroidUtils.isStringEmpty(MyApplication.getDefaultCar().objId)){
                    Toast.makeText(HomePageActivity.this, R.string.no_car_warn, Toast.LENGTH_SHORT).show();
                }
                else{
                    Intent intent = new Intent(HomePageActivity.this, ChoosePKUserActivity.class);
                    startActivity(intent);
                }
            }
        });
        mActionBar.setRefreshBtn(R.drawable.icon_setting, new OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(HomePageActivity.this, SettingActivity.class);
                startActivity(intent);

            }
        });
        mActionBar.getLeftView().setVisibility(View.INVISIBLE);
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);

        // Screen size is stored globally for use elsewhere in the app.
        MyApplication.screenHeight = metrics.heightPixels;
        MyApplication.screenWidth = metrics.widthPixels;

        initAttribute();

        mHoloCircularProgressBar = (HoloCircularProgressBar) findViewById(R.id.holoCircularProgressBar1);
        mHoloCircularProgressBarDriver = (HoloCircularProgressBar) findViewById(R.id.holoCircularProgressBar_driver);

        hideView = findViewById(R.id.hideview);
        // While the panel is open, this overlay consumes every touch so the views beneath cannot
        // be tapped.
        hideView.setOnTouchListener(new View.OnTouchListener() {// 拦截遮罩层上的触摸事件

                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        return true;
                    }
                });
        mSlidingPanel = (SlidingPanel) findViewById(R.id.slidingPanel);
        mSlidingPanel.setInterpolator(new BounceInterpolator(EasingType.Type.OUT));
        mSlidingPanel.setOnPanelListener(new SlidingPanel.OnPanelListener() {

            @Override
            public void onPanelClosed(SlidingPanel panel) {

                hideView.setVisibility(View.GONE);

            }

            @Override
            public void onPanelOpened(SlidingPanel panel) {
                hideView.setVisibility(View.VISIBLE);
            }
        });

        // Starts from the cached default car, then getMyCar refreshes it from the server and may
        // replace it.
        mPres = MyApplication.getPref();
        curCarInfo = MyApplication.getDefaultCar();
        getMyCar();

        mViewPager = (ViewPager) findViewById(R.id.zinfopager);
        mViewPager.setOffscreenPageLimit(count);
        mAdapter = new HomeImagePager(getSupportFragmentManager());
        mViewPager.setAdapter(mAdapter);
        txt_errorpager = (TextView) findView(R.id.txt_errorpager);

        vUserCarMark = (ImageView) findView(R.id.main_my_car_mark);
        CirclePageIndicator mIndicator = (CirclePageIndicator) findViewById(R.id.indicator);
        mIndicator.setViewPager(mViewPager);
        registerReciver();

        // Prefers the located city and falls back to the stored preference when location has no
        // city yet.
        mCityName = TextUtils.isEmpty(LocManager.getInstance().getCityName()) ? mPres.cityName : LocManager.getInstance().getCityName();

        detection = (RelativeLayout) findViewById(R.id.main_home_checking_car);
        detection.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Opens details only when the last exam produced a score, so examScore here is
                // never "--".
                if ("1".equals(examResultType)) {
                    Intent intent = new Intent(HomePageActivity.this, DetectionActivity.class);
                    intent.putExtra("scoreValue", examScore);
                    startActivityForResult(intent, 0);
                }

            }
        });

        driverIndex = (RelativeLayout) findViewById(R.id.main_home_driver);
        driverIndex.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Opens only when a driving score is shown, meaning not empty and not "--".
                if (!AndroidUtils.isStringEmpty(driverSroce.getText().toString().trim()) && !NODATA.equals(driverSroce.getText().toString().trim())) {
                    Intent intent = new Intent(HomePageActivity.this, CheckedConditionActivity.class);
                    intent.putExtra("examScoreDriver", examScoreDriver);
                    startActivityForResult(intent, 0);

                }

            }
        });
        showLpnoImage();
        // onEventMainThread receives UpdateCheckedConditionEvent on the main thread. The
        // registration is undone in onDestroy.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        isShowMessageCount();
        isShowIMcount();
        // The observer is active only between onResume and onPause. The recount just before it
        // covers any changes made while paused.
        getContentResolver().registerContentObserver(ChatProvider.CONTENT_URI, true, mChatObserver);
        // The panel is forced closed each time the screen returns to the front.
        mSlidingPanel.setOpen(false, false);

    }

    @Override
    public void onPause() {
        super.onPause();
        getContentResolver().unregisterContentObserver(mChatObserver);
    }

    /**
     * Unregisters an existing receiver before registering again, so a repeated call never
     * registers twice. Both receivers stay registered from onCreate until onDestroy.
     */
    private void registerReciver() {
        if (mMsgReciver == null) {
            mMsgReciver = new MyMsgReciver();
        } else {
            unregisterReceiver(mMsgReciver);
        }
        if (mRereshCarsReceiver == null) {
            mRereshCarsReceiver = new RereshMyCarsReciver();
        } else {
            unregisterReceiver(mRereshCarsReceiver);
        }
        registerReceiver(mMsgReciver, new IntentFilter("com.tordalia.msg.receiver"));
        registerReceiver(mRereshCarsReceiver, new IntentFilter("com.tordalia.cars.receiver"));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with registerReciver in onCreate.
        if (mMsgReciver != null)
            unregisterReceiver(mMsgReciver);
        if (mRereshCarsReceiver != null)
            unregisterReceiver(mRereshCarsReceiver);
        EventBus.getDefault().unregister(this);
    }

    public void queryVehBehaviorScore() {
        // With no default car the request still goes out, with an empty objid.
        String objid = "";
        if (MyApplication.getDefaultCar() != null)
            objid = MyApplication.getDefaultCar().objId;
        String param = PackagePostData.queryVehBehaviorScore(objid);
        netPost("queryVehBehaviorScore", param, CheckedConditionBean.class);
    }

    private void isShowMessageCount() {
        int count = MyApplication.getMessageAllCount();
        btn_message_count = (Button) findViewById(R.id.main_message_count);
        if (count > 0) {
            btn_message_count.setVisibility(View.VISIBLE);
            // Same cap as the chat badge: 100 or more shows "99+".
            String s = count >= 100 ? "99+" : count + "";
            btn_message_count.setText(s);
        } else
            btn_message_count.setVisibility(View.GONE);
    }

    private void isShowIMcount() {
        Button btn_im_count = (Button) findViewById(R.id.main_im_message_count);// 未读消息的数目
        /* Calculate unread messages and display them */
        String where = "user = ? AND from_me = 0 AND read = 0";
        String[] whereArgs = new String[] { String.valueOf(mConfig.userName) };
        String[] columns = new String[] { "count(pid)" };

        Cursor msgcursor = getContentResolver().query(ChatProvider.CONTENT_URI, columns, where, whereArgs, null);

        msgcursor.moveToFirst();
        int count = msgcursor.getInt(0);
        msgcursor.close();

        if (count > 0) {
            btn_im_count.setVisibility(View.VISIBLE);
            // Counts of 100 or more show as "99+", so 150 shows "99+" and 42 shows "42".
            String s = count >= 100 ? "99+" : count + "";
            btn_im_count.setText(s);
        } else {
            btn_im_count.setVisibility(View.GONE);
        }
    }

    private void initAttribute() {

        txt_washcar = (TextView) findViewById(R.id.main_wash_car_text);

        txt_rectcar = (TextView) findViewById(R.id.main_highway_condition_text);
        txt_today_weather = (TextView) findViewById(R.id.main_weather_text);
        imagetoday = (ImageView) findViewById(R.id.main_weather_icon);
        // 综合评分星级
        vStarOne = (ImageView) findViewById(R.id.ratingBar1);
        vStarTwo = (ImageView) findViewById(R.id.ratingBar2);
        vStarThree = (ImageView) findViewById(R.id.ratingBar3);
        vStarFour = (ImageView) findViewById(R.id.ratingBar4);
        vStarFive = (ImageView) findViewById(R.id.ratingBar5);
        // 驾驶评分星级
        vStarDriverOne = (ImageView) findViewById(R.id.driver_ratingBar1);
        vStarDriverTwo = (ImageView) findViewById(R.id.driver_ratingBar2);
        vStarDriverThree = (ImageView) findViewById(R.id.driver_ratingBar3);
        vStarDriverFour = (ImageView) findViewById(R.id.driver_ratingBar4);
        vStarDriverFive = (ImageView) findViewById(R.id.driver_ratingBar5);
        vImages = new ImageView[] { vStarOne, vStarTwo, vStarThree, vStarFour, vStarFive };
        vDriverImages = new ImageView[] { vStarDriverOne, vStarDriverTwo, vStarDriverThree, vStarDriverFour, vStarDriverFive };

        vCarConditionSroce = (TextView) findViewById(R.id.main_car_score);
        driverSroce = (TextView) findViewById(R.id.main_car_score_driver);

        setButtonForce();
        LocManager.getInstance().setLocationChangeListenner(this);
    }

    private void setButtonForce() {
        DrawableHelp.getInstance(this).setHomeMenuBackground(findViewById(R.id.cxz_sos_button_help), R.drawable.cxz_sos_button_help, R.drawable.cxz_sos_button_hl);
        DrawableHelp.getInstance(this).setHomeMenuBackground(findViewById(R.id.cxz_sos_button_insurance), R.drawable.cxz_sos_button_insurance, R.drawable.cxz_sos_button_hl);
    }

    private void setWeatherValues(FirstPageDataBean.GetWeatherAndWashIndex weather) {
        imagetoday.setImageResource(getWeatherImageNameHL(weather.today.img));
        txt_today_weather.setText(weather.today.temp);
        txt_washcar.setText(weather.today.washIndex);
    }

    private void setRectVaules(FirstPageDataBean.GetVehicleRest rest) {
        txt_rectcar.setText(rest.restLicense);
    }

    /**
     * Only result type "1" carries a score. Any other type shows "--", zero progress and no stars,
     * and it also blocks opening the detection screen.
     */
    private void setConditionValues(FirstPageDataBean.GetLastVehicleExamV1 bean) {
        examResultType = bean.examResultType;
        if ("1".equals(examResultType)) {
            vCarConditionSroce.setText(bean.examScore);
            // Progress is score/100, so "85" gives 0.85. The score must parse as a number.
            mHoloCircularProgressBar.setProgress(Float.parseFloat(bean.examScore) / 100);
            examScore = bean.examScore;
        } else {
            vCarConditionSroce.setText(NODATA);
            mHoloCircularProgressBar.setProgress(0f);
            examScore = NODATA;

        }
        setStar(examScore, 0);

    }

    private void setDriverValues(CheckedConditionBean bean) {
        if (!AndroidUtils.isStringEmpty(bean.detail.score)) {
            driverSroce.setText(bean.detail.score);
            mHoloCircularProgressBarDriver.setProgress(Float.parseFloat(bean.detail.score) / 100);
            examScoreDriver = bean.detail.score;
        } else {
            driverSroce.setText(NODATA);
            mHoloCircularProgressBarDriver.setProgress(0f);
            examScoreDriver = NODATA;

        }
        setStar(examScoreDriver, 1);

    }

    private void getMyCar() {
        showProgressHUD(this.getString(R.string.hud_getmycar), "availableObjList");
        String param = PackagePostData.availableObjList();
        netPost("availableObjList", param, AvailableObjListBean.class);
    }

    private void getNews() {
        // The carousel request depends only on the operator's corp and dept ids, not on the car.
        String corpid = MyApplication.getPref().operatorCorpId;
        String deptid = MyApplication.getPref().operatorDeptId;
        String vspid = "";
        if (curCarInfo != null) {
            vspid = curCarInfo.vspId;
        } else {
            vspid = MyApplication.getPref().operatorCorpId;
        }
        String param = PackagePostData.cmsCarouselFigure(corpid, deptid);
        netPost("cmsCarouselFigure", param, CmsCarouselFigureBean.class);
    }

    private void firstPageData() {
        String defaultAppObjId = "";
        if (curCarInfo != null)
            defaultAppObjId = curCarInfo.objId;
        String param = PackagePostData.firstPageData("", mCityName, mPres.userId, defaultAppObjId);
        netPost("firstPageData", param, FirstPageDataBean.class);
    }

    private void getWeatherAndWashIndex() {
        String param = PackagePostData.getWeatherAndWashIndex("", mCityName);
        netPost("getWeatherAndWashIndex", param, GetWeatherAndWashIndexBean.class);
    }

    private void getVehicleRest() {
        String param = PackagePostData.getVehicleRest("", mCityName);
        netPost("getVehicleRest", param, GetVehicleRestBean.class);
    }

    private void getLastVehicleExam() {
        String defaultAppObjId = "";
        // Sends nothing when there is no car or its objId is empty, so no reply arrives and the
        // score stays as it was.
        if (curCarInfo == null)
            defaultAppObjId = "";
        else
            defaultAppObjId = curCarInfo.objId;
        if (!TextUtils.isEmpty(defaultAppObjId)) {
            String param = PackagePostData.getLastVehicleExamV1(defaultAppObjId);
            netPost("getLastVehicleExamV1", param, GetLastVehicleExamV1Bean.class);
        }
    }

    /**
     * Saves the private car list as JSON under "mycars" and picks the current car. With no stored
     * default id, the first car is used. If the stored id matches no car, curCarInfo keeps its
     * earlier value and the index stays 0. The loop does not break, so the last match wins.
     */
    public void parseMyCar(AvailableObjListBean bean) {
        int privIndex = 0;

        ArrayList<CarInfo> list = bean.detail.privateList;
        SharedPreferences sharepre = UserPrefenrence.getSharedPreferences(this);
        SharedPreferences.Editor editor = sharepre.edit();
        // An empty or null list clears everything, the same as having no car.
        if (list != null && list.size() > 0) {
            editor.putString("mycars", OFJsonUtil.getJsonFromObject(bean.detail.privateList));
            editor.commit();
            if (TextUtils.isEmpty(mPres.defaultPrivObjId)) {
                curCarInfo = list.get(0);
            } else {
                for (int i = 0; i < list.size(); i++) {
                    CarInfo info = list.get(i);
                    if (mPres.defaultPrivObjId.equals(info.objId)) {
                        curCarInfo = info;
                        privIndex = i;
                    }
                }
            }
            MyApplication.setDefaultCar(curCarInfo);
            editor.putInt("defaultPrivIndex", privIndex);
            editor.commit();
        } else {
            setPreNoCars();
        }
    }

    /**
     * Clears the stored car list and the global default car, and resets the overall score and both
     * progress rings.
     */
    private void setPreNoCars() {
        SharedPreferences sharepre = UserPrefenrence.getSharedPreferences(this);
        SharedPreferences.Editor editor = sharepre.edit();
        editor.putString("mycars", "");
        editor.commit();
        mActionBar.showCar(null);
        curCarInfo = null;
        MyApplication.setDefaultCar(curCarInfo);
        vCarConditionSroce.setText(NODATA);
        mHoloCircularProgressBar.setProgress(0f);
        mHoloCircularProgressBarDriver.setProgress(0f);
        setLpnoIdName();
        showLpnoImage();
    }

    @Override
    public void uiSuccess(OFNetMessage msg) {
        if ("availableObjList".equals(msg.threadName)) {
            AvailableObjListBean bean = (AvailableObjListBean) msg.responsebean;
            // No private car: firstPageData is skipped, so weather and the restriction text are
            // fetched on their own requests instead.
            if (bean.detail.hasPrivate == 0) {
                setPreNoCars();
                getWeatherAndWashIndex();
                getVehicleRest();
            } else {
                parseMyCar(bean);
                // Posted to the main looper, so this HUD appears only after the current callback
                // has returned.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showProgressHUD(R.string.hud_gethomepager, "firstPageData");
                    }
                }, 10);
                setLpnoIdName();
                showLpnoImage();
                queryVehBehaviorScore();
                firstPageData();

            }
            // The card manager is updated only with a non-empty list here. The error path sends an
            // empty list instead.
            if (bean.detail.privateList != null && !bean.detail.privateList.isEmpty())
                MyCardManager.getInstance().putCarInfo(this, bean.detail.privateList);

            getNews();
        } else if ("firstPageData".equals(msg.threadName)) {
            // firstPageData may leave out any section. Each missing one falls back to its own
            // request, whose reply is handled in a branch below.
            FirstPageDataBean bean = (FirstPageDataBean) msg.responsebean;
            if (bean.detail.getWeatherAndWashIndex == null)
                getWeatherAndWashIndex();
            else
                setWeatherValues(bean.detail.getWeatherAndWashIndex);

            if (bean.detail.getVehicleRest == null)
                getVehicleRest();
            else
                setRectVaules(bean.detail.getVehicleRest);

            if (bean.detail.getLastVehicleExamV1 == null)
                getLastVehicleExam();
            else
                setConditionValues(bean.detail.getLastVehicleExamV1);

        } else if ("getWeatherAndWashIndex".equals(msg.threadName)) {
            GetWeatherAndWashIndexBean bean = (GetWeatherAndWashIndexBean) msg.responsebean;
            setWeatherValues(bean.detail);

        } else if ("getVehicleRest".equals(msg.threadName)) {
            GetVehicleRestBean bean = (GetVehicleRestBean) msg.responsebean;
            setRectVaules(bean.detail);
        } else if ("getLastVehicleExamV1".equals(msg.threadName)) {
            GetLastVehicleExamV1Bean bean = (GetLastVehicleExamV1Bean) msg.responsebean;
            setConditionValues(bean.detail);
        } else if ("cmsCarouselFigure".equals(msg.threadName)) {
            CmsCarouselFigureBean bean = (CmsCarouselFigureBean) msg.responsebean;
            if (bean.detail.dataList != null) {
                mAdapter.setData(bean.detail.dataList);
                mAdapter.notifyDataSetChanged();
                if (bean.detail.dataList.size() > 0) {
                    txt_errorpager.setVisibility(View.GONE);
                } else {
                    txt_errorpager.setVisibility(View.VISIBLE);
                }

            }
        } else if ("queryVehBehaviorScore".equals(msg.threadName)) {
            CheckedConditionBean bean = (CheckedConditionBean) msg.responsebean;
            setDriverValues(bean);
        }
    }

    @Override
    public void uiError(OFNetMessage msg) {
        // A failed car-list request is treated as having no car. Shared data is still loaded, and
        // the card manager gets an empty list.
        if ("availableObjList".equals(msg.threadName)) {
            getWeatherAndWashIndex();
            getVehicleRest();
            getNews();
            setPreNoCars();
            MyCardManager.getInstance().putCarInfo(this, new ArrayList<CarInfo>());
        } else if ("cmsCarouselFigure".equals(msg.threadName)) {
            txt_errorpager.setVisibility(View.VISIBLE);
        } else if ("getLastVehicleExamV1".equals(msg.threadName)) {
            // These two errors still render from the error response and return early, so the base
            // error handling is skipped for them.
            GetLastVehicleExamV1Bean bean = (GetLastVehicleExamV1Bean) msg.responsebean;
            setConditionValues(bean.detail);
            return;
        } else if ("queryVehBehaviorScore".equals(msg.threadName)) {
            CheckedConditionBean bean = (CheckedConditionBean) msg.responsebean;
            setDriverValues(bean);
            return;
        }
        // A carousel error only shows the error text. Every other unhandled error goes to the base
        // handler.
        if (!"cmsCarouselFigure".equals(msg.threadName)) {
            super.uiError(msg);
        }
    }

    @Override
    public void uiFailure(OFNetMessage msg) {
        super.uiFailure(msg);
        if ("cmsCarouselFigure".equals(msg.threadName)) {
            txt_errorpager.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void uiFinish(OFNetMessage msg) {
        super.uiFinish(msg);
    }

    public void onClick4S(View view) {
        Intent intent = new Intent(this, ActivityInfoDetailsActivity.class);
        startActivity(intent);
    }

    public void onClickPosition(View view) {
        // The map needs a default car. IsUserHasCar shows a toast when there is none.
        if (IsUserHasCar()) {
            Intent intent = new Intent(this, CarFormeMapActivity.class);
            startActivity(intent);
        }
    }

    public void onClickChatNet(View view) {
        // Demo accounts get a prompt to log in instead of chat. Accepting it finishes this screen.
        if (!Constants.DEMONAME.equalsIgnoreCase(mConfig.userName)) {
            Intent intent = new Intent(this, CarNetMainActivity.class);
            startActivity(intent);
        } else {
            showDemoDialog();
        }
    }

    private void showDemoDialog() {
        OFAlertDialog dialog = new OFAlertDialog(this);
        dialog.setTitles(R.string.notice);
        dialog.setMessage(R.string.show_register_carnet);
        dialog.setPositiveButtonListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(HomePageActivity.this, LoginActivity.class);
                startActivity(intent);
                HomePageActivity.this.finish();
            }
        });
        dialog.show();
    }

    private void showInsureDialog() {
        OFAlertDialog dialog = new OFAlertDialog(this);
        dialog.setTitles(R.string.notice);
        dialog.setMessage(R.string.sosnovehicle);
        dialog.setPositiveButtonListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(HomePageActivity.this, CarAddActivity.class);
                startActivity(intent);
            }
        });
        dialog.show();
    }

    public void onClickBox(View view) {
        Intent intent = new Intent(this, BoxActivityGroup.class);
        startActivity(intent);
    }

    public void onClickMsg(View view) {
        Intent intent = new Intent(this, MessageTypeActivity.class);
        startActivity(intent);
    }

    public void onClickRescue(View view) {
        AndroidUtils.startDial(this, SOS_phone);
    }

    public void onClickDriver(View view) {
        // The driver service number comes from the current car. Without one, a toast is shown
        // instead.
        if (curCarInfo == null || TextUtils.isEmpty(curCarInfo.designateDriverPhone)) {
            Toast.makeText(this, "服务商暂未开通代驾服务", Toast.LENGTH_SHORT).show();
        } else {
            AndroidUtils.startDial(this, curCarInfo.designateDriverPhone);
        }
    }

    public void onClickInsure(View view) {
        AndroidUtils.startDial(this, SOS_phone);
    }

    @Override
    public void actionCarItem(CarInfo car) {
        curCarInfo = car;
        carChange(car);

    }

    private void setLpnoIdName() {
        if (curCarInfo != null) {
            String ln = String.format(this.getString(R.string.carlpno), curCarInfo.lpno);
            if (!TextUtils.isEmpty(curCarInfo.idName)) {
                String idna = String.format(this.getString(R.string.caridname), curCarInfo.idName);
            }
        }
    }

    private void showLpnoImage() {
        if (curCarInfo != null) {
            // The image URL is the configured base plus the car's picture name. Without a car, an
            // empty URI is passed so the previous car's image is not kept.
            ImageLoader.getInstance().displayImage(MyApplication.getInitPref().vehicle_picUrl + curCarInfo.picture, vUserCarMark, options);
        } else {
            ImageLoader.getInstance().displayImage("", vUserCarMark, options);

        }

    }

    /**
     * Shows "--" and zero progress for both scores until new data arrives. The exam, the driving
     * score and the carousel are re-requested here.
     */
    private void carChange(CarInfo car) {
        showProgressHUD("", "getLastVehicleExamV1");
        getNews();
        getLastVehicleExam();
        queryVehBehaviorScore();
        vCarConditionSroce.setText(NODATA);

        mHoloCircularProgressBar.setProgress(0f);
        mHoloCircularProgressBarDriver.setProgress(0f);

        driverSroce.setText(NODATA);
        setLpnoIdName();
        showLpnoImage();
    }

    /**
     * Maps a numeric weather code to an icon. A non-numeric code returns the transparent color
     * resource. Codes 29–31 and any unlisted number get the same icon as codes 2 and 18.
     */
    public int getWeatherImageNameHL(String weatherName) {
        int imageId = R.color.trans;
        try {
            int wnum = Integer.parseInt(weatherName);
            switch (wnum) {
            case 0:
                imageId = R.drawable.cxz_weather_sunny;
                break;
            case 1:
                imageId = R.drawable.cxz_weather_cloudy;
                break;
            case 2:
            case 18:
                imageId = R.drawable.cxz_weather_yin;
                break;
            case 21:
            case 22:
            case 23:
            case 24:
            case 25:
            case 3:
            case 6:
            case 7:
            case 8:
            case 9:

                imageId = R.drawable.cxz_weather_light_rain;
                break;
            case 4:
                imageId = R.drawable.cxz_weather_rainstorm;
                break;
            case 5:
                imageId = R.drawable.cxz_weather_thunderstorm;
                break;
            case 10:
            case 11:
                imageId = R.drawable.cxz_weather_moderate_rain;
                break;
            case 12:
                imageId = R.drawable.cxz_weather_heavy_rain;
                break;
            case 13:
            case 14:
            case 15:
            case 16:
            case 17:
                imageId = R.drawable.cxz_weather_zsnow;
                break;
            case 19:
                imageId = R.drawable.cxz_weather_snow;
                break;
            case 20:
                imageId = R.drawable.cxz_weather_snow;
                break;
            case 26:
            case 27:
            case 28:
                imageId = R.drawable.cxz_weather_dsnow;
                break;
            case 29:
            case 30:
            case 31:
            default:
                imageId = R.drawable.cxz_weather_yin;
            }
        } catch (NumberFormatException e) {
        }
        return imageId;
    }

    /**
     * Turns a score string into stars. It must be "--" or an integer string, because parseInt
     * rejects decimals. For scoreType 0, the overall score gets 2 stars up to 60, 3 for 61–75, 4 for
     * 76–90 and 5 above, never fewer than 2. For scoreType 1, the driving score gets one star per 20
     * points in 1–100, and 0 or out-of-range values get none. For example, 70 gives 3 overall
     * stars but 4 driving stars.
     */
    private void setStar(String score, int scoreType) {
        if (!NODATA.equals(score)) {
            int sc = Integer.parseInt(score);
            if (scoreType == 0) {
                if (sc <= 60) {// 综合评分60分以下为2颗星
                    setStars(2, scoreType);
                } else if (60 < sc && sc <= 75) {
                    setStars(3, scoreType);
                } else if (sc <= 90 && sc > 75) {
                    setStars(4, scoreType);
                } else {
                    setStars(5, scoreType);
                }
            } else {
                if (sc > 0 && sc <= 20) {
                    setStars(1, scoreType);

                } else if (sc > 20 && sc <= 40) {
                    setStars(2, scoreType);
                } else if (sc > 40 && sc <= 60) {
                    setStars(3, scoreType);
                } else if (sc > 60 && sc <= 80) {
                    setStars(4, scoreType);
                } else if (sc > 80 && sc <= 100) {
                    setStars(5, scoreType);
                } else {
                    setStars(0, scoreType);
                }
            }
        } else {
            setStars(0, scoreType);
        }
    }

    /**
     * Both star arrays hold exactly five views. The first num are colored and the rest gray.
     */
    private void setStars(int num, int scoreType) {
        if (scoreType == 0) {
            for (int i = 0; i < 5; i++) {// 综合评分星级：前num个为红色，其余为灰色
                if (i < num) {
                    vImages[i].setBackgroundResource(R.drawable.icon_redstar);
                } else {
                    vImages[i].setBackgroundResource(R.drawable.icon_graystar);
                }
            }
        } else {
            for (int i = 0; i < 5; i++) {// 驾驶评分星级：前num个为蓝色，其余为灰色
                if (i < num) {
                    vDriverImages[i].setBackgroundResource(R.drawable.icon_bluestar);
                } else {
                    vDriverImages[i].setBackgroundResource(R.drawable.icon_graystar);
                }
            }
        }

    }

    /**
     * Moves one element to the front. For example, [a, b, c] with position 2 becomes [c, a, b].
     * The position must be within the list.
     */
    public <T> void changeObjectFromListToFrist(int position, ArrayList<T> list) {
        T objects = list.get(position);
        list.remove(position);
        list.add(0, objects);
    }

    @Override
    public void cityChange(String city) {
        // A new city reloads the city-dependent first-page data.
        mCityName = city;
        firstPageData();
    }

    public boolean IsUserHasCar() {
        boolean hasCar = true;
        if (MyApplication.getDefaultCar() == null) {
            Toast.makeText(HomePageActivity.this, R.string.has_not_add_car, Toast.LENGTH_LONG).show();
            hasCar = false;
        }
        return hasCar;
    }

    /**
     * Cancels any pending car-list request first, so only one request with that name is in flight.
     */
    @Override
    public void onClick() {
        cancelNet("availableObjList");
        String param = PackagePostData.availableObjList();
        netPost("availableObjList", param, AvailableObjListBean.class);
    }

    /**
     * The first back press only arms a 2000 ms window and is reported as unhandled. A second press
     * within that window exits the whole app.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        boolean onKeyUp = true;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (doubleBackToExit) {
                ActivityStack.getActivityManager().AppExit();
            } else {
                doubleBackToExit = true;
                Toast.makeText(this, getString(R.string.double_back_exit), Toast.LENGTH_SHORT).show();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        doubleBackToExit = false;
                    }
                }, 2 * 1000);
                onKeyUp = false;
            }
        } else {
            onKeyUp = super.onKeyUp(keyCode, event);
        }
        return onKeyUp;
    }

    /**
     * Both child screens are started with request code 0, so any RESULT_OK carrying a non-empty
     * "examScore" updates the overall score and stars.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (resultCode) {
        case RESULT_OK:
            if (!AndroidUtils.isStringEmpty(data.getStringExtra("examScore"))) {
                examScore = data.getStringExtra("examScore");
                vCarConditionSroce.setText(examScore);
                mHoloCircularProgressBar.setProgress(Float.parseFloat(examScore) / 100);
                setStar(examScore, 0);
            }
            break;
        case RESULT_CANCELED:
            break;
        default:
            break;
        }
    }

    private class HomeImagePager extends FragmentStatePagerAdapter {

        ArrayList<CmsCarouselFigureBean.FigureData> mData = new ArrayList<CmsCarouselFigureBean.FigureData>();

        public HomeImagePager(FragmentManager fm) {
            super(fm);
        }

        /**
         * Replaces the list reference. The caller must call notifyDataSetChanged afterwards.
         */
        public void setData(ArrayList<CmsCarouselFigureBean.FigureData> data) {
            this.mData = data;
        }

        /**
         * Returns the item's current index in mData, or POSITION_NONE when setData has replaced
         * the list and the item is gone, so ViewPager drops that page. The adapter's default keeps
         * old pages, which would leave stale carousel slides. The match uses the item's equals.
         */
        @Override
        public int getItemPosition(Object item) {
            ViewFragment fragment = (ViewFragment) item;
            int position = mData.indexOf(fragment.getNewInfo());
            if (position >= 0) {
                return position;
            } else {
                return POSITION_NONE;
            }
        }

        @Override
        public Fragment getItem(int pos) {
            return new ViewFragment().info(mData.get(pos));

        }

        @Override
        public int getCount() {
            // getCount also writes the outer count field as a side effect. onCreate reads count
            // before the adapter is set, so setOffscreenPageLimit gets 0 there, and ViewPager
            // raises any value below 1 to its default of 1.
            count = mData.size();
            return mData.size();
        }
    }

    public static class ViewFragment extends Fragment {

        CmsCarouselFigureBean.FigureData newInfo;

        private TextView titleView;
        private ImageView imageView;
        /**
         * Shared by every carousel page and cached both in memory and on disk.
         */
        private static DisplayImageOptions mBrandImgOptions = new DisplayImageOptions.Builder().cacheInMemory().cacheOnDisc().build();

        public CmsCarouselFigureBean.FigureData getNewInfo() {
            return newInfo;
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // The framework re-creates this fragment through the no-arg constructor and never
            // calls info() again. Without this restore, newInfo would be null and sync() would
            // fail.
            if (newInfo == null && savedInstanceState != null && savedInstanceState.containsKey("newInfo")) {
                newInfo = (CmsCarouselFigureBean.FigureData) savedInstanceState.getSerializable("newInfo");
            }
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View view = inflater.inflate(R.layout.homepageritem, null);
            imageView = (ImageView) view.findViewById(R.id.pagerimage);
            titleView = (TextView) view.findViewById(R.id.pagertitle);
            sync();
            return view;
        }

        public ViewFragment info(CmsCarouselFigureBean.FigureData newInfo) {
            this.newInfo = newInfo;
            return this;
        }

        @Override
        public void onSaveInstanceState(Bundle outState) {
            // Stores the item so onCreate can restore it after re-creation. FigureData must
            // therefore be Serializable.
            outState.putSerializable("newInfo", newInfo);
            super.onSaveInstanceState(outState);
        }

        private void sync() {
            ImageLoader.getInstance().displayImage(newInfo.largeImgUrl, imageView, mBrandImgOptions);
            titleView.setText(newInfo.infoTitle);
            imageView.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), ActivityInfoDetailsActivity.class);
                    intent.putExtra("newsId", newInfo.infoId);
                    intent.putExtra("menuId", newInfo.infoTypeId);
                    startActivity(intent);
                }
            });

        }
    }

    private class MyMsgReciver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            Logs.d(TAG, "onReceive isShowMessageCount----");
            HomePageActivity.this.isShowMessageCount();
        }

    }

    private class RereshMyCarsReciver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            Logs.d(TAG, "onReceive RereshMyCarsReciver----");
            getMyCar();
        }

    }

    private class ChatObserver extends ContentObserver {
        public ChatObserver() {
            // The Handler is created on the thread building the activity, so onChange runs on the
            // main thread and can touch views.
            super(new Handler());
        }

        @Override
        public void onChange(boolean selfChange) {
            isShowIMcount();
        }
    }

    /**
     * A changed checked condition reloads only the driving score.
     */
    public void onEventMainThread(UpdateCheckedConditionEvent event) {
        queryVehBehaviorScore();
    }
}
