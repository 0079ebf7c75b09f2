/*
 * Runs a three-step registration flow (account, vehicle info, vehicle binding) as pages of a view
 * pager that the user cannot swipe between. The page to open first comes from the "pagerItem"
 * extra, and each page change sets the matching title. The activity also holds the values the
 * steps share, exposed through the ParameterData getters and setters, so a fragment can set a
 * value that a later page reads back. The login state is kept in a static field, so it outlives
 * this instance and is shared by every instance.
 */
package com.tordalia.app.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;

import com.ixmerio.xfinder4personal.picc.R;
import com.tordalia.app.MyApplication;
import com.tordalia.app.bean.RegisterBean;
import com.tordalia.app.net.OFNetMessage;
import com.tordalia.app.ui.base.BaseActivtiy;
import com.tordalia.app.ui.base.BaseFragment;
import com.tordalia.app.ui.fragment.BindingVehicleFragment;
import com.tordalia.app.ui.fragment.RegisterFragment;
import com.tordalia.app.ui.fragment.VehicleInfoFragment;
import com.tordalia.app.ui.widget.CustomViewPager;
import com.tordalia.app.utils.CheckUtil;
import com.tordalia.app.utils.ParameterData;

public class RegisterActivity extends BaseActivtiy implements ParameterData {

	/**
	 * Start page read from the intent; it stays 0 (the registration page) when no extras are
	 * passed.
	 */
	int pagerItem = 0;
	public static final int REGISTER_PAGERITEM = 0;
	public static final int ADDVEHICLE_PAGERITEM = 1;
	public static final int BINDINGVEHICLE_PAGERITEM = 2;

