/*
 * Builds a dialog in code with two NumberPickers side by side, one for the year and one for the
 * month, and calls the listener from this dialog's own OK handler. The year range always covers
 * the twenty years up to the current year and is widened to include any year passed in. Cancel
 * only closes the dialog.
 */
package com.tordalia.app.ui.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.ixmerio.xfinder4personal.picc.R;

import java.util.Calendar;

/**
 * Dialog for picking a year and a month (1 to 12); OK hands them to the listener.
 */
public class DateMonthPickerDialog extends AlertDialog implements DialogInterface.OnClickListener {

	/** Called with the chosen year and month; month starts at 1 */
	public interface OnDateMonthSetListener {
		void onDateMonthSet(int year, int month);
	}

	private final NumberPicker yearPicker;
	private final NumberPicker monthPicker;
	private final OnDateMonthSetListener listener;

	public DateMonthPickerDialog(Context context, OnDateMonthSetListener listener, int year, int month) {
		super(context);
		this.listener = listener;
		setTitle(R.string.datemonth_title);

		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.HORIZONTAL);
		layout.setGravity(Gravity.CENTER);
		yearPicker = new NumberPicker(context);
		int nowYear = Calendar.getInstance().get(Calendar.YEAR);
		// The range is the current year N back to N-20, stretched to include the given year; a
		// year before N-20 lowers the minimum.
		yearPicker.setMinValue(Math.min(year, nowYear - 20));
		yearPicker.setMaxValue(Math.max(year, nowYear));
		yearPicker.setValue(year);
		monthPicker = new NumberPicker(context);
		monthPicker.setMinValue(1);
		monthPicker.setMaxValue(12);
		// The month is clamped into 1 to 12, so 0 becomes 1 and 13 becomes 12.
		monthPicker.setValue(Math.max(1, Math.min(12, month)));
		layout.addView(yearPicker);
		layout.addView(monthPicker);
		setView(layout);

		setButton(BUTTON_POSITIVE, context.getText(android.R.string.ok), this);
		// The cast picks the DialogInterface.OnClickListener overload; a null listener just closes
		// the dialog.
		setButton(BUTTON_NEGATIVE, context.getText(android.R.string.cancel), (OnClickListener) null);
	}

	public void updateDate(int year, int month) {
		// Widens the year range so the new year is always reachable; the month is passed on as it
		// is, with no clamping.
		yearPicker.setMaxValue(Math.max(yearPicker.getMaxValue(), year));
		yearPicker.setMinValue(Math.min(yearPicker.getMinValue(), year));
		yearPicker.setValue(year);
		monthPicker.setValue(month);
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (which == BUTTON_POSITIVE && listener != null) {
			// Clearing focus makes a picker take in a value still being typed into its text field
			// before getValue reads it.
			yearPicker.clearFocus();
			monthPicker.clearFocus();
			listener.onDateMonthSet(yearPicker.getValue(), monthPicker.getValue());
		}
	}
}
