/*
 * Lays out an EditText and a "×" TextView in a horizontal row, and a text watcher shows the "×"
 * only while there is text. The layout's text and hint attributes are read from the AttributeSet
 * and passed to the inner EditText. The input methods set the inner field's input type and
 * filters.
 */
package com.tordalia.app.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Input box with a clear mark: an EditText and, while it holds text, a "×" that empties it.
 * getText() gives the text as a String. android:hint and android:text of the layout are used.
 */
public class MyEditText extends LinearLayout {

	/**
	 * Index 0 is text and index 1 is hint; the getText calls below depend on this order.
	 */
	private static final int[] ATTRS = { android.R.attr.text, android.R.attr.hint };

	private final EditText edit;
	private final TextView clear;

	public MyEditText(Context context) {
		this(context, null);
	}

	public MyEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);

		edit = new EditText(context);
		edit.setSingleLine();
		// Weight 1 with zero width lets the field take all the space the "×" leaves.
		addView(edit, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));

		clear = new TextView(context);
		clear.setText("×");
		clear.setTextSize(20);
		int pad = (int) (8 * context.getResources().getDisplayMetrics().density);
		clear.setPadding(pad, 0, pad, 0);
		clear.setVisibility(GONE);
		// Emptying the field fires the watcher, which hides the "×" again.
		clear.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				edit.setText("");
			}
		});
		addView(clear, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

		// The watcher is added before the layout text is applied, so text given in XML already
		// shows the "×".
		edit.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				clear.setVisibility(s.length() > 0 ? VISIBLE : GONE);
			}
		});

		if (attrs != null) {
			TypedArray a = context.obtainStyledAttributes(attrs, ATTRS);
			CharSequence text = a.getText(0);
			CharSequence hint = a.getText(1);
			// The array is recycled before use, so both values are read out first.
			a.recycle();
			if (hint != null) {
				edit.setHint(hint);
			}
			if (text != null) {
				edit.setText(text);
			}
		}
	}

	public String getText() {
		return edit.getText().toString();
	}

	public void setText(CharSequence text) {
		edit.setText(text);
	}

	public void setHint(int resId) {
		edit.setHint(resId);
	}

	/** Numbers only (decimal point allowed) */
	public void setNumber() {
		edit.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
	}

	public void setRawInputType(int type) {
		edit.setRawInputType(type);
	}

	/** Default input limit: one number, at most one decimal, at most 5 characters */
	public void setFilters() {
		// Filters run in order: the length limit first, then the pattern check on the text the
		// edit would produce.
		edit.setFilters(new InputFilter[] { new InputFilter.LengthFilter(5), new InputFilter() {
			@Override
			public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
				// Builds the text as it would be after the edit, so the whole result is checked
				// and not just the typed characters.
				String result = dest.subSequence(0, dstart).toString() + source.subSequence(start, end)
						+ dest.subSequence(dend, dest.length());
				// Allows digits with at most one digit after a point: "12." plus "5" gives "12.5",
				// which passes, and then "6" would give "12.56", which is rejected by returning
				// "". ".5" passes, and null keeps the edit as typed.
				return result.matches("\\d*(\\.\\d?)?") ? null : "";
			}
		} });
	}
}