	CustomViewPager pager;
	RgisterAdapter rgisterAdapter;
	private RegisterFragment registerFragment;
	private VehicleInfoFragment vehicleInfoFragment;
	private BindingVehicleFragment bindingVehicleFragment;
	String userId;// 用户id
	String userName;// 用户名
	String passWord;// 用户密码
	String objId;
	String storeId;// 门店id
	String storeName;// 门店名称
	RegisterBean registerBean;// 车辆信息车架号、发动机号
	String vin;
	/**
	 * Static, so a value set by one registration session is still seen by the next one; onCreate
	 * only overwrites it when a non-empty "login" extra arrives.
	 */
	public static String LOGIN = "";
	public static String LOGINACTIVITY = "LoginActivity";
	String lpno;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register_pager);
		setTitles(R.string.register_title);
		mActionBar.hideCar();
		// An empty or missing "login" extra leaves the previous static LOGIN value in place rather
		// than clearing it.
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			pagerItem = bundle.getInt("pagerItem");//向第几页跳转
			if (!CheckUtil.isStringEmpty(bundle.getString("login"))) {
				LOGIN = bundle.getString("login");
			}
		}
		rgisterAdapter = new RgisterAdapter(getSupportFragmentManager(), this);
		pager = (CustomViewPager) findViewById(R.id.pager);
		pager.setAdapter(rgisterAdapter);
		pager.setCurrentItem(pagerItem);// 跳转到那一页
		// Swiping is turned off, so pages change only when code calls setCurrentItem.
		pager.setPagingEnabled(false);
		pager.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Returning false leaves the touch unconsumed, so the pager and its children still
				// receive it.
				return false;
			}
		});
		pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int arg0) {
				// Titles follow the page constants 0, 1 and 2; any other index falls back to the
				// registration title.
				if (arg0 == 0) {
					setTitles(R.string.register_title);
				} else if (arg0 == 1) {
					setTitles(R.string.addvehicle_title);
				} else if (arg0 == 2) {
					setTitles(R.string.bindvehicle_title);
				} else {
					setTitles(R.string.register_title);
				}
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});

	}

	/**
	 * Creates the three step fragments by position and records each new instance in the activity's
	 * fields so the activity can reach it.
	 */
	private class RgisterAdapter extends FragmentPagerAdapter {
		FragmentManager fm;

		public RgisterAdapter(FragmentManager fm, Context context) {
			super(fm);
			this.fm = fm;
		}

		@Override
		public Fragment getItem(int pos) {

			if (pos == REGISTER_PAGERITEM) {
				registerFragment = RegisterFragment.newInstance();
				return registerFragment;
			} else if (pos == ADDVEHICLE_PAGERITEM) {
				vehicleInfoFragment = VehicleInfoFragment.newInstance();
				return vehicleInfoFragment;
			} else if (pos == BINDINGVEHICLE_PAGERITEM) {
				bindingVehicleFragment = BindingVehicleFragment.newInstance();
				return bindingVehicleFragment;
			}
			// Positions outside 0 to 2 also get a registration fragment.
			return registerFragment = RegisterFragment.newInstance();
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView((View) object);
		}

		@Override
		public int getItemPosition(Object object) {

			// POSITION_NONE makes the pager treat every page as changed whenever the adapter is
			// notified, so pages are rebuilt.
			return POSITION_NONE;
		}

		@Override
		public int getCount() {
			return 3;
		}

		// 按 FragmentPagerAdapter 生成的 tag 查找已添加的页面
		public Fragment getFragment(int pos) {
			// FragmentPagerAdapter tags each added fragment as "android:switcher:<pager id>:<item
			// id>", and the item id defaults to the position. This returns null for a page that
			// has not been added yet.
			return fm.findFragmentByTag("android:switcher:" + R.id.pager + ":" + pos);
		}
	}

	@Override
	public void uiSuccess(OFNetMessage msg) {
		// Takes the register response, stores the whole bean and its VIN for the pages to read,
		// and then refreshes the vehicle-info fragment reference from the fragment manager.
		RegisterBean registerBean = (RegisterBean) msg.responsebean;
		setRegisterBean(registerBean);
		String vincode = registerBean.detail.register.vin;
		setVin(vincode);
		vehicleInfoFragment = (VehicleInfoFragment) rgisterAdapter.getFragment(ADDVEHICLE_PAGERITEM);
	}

	@Override
	public void uiError(OFNetMessage msg) {

	}

	@Override
	public void uiFailure(OFNetMessage msg) {

	}

	@Override
	public void setUserId(String userId) {
		this.userId = userId;
	}

	@Override
	public String getUserId_2() {
		// When no user id has been set, falls back to the id saved in the app preferences and
		// keeps it in the field for later calls.
		if (CheckUtil.isStringEmpty(userId))
			userId = MyApplication.getPref().userId;
		return userId;
	}

	@Override
	public void setUserName(String userName) {
		this.userName = userName;
	}

	@Override
	public String getUserName() {
		CheckUtil.isStringEmpty(userName);
		return userName;
	}

	@Override
	public void setPassWord(String passWord) {
		this.passWord = passWord;
	}

	@Override
	public String getPassWord() {
		CheckUtil.isStringEmpty(passWord);
		return passWord;
	}

	@Override
	public String getObjId() {
		CheckUtil.isStringEmpty(objId);
		return objId;
	}

	@Override
	public void setObjId(String id) {
		objId = id;
	}

	@Override
	public String getStoreId() {
		CheckUtil.isStringEmpty(storeId);
		return storeId;
	}

	@Override
	public void setStoreId(String id) {
		storeId = id;
	}

	@Override
	public String getStoreName() {
		return storeName;
	}

	@Override
	public void setStoreName(String name) {
		storeName = name;
	}

	@Override
	public RegisterBean getRegisterBean() {
		return registerBean;
	}

	@Override
	public void setRegisterBean(RegisterBean bean) {
		registerBean = bean;

	}

	@Override
	public String getVin() {
		return vin;
	}

	@Override
	public void setVin(String vin) {
		this.vin = vin;
	}

	@Override
	public String getLoginState() {
		// Reads the static value, so it reflects the latest set from any instance.
		return LOGIN;
	}

	@Override
	public void setLoginState(String login) {
		LOGIN = login;
	}

	@Override
	public String getLpno() {
		return lpno;
	}

	@Override
	public void setLpno(String lpno) {
		this.lpno = lpno;
	}

}
