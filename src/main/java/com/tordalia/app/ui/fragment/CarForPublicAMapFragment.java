package com.tordalia.app.ui.fragment;

import android.app.Activity;
import android.view.View;

import com.amap.api.maps.SupportMapFragment;
import com.ixmerio.xfinder4personal.picc.R;
import com.tordalia.client.ui.tab.CarNetMainActivity;
import com.tordalia.client.ui.tab.TabFragmentActivity;

/**
 * 车友页的"附近"地图. 标签页显示时, 标题栏右按钮"列表"换成附近车友列表(CarNetMainActivity.switchList).
 */
public class CarForPublicAMapFragment extends SupportMapFragment implements TabFragmentActivity.TabListener {

	@Override
	public void onTabStart(final Activity activity) {
		if (activity instanceof CarNetMainActivity) {
			((CarNetMainActivity) activity).getChatActionBar().setRightOnclickListener(R.string.list, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					((CarNetMainActivity) activity).switchList();
				}
			});
		}
	}

	@Override
	public void onTabStop() {
	}
}
