package com.tordalia.app.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/**
 * One row of a settings list: its text (android:text) on the left and an arrow ">" on the right.
 * The row is clickable.
 */
public class SettingItem extends TextView {

	private final Paint arrowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final float density;

	public SettingItem(Context context) {
		this(context, null);
	}

	public SettingItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		density = context.getResources().getDisplayMetrics().density;
		setClickable(true);
		setFocusable(true);
		setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
		setMinHeight((int) (48 * density));
		int pad = (int) (12 * density);
		// leave room on the right for the arrow
		setPadding(Math.max(getPaddingLeft(), pad), getPaddingTop(), Math.max(getPaddingRight(), pad * 3), getPaddingBottom());
		arrowPaint.setColor(0xff999999);
		arrowPaint.setStyle(Paint.Style.STROKE);
		arrowPaint.setStrokeWidth(2 * density);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float size = 5 * density;
		float x = getWidth() - 16 * density;
		float y = getHeight() / 2f;
		canvas.drawLine(x - size, y - size, x, y, arrowPaint);
		canvas.drawLine(x, y, x - size, y + size, arrowPaint);
	}
}
