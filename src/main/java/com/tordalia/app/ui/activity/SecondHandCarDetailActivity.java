/*
 * Loads one used car by the "recUid" extra and fills a picture pager, the name, the price and a
 * tab area from the reply. onCreate wires the pager, its circle indicator and the tab group, then
 * posts getSecondhandVehicleInfo. uiSuccess stores the reply in mBean and only then builds the
 * first tab page. showTab is the one place that swaps pages, and it does nothing while mBean or
 * its detail is missing, so tab taps before the reply are ignored.
 */
package com.tordalia.app.ui.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.ixmerio.xfinder4personal.picc.R;
import com.tordalia.app.adapter.CarImagePager;
import com.tordalia.app.bean.SecondHandCarBean;
import com.tordalia.app.net.OFNetMessage;
import com.tordalia.app.net.PackagePostData;
import com.tordalia.app.ui.base.BaseActivtiy;
import com.tordalia.app.ui.fragment.MerchantDescribeFragment;
import com.tordalia.app.ui.fragment.SecondHandCarDetailFragment;
import com.tordalia.app.ui.fragment.VehicleDescribeFragment;
import com.tordalia.app.utils.SecondHandCarData;
import com.tordalia.oxygen.xthird.viewpage.CirclePageIndicator;

import java.util.Arrays;

/**
 * Used car details (extra "recUid"): after loading the car, shows the pictures, then three pages: basic info, description, dealer info.
 * Each page reads getSecondHandCarData() and finds its own views by id in this screen, so only one page is placed at a time.
 */
public class SecondHandCarDetailActivity extends BaseActivtiy implements SecondHandCarData {
	/**
	 * Null until getSecondhandVehicleInfo succeeds; the pages read it through
	 * getSecondHandCarData, and showTab creates them only after it is set.
	 */
	private SecondHandCarBean mBean;
	private RadioGroup rg_tabs;
	private ViewPager mViewPager;
	private CarImagePager carImagePager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.secondhandcar_detail);
		setTitles(R.string.secondcard_title);
		mActionBar.hideCar();
		mViewPager = (ViewPager) findView(R.id.secondcarpager);
		// The adapter is kept in carImagePager so the reply can append picture URLs to its data
		// list later.
		mViewPager.setAdapter(carImagePager = new CarImagePager(this));
		((CirclePageIndicator) findView(R.id.indicator)).setViewPager(mViewPager);
		rg_tabs = (RadioGroup) findView(R.id.rg_tabs);
		rg_tabs.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				showTab(checkedId);
			}
		});

		showProgressHUD("", "getSecondhandVehicleInfo");
		String params = PackagePostData.getSecondhandVehicleInfo(getIntent().getStringExtra("recUid"));
		netPost("getSecondhandVehicleInfo", params, SecondHandCarBean.class);
	}

	/**
	 * Builds a new page for the checked tab each time and replaces whatever sits in sh_content;
	 * any id other than rb_describe or rb_merchant, including -1 when nothing is checked, gives
	 * the basic info page.
	 */
	private void showTab(int checkedId) {
		if (mBean == null || mBean.detail == null) {
			return;
		}
		Fragment f;
		if (checkedId == R.id.rb_describe) {
			f = VehicleDescribeFragment.newInstance();
		} else if (checkedId == R.id.rb_merchant) {
			f = MerchantDescribeFragment.newInstance();
		} else {
			f = SecondHandCarDetailFragment.newInstance();
		}
		// commitAllowingStateLoss lets the swap run when the reply arrives after the activity
		// state was saved, where commit would throw IllegalStateException.
		getSupportFragmentManager().beginTransaction().replace(R.id.sh_content, f).commitAllowingStateLoss();
	}

	@Override
	public SecondHandCarBean getSecondHandCarData() {
		return mBean;
	}

	@Override
	public void uiSuccess(OFNetMessage msg) {
		super.uiSuccess(msg);
		if ("getSecondhandVehicleInfo".equals(msg.threadName)) {
			mBean = (SecondHandCarBean) msg.responsebean;
			if (mBean.detail != null) {
				((TextView) findView(R.id.tv_product)).setText(mBean.detail.productName);
				// The URLs are appended, not replaced, so a second successful reply adds its
				// pictures after the first ones.
				carImagePager.getData().addAll(Arrays.asList(mBean.detail.picUrl));
				carImagePager.notifyDataSetChanged();
				((TextView) findView(R.id.tv_price)).setText(getString(R.string.scr_price_wan, mBean.detail.price == null ? "--" : mBean.detail.price));
			}
			// Called even when detail is null; showTab then returns at once and no page is shown.
			showTab(rg_tabs.getCheckedRadioButtonId());
		}
	}
}
