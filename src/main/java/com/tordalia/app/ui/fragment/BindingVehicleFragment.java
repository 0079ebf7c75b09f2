/*
 * Collects a device number, typed or read with the zxing scanner, and then sends two requests one
 * after the other through BaseFragment.netPost. Each reply is matched in uiSuccess by its thread
 * name. The car's objId, plate and user id come from the hosting activity through ParameterData,
 * so this page depends on the vehicle page having stored them there first. Every way out ends by
 * finishing the hosting activity.
 */
package com.tordalia.app.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import com.google.zxing.client.android.CaptureActivity;
import com.ixmerio.xfinder4personal.picc.R;
import com.tordalia.app.MyApplication;
import com.tordalia.app.net.OFNetMessage;
import com.tordalia.app.net.PackagePostData;
import com.tordalia.app.ui.activity.HomePageActivity;
import com.tordalia.app.ui.base.BaseFragment;
import com.tordalia.app.utils.CheckUtil;
import com.tordalia.app.utils.ParameterData;
import com.tordalia.oxygen.widget.OFAlertDialog;

/**
 * Signup step 3: binds a device (typed or scanned device number) to the car added in step 2. First checks with validateDevice;
 * with a notice (alertMess), bindDeviceVehicle follows confirmation. A successful bind or tapping "Done" ends signup:
 * home page if logged in, otherwise back to login.
 */
public class BindingVehicleFragment extends BaseFragment {
	/**
	 * Request code of the scanner activity; onActivityResult accepts a result only when this code
	 * comes back.
	 */
	private static final int REQUEST_SCAN = 100;
	private EditText et_device;
	/**
	 * The hosting activity seen as shared signup state; it is null until onActivityCreated, and
	 * the cast fails unless the activity implements ParameterData.
	 */
	private ParameterData host;

	public static BindingVehicleFragment newInstance() {
		return new BindingVehicleFragment();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.register_binding, container, false);
		et_device = (EditText) v.findViewById(R.id.et_device);
		v.findViewById(R.id.btn_scan).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				startActivityForResult(new Intent(getActivity(), CaptureActivity.class), REQUEST_SCAN);
			}
		});
		v.findViewById(R.id.btn_bind).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				hideKeyboard();
				validateDevice();
			}
		});
		v.findViewById(R.id.btn_done).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				done();
			}
		});
		return v;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Assigned here rather than in onCreateView, but only the click handlers read it, and they
		// run after the activity exists.
		host = (ParameterData) getActivity();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled scan or an empty result intent leaves the typed text as it was.
		if (requestCode == REQUEST_SCAN && resultCode == Activity.RESULT_OK && data != null) {
			et_device.setText(data.getStringExtra("SCAN_RESULT"));
		}
	}

	private void validateDevice() {
		// The car check comes first: without an objId from the vehicle step there is nothing to
		// bind, whatever the device field holds.
		if (CheckUtil.isStringEmpty(host.getObjId())) {
			Toast.makeText(getActivity(), R.string.has_not_add_car, Toast.LENGTH_SHORT).show();
		} else if (CheckUtil.isStringEmpty(et_device.getText().toString())) {
			Toast.makeText(getActivity(), R.string.scr_input_device, Toast.LENGTH_SHORT).show();
		} else {
			showProgressHUD("", "validateDevice");
			// The device number is trimmed before sending; the empty check above looks at the
			// untrimmed text.
			String params = PackagePostData.validateDevice("", et_device.getText().toString().trim(), host.getObjId(), host.getLpno());
			netPost("validateDevice", params, null);
		}
	}

	/**
	 * Reached only from uiSuccess, either at once or after the notice dialog is confirmed; it
	 * reads the device field again at that moment.
	 */
	private void bind() {
		showProgressHUD("", "bindDeviceVehicle");
		String params = PackagePostData.bindDeviceVehicle(et_device.getText().toString().trim(), host.getObjId(), host.getUserId_2());
		netPost("bindDeviceVehicle", params, null);
	}

	/** Ends signup */
	private void done() {
		Activity activity = getActivity();
		String user = host.getUserName();
		// The home page opens only when the signup account equals the username stored in
		// preferences, that is, when that account is the one logged in; in both cases the activity
		// then finishes.
		if (user != null && user.equals(MyApplication.getPref().username)) {
			startActivity(new Intent(activity, HomePageActivity.class));
		}
		activity.finish();
	}

	@Override
	public void uiSuccess(OFNetMessage msg) {
		if ("validateDevice".equals(msg.threadName)) {
			// A missing rjson or detail counts as no notice, so the bind then goes ahead without
			// asking.
			String alertMess = msg.rjson != null && msg.rjson.detail != null ? msg.rjson.detail.optString("alertMess") : "";
			if (CheckUtil.isStringEmpty(alertMess)) {
				bind();
			} else {
				final OFAlertDialog dialog = new OFAlertDialog(getActivity());
				dialog.setTitles(R.string.remind);
				dialog.setMessage(alertMess);
				// Only the positive button continues to bind; closing the dialog any other way
				// leaves the device unbound.
				dialog.setPositiveButtonListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
						bind();
					}
				});
				dialog.show();
			}
		} else if ("bindDeviceVehicle".equals(msg.threadName)) {
			Toast.makeText(getActivity(), R.string.bindSuss, Toast.LENGTH_SHORT).show();
			// A successful bind ends signup at once, just as the "Done" button does.
			done();
		}
	}
}
