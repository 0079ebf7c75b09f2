package com.tordalia.client.ui.activity;

import android.os.Bundle;

import com.ixmerio.xfinder4personal.picc.R;
import com.tordalia.app.ui.base.BaseActivtiy;
import com.tordalia.client.ui.fragment.MainNearByFragment;

/**
 * Hosts MainNearByFragment in the content container, whose id comes from the com.tordalia.oxygen
 * resources.
 */
public class MainNearbyActivity extends BaseActivtiy {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.base_chat_fragment_layout);
		// after a restore the fragment manager has brought the list back itself
		if (savedInstanceState == null)
			getSupportFragmentManager().beginTransaction()
					.add(com.tordalia.oxygen.R.id.content, new MainNearByFragment()).commit();
	}
}
