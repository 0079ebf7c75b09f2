/*
 * Runs the vehicle page of signup. The plate is required and the VIN is optional. If the account
 * being registered is not the one stored in preferences, it signs in first, and the signin reply
 * then starts addVehicle and a push-id sync side by side. The addVehicle reply writes the car's
 * objId, plate and VIN into the hosting activity through ParameterData and turns the pager to the
 * device page. Replies are told apart by their thread names in uiSuccess.
 */
package com.tordalia.app.ui.fragment;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import com.ixmerio.xfinder4personal.picc.R;
import com.tordalia.app.MyApplication;
import com.tordalia.app.bean.RegisterBean;
import com.tordalia.app.bean.SigninBean;
import com.tordalia.app.net.OFNetMessage;
import com.tordalia.app.net.PackagePostData;
import com.tordalia.app.ui.activity.LoginActivity;
import com.tordalia.app.ui.base.BaseFragment;
import com.tordalia.app.utils.CheckUtil;
import com.tordalia.app.utils.ParameterData;

/**
 * Signup step 2: adds a vehicle (plate, VIN). A newly registered account logs in first (requests need the account), then addVehicle;
 * on success passes the vehicle's objId, plate and VIN to RegisterActivity and goes to step 3 to bind a device. "Skip" ends signup.
 */
public class VehicleInfoFragment extends BaseFragment {
	private EditText et_lpno, et_vin;
	/**
	 * The hosting activity as shared signup state; the device page later reads the objId, plate
	 * and user id stored here.
	 */
	private ParameterData host;
	/**
	 * The activity's pager; page index 2 is the one shown after the vehicle is added.
	 */
	private ViewPager vp;

	public static VehicleInfoFragment newInstance() {
		return new VehicleInfoFragment();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.register_vehicle, container, false);
		et_lpno = (EditText) v.findViewById(R.id.et_lpno);
		et_vin = (EditText) v.findViewById(R.id.et_vin);
		v.findViewById(R.id.btn_next).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				hideKeyboard();
				next();
			}
		});
		v.findViewById(R.id.btn_skip).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				getActivity().finish();
			}
		});
		return v;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		host = (ParameterData) getActivity();
		vp = (ViewPager) getActivity().findViewById(R.id.pager);
	}

	private void next() {
		if (CheckUtil.isStringEmpty(et_lpno.getText().toString())) {
			Toast.makeText(getActivity(), R.string.input_lpno, Toast.LENGTH_SHORT).show();
		} else if (host.getUserName() != null && !host.getUserName().equals(MyApplication.getPref().username)) {
			showProgressHUD("", "signin");
			netPost("signin", PackagePostData.signin(host.getUserName(), host.getPassWord()), SigninBean.class);
		} else {
			addVehicle();
		}
	}

	/**
	 * Reads both fields again when it runs, so after sign-in it sends whatever the fields hold at
	 * that point.
	 */
	private void addVehicle() {
		String lpno = et_lpno.getText().toString().trim();
		String vin = et_vin.getText().toString().trim();
		showProgressHUD("", "addVehicle");
		// An empty store id is sent as an empty string; the owner is the user id held by the host.
		String params = PackagePostData.addVehicle(lpno, "", lpno, vin, "", "", CheckUtil.isStringEmpty(host.getStoreId()) ? "" : host.getStoreId(), "", "",
				host.getUserId_2(), "", "", "");
		netPost("addVehicle", params, RegisterBean.class);
	}

	@Override
	public void uiSuccess(OFNetMessage msg) {
		if ("signin".equals(msg.threadName)) {
			// parseLogin stores the login result first, so the push-id sync and addVehicle below
			// run as the new account.
			LoginActivity.parseLogin((SigninBean) msg.responsebean, getActivity(), host.getUserName(), host.getPassWord());
			// as LoginActivity does: sync the push id, then start the message alarm
			netPost("syncPushId", PackagePostData.syncPushId(MyApplication.getPref().userId, MyApplication.getPref().pushId, 0), null);
			// addVehicle starts without waiting for the push-id sync; the two replies come back
			// independently.
			addVehicle();
		} else if ("syncPushId".equals(msg.threadName)) {
			MyApplication.getApp(getActivity()).startMsgService();
		} else if ("addVehicle".equals(msg.threadName)) {
			RegisterBean bean = (RegisterBean) msg.responsebean;
			// The objId is kept only if the reply has detail; otherwise the device page finds no
			// objId and asks for a car first.
			if (bean.detail != null) {
				host.setObjId(bean.detail.objId);
			}
			// Plate and VIN are saved from the fields after the reply, trimmed as they were when
			// sent.
			host.setLpno(et_lpno.getText().toString().trim());
			host.setVin(et_vin.getText().toString().trim());
			Toast.makeText(getActivity(), R.string.addSucc, Toast.LENGTH_SHORT).show();
			vp.setCurrentItem(2);
		}
	}
}
