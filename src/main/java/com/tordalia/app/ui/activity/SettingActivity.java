/*
 * Settings screen that sends five rows to their screens and builds one reminder switch per service
 * attribute of the default car. onCreate wires the clicks and calls getRemind, which posts
 * getMsgRemind only when a default car exists. Its reply reaches showRemind, which rebuilds
 * vRemind from scratch. Toggling a switch posts switchMsgRemind for that one attribute; if the
 * server rejects it, uiError fetches the reminders again, so the rebuilt switches show the stored
 * state.
 */
package com.tordalia.app.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixmerio.xfinder4personal.picc.R;
import com.tordalia.app.MyApplication;
import com.tordalia.app.bean.CarInfo;
import com.tordalia.app.bean.GetMsgRemindBean;
import com.tordalia.app.net.OFNetMessage;
import com.tordalia.app.net.PackagePostData;
import com.tordalia.app.ui.base.BaseActivtiy;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Settings: vehicle management, cars granted to me, designated driver, message reminders of the default vehicle (switches),
 * feedback, about.
 */
public class SettingActivity extends BaseActivtiy implements View.OnClickListener {
	/**
	 * Container whose children are all replaced on every getMsgRemind reply.
	 */
	private LinearLayout vRemind;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting);
		setTitles(R.string.scr_setting_title);
		for (int id : new int[] { R.id.setting_mycars, R.id.setting_granted, R.id.setting_driver, R.id.setting_feedback, R.id.setting_about })
			findView(id).setOnClickListener(this);
		vRemind = (LinearLayout) findView(R.id.setting_remind);
		getRemind();
	}

	private void getRemind() {
		CarInfo car = MyApplication.getDefaultCar();
		// Without a default car nothing is requested and vRemind keeps the children from the
		// layout.
		if (car != null)
			netPost("getMsgRemind", PackagePostData.getMsgRemind(car.objId), GetMsgRemindBean.class);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// Any id other than the first four opens AboutActivity, so a row added to the click list
		// also needs its own case here.
		Class<?> screen = id == R.id.setting_mycars ? CarBindActivity.class : id == R.id.setting_granted ? CarIngrantedListActivity.class
				: id == R.id.setting_driver ? CardriverActivity.class : id == R.id.setting_feedback ? ComplaintActivity.class : AboutActivity.class;
		Intent intent = new Intent(this, screen);
		if (id == R.id.setting_feedback)
			intent.putExtra(ComplaintActivity.COMPLAINT, "1");// the feedback on the app
		startActivity(intent);
	}

	@Override
	public void uiSuccess(OFNetMessage msg) {
		if ("getMsgRemind".equals(msg.threadName))
			showRemind(((GetMsgRemindBean) msg.responsebean).detail);
	}

	@Override
	public void uiError(OFNetMessage msg) {
		super.uiError(msg);
		// switch failed: show the server's state again
		if ("switchMsgRemind".equals(msg.threadName))
			getRemind();
	}

	/** One switch per reminder; a car without a contract only shows a note */
	private void showRemind(GetMsgRemindBean.Detail remind) {
		vRemind.removeAllViews();
		// A car counts as having a contract only when existsContract is exactly "1"; a null
		// serviceAttrList shows the same note.
		if (!"1".equals(remind.existsContract) || remind.serviceAttrList == null) {
			TextView note = new TextView(this);
			note.setText(R.string.remind_no_contract);
			vRemind.addView(note);
			return;
		}
		for (final GetMsgRemindBean.ServiceAttr attr : remind.serviceAttrList) {
			CheckBox box = new CheckBox(this);
			box.setText(attr.attributeName);
			// The state is set before the listener is attached, so building the list sends no
			// switchMsgRemind requests.
			box.setChecked("1".equals(attr.attributeValue));
			box.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton button, boolean checked) {
					switchRemind(attr, checked);
				}
			});
			vRemind.addView(box);
		}
	}

	private void switchRemind(GetMsgRemindBean.ServiceAttr attr, boolean on) {
		try {
			// Each request carries a one-item array for the toggled attribute only. Example:
			// switching a reminder off sends its serviceId, its attributeName and attributeValue
			// "0".
			JSONObject item = new JSONObject().put("serviceId", attr.serviceId).put("attributeName", attr.attributeName)
					.put("attributeValue", on ? "1" : "0");
			// No bean class is given and uiSuccess has no case for this request; only a rejection
			// matters, and uiError handles it.
			netPost("switchMsgRemind", PackagePostData.switchMsgRemind(MyApplication.getDefaultCar().objId, new JSONArray().put(item)), null);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
