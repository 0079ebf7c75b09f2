package com.tordalia.app.ui.activity;

import android.os.Bundle;
import android.view.View;

import com.ixmerio.xfinder4personal.picc.R;
import com.tordalia.app.MyApplication;

/**
 * 品牌资讯: ActivityInfoActivity 的菜单组 "1"(营销活动为 "2").
 */
public class BrandsNewsAcitvity extends ActivityInfoActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitles(R.string.brandsnews_title);
		findViewById(R.id.searchbarview).setVisibility(View.GONE);
		getMarketingActivity(MyApplication.getDefaultCar() != null ? MyApplication.getDefaultCar().authId : "", "");
	}

	@Override
	public String getMenuGroupId() {
		return "1";
	}
}
