/*
 * Shows a second-hand car's free-text description, taken from the bean that the host activity
 * returns through SecondHandCarData. The host activity must implement that type, since it is cast
 * to it.
 */
package com.tordalia.app.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixmerio.xfinder4personal.picc.R;
import com.tordalia.app.bean.SecondHandCarBean;
import com.tordalia.app.ui.base.BaseFragment;
import com.tordalia.app.utils.SecondHandCarData;

public class VehicleDescribeFragment extends BaseFragment {

	private SecondHandCarData secondHandCarData;
	private SecondHandCarBean secondHandCarBean;
	private TextView tv_vehicledescribe;

	public VehicleDescribeFragment() {
	}

	public static VehicleDescribeFragment newInstance() {
		return new VehicleDescribeFragment();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.vehicledescribe, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// The text view is found in the activity's view tree. Without a bean, it keeps whatever
		// text the layout gives it.
		tv_vehicledescribe = (TextView) getActivity().findViewById(R.id.vehicledescribe);

		secondHandCarData = (SecondHandCarData) getActivity();
		secondHandCarBean = secondHandCarData.getSecondHandCarData();
		if (secondHandCarBean != null)
			tv_vehicledescribe.setText(secondHandCarBean.detail.vehicleDesc);
	}
}
