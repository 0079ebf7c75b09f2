/*
 * A modal progress dialog with an optional message, built and shown in one step by the static show
 * method. The tag is stored alongside so callers can later tell which request a given HUD belongs
 * to.
 */
package com.tordalia.oxygen.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.ixmerio.xfinder4personal.picc.R;

/**
 * Progress indicator during network requests; tag is the request name.
 */
public class OFProgressHUD extends Dialog {
	private String mTag;
	private TextView vMessage;

	public OFProgressHUD(Context context) {
		super(context, R.style.OFProgressHUD);
		setContentView(R.layout.of_progress_hud);
		vMessage = (TextView) findViewById(R.id.of_hud_message);
	}

	public static OFProgressHUD show(Context context, CharSequence message, String tag, boolean cancelable,
			DialogInterface.OnCancelListener cancelListener) {
		OFProgressHUD hud = new OFProgressHUD(context);
		hud.mTag = tag;
		hud.setMessage(message);
		hud.setCancelable(cancelable);
		// A touch outside never cancels; only back does, when cancelable is true, and it then runs
		// cancelListener.
		hud.setCanceledOnTouchOutside(false);
		hud.setOnCancelListener(cancelListener);
		hud.show();
		return hud;
	}

	public void setMessage(CharSequence message) {
		vMessage.setText(message);
		// An empty message hides the text so only the indicator remains.
		vMessage.setVisibility(TextUtils.isEmpty(message) ? View.GONE : View.VISIBLE);
	}

	public String getTag() {
		return mTag;
	}
}
