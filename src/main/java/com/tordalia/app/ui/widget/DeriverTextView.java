package com.tordalia.app.ui.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Text view for one driving figure: shows the value, or "--" when there is none.
 */
public class DeriverTextView extends TextView {

	public static final String NODATA = "--";

	public DeriverTextView(Context context) {
		super(context);
	}

	public DeriverTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setValue(String value) {
		setText(TextUtils.isEmpty(value) ? NODATA : value);
	}
}
