/*
 * Reuses the activity-info screen to list brand news. It sets its own title and hides the search
 * bar, then requests with the default vehicle's authId, or with an empty string when there is no
 * default vehicle.
 */
package com.tordalia.app.ui.activity;

import android.os.Bundle;
import android.view.View;

import com.ixmerio.xfinder4personal.picc.R;
import com.tordalia.app.MyApplication;

/**
 * Brand news: menu group "1" of ActivityInfoActivity (marketing events are "2").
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
