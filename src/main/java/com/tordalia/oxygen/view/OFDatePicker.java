/*
 * Opens a new system time or date dialog on each showDate call and passes the choice as formatted
 * text to the callback. Both dialogs are seeded from one Calendar, which starts at the creation
 * moment. The Calendar is updated before the callback runs, so it carries the state between
 * openings.
 */
package com.tordalia.oxygen.view;

import java.util.Calendar;
import java.util.Locale;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.widget.DatePicker;
import android.widget.TimePicker;

/**
 * Date/time picker. mode: 0 date yyyy-MM-dd, 1 month yyyy-MM, 2 time HH:mm.
 * Shows the last selected value when opened again.
 */
public class OFDatePicker {
	public static final int MODE_DATE = 0;
	public static final int MODE_MONTH = 1;
	public static final int MODE_TIME = 2;

	public interface DateCallBack {
		void onDateSet(String date);
	}

	private Context mContext;
	private int mMode;
	private Calendar mCalendar = Calendar.getInstance();

	public OFDatePicker(Context context, int mode) {
		mContext = context;
		mMode = mode;
	}

	public void showDate(final DateCallBack callBack) {
		if (mMode == MODE_TIME) {
			new TimePickerDialog(mContext, new TimePickerDialog.OnTimeSetListener() {
				@Override
				public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
					mCalendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
					mCalendar.set(Calendar.MINUTE, minute);
					if (callBack != null)
						callBack.onDateSet(String.format(Locale.US, "%02d:%02d", hourOfDay, minute));
				}
			}, mCalendar.get(Calendar.HOUR_OF_DAY), mCalendar.get(Calendar.MINUTE), true).show();
		} else {
			new DatePickerDialog(mContext, new DatePickerDialog.OnDateSetListener() {
				@Override
				public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
					// The Calendar keeps the day even in month mode, where the text drops it.
					mCalendar.set(year, monthOfYear, dayOfMonth);
					String s;
					if (mMode == MODE_MONTH)
						s = String.format(Locale.US, "%04d-%02d", year, monthOfYear + 1);
					else
						s = String.format(Locale.US, "%04d-%02d-%02d", year, monthOfYear + 1, dayOfMonth);
					if (callBack != null)
						callBack.onDateSet(s);
				}
			}, mCalendar.get(Calendar.YEAR), mCalendar.get(Calendar.MONTH), mCalendar.get(Calendar.DAY_OF_MONTH)).show();
		}
	}
}
