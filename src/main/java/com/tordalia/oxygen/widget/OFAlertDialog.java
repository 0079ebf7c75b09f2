/*
 * Builds a dialog from one fixed layout whose title and message start hidden. The setters fill
 * text and show a part only when it has content. The OK and Cancel handlers each run the optional
 * listener and then dismiss. getOkButton and getCustomView let callers read input and change the
 * button from inside their listener.
 */
package com.tordalia.oxygen.widget;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.ixmerio.xfinder4personal.picc.R;

/**
 * Generic alert dialog: title, message (or custom View), OK/Cancel buttons.
 * A button click calls the listener first, then dismisses; stays shown if the listener disabled the OK button.
 */
public class OFAlertDialog extends Dialog {
	private TextView vTitle, vMessage;
	private ViewGroup vCustom;
	private View mCustomView;
	private Button vOk, vCancel;
	private View.OnClickListener mPositiveListener, mNegativeListener;

	public OFAlertDialog(Context context) {
		super(context, R.style.OFDialog);
		setContentView(R.layout.of_alert_dialog);
		vTitle = (TextView) findViewById(R.id.of_alert_title);
		vMessage = (TextView) findViewById(R.id.of_alert_message);
		vCustom = (ViewGroup) findViewById(R.id.of_alert_custom);
		vOk = (Button) findViewById(R.id.alert_dialog_OkBtn);
		vCancel = (Button) findViewById(R.id.alert_dialog_CancelBtn);
		// Hidden until a non-empty text is set, so an unset title or message takes no room.
		vTitle.setVisibility(View.GONE);
		vMessage.setVisibility(View.GONE);
		vOk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mPositiveListener != null)
					mPositiveListener.onClick(v);
				// Checked after the listener, so it sees what the listener set; a button disabled
				// before the click would not receive the click at all.
				if (vOk.isEnabled())
					dismiss();
			}
		});
		vCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mNegativeListener != null)
					mNegativeListener.onClick(v);
				// Cancel always dismisses, whatever its listener did.
				dismiss();
			}
		});
	}

	public void setTitles(int resId) {
		setTitles(getContext().getString(resId));
	}

	public void setTitles(String title) {
		vTitle.setText(title);
		// Empty or null text hides the view instead of leaving a blank line.
		vTitle.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
	}

	public void setMessage(int resId) {
		setMessage(getContext().getString(resId));
	}

	public void setMessage(String message) {
		vMessage.setText(message);
		vMessage.setVisibility(TextUtils.isEmpty(message) ? View.GONE : View.VISIBLE);
	}

	/** Replaces the content area with a layout */
	public void setCustomView(int layoutId) {
		// Any earlier custom view is removed first, so only the latest one stays.
		vCustom.removeAllViews();
		// Inflated against the container without attaching, so the layout root's own layout
		// parameters apply; it is then added exactly once.
		mCustomView = LayoutInflater.from(getContext()).inflate(layoutId, vCustom, false);
		vCustom.addView(mCustomView);
		vCustom.setVisibility(View.VISIBLE);
	}

	public View getCustomView() {
		return mCustomView;
	}

	public Button getOkButton() {
		return vOk;
	}

	public void setPositiveButton(String text) {
		// Empty text hides OK as well.
		setButton(vOk, text);
	}

	public void setPositiveButtonListener(View.OnClickListener l) {
		mPositiveListener = l;
	}

	/** null or "" hides the Cancel button */
	public void setNegativeButton(String text) {
		setButton(vCancel, text);
	}

	/**
	 * Sets text and listener together; empty text hides the button but the listener is still kept.
	 */
	public void setNegativeButton(int resId, View.OnClickListener l) {
		setNegativeButton(getContext().getString(resId));
		mNegativeListener = l;
	}

	public void setNegativeButtonListener(View.OnClickListener l) {
		mNegativeListener = l;
	}

	private void setButton(Button btn, String text) {
		if (TextUtils.isEmpty(text)) {
			btn.setVisibility(View.GONE);
		} else {
			btn.setText(text);
			btn.setVisibility(View.VISIBLE);
		}
	}
}
