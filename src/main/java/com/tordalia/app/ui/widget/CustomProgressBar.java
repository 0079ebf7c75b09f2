/*
 * Draws the progress as a whole percentage in the bar's centre on top of the normal horizontal
 * drawing. The text size is set in scaled pixels so that it follows the font-size setting.
 */
package com.tordalia.app.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * Horizontal progress bar with the percentage written in its middle.
 */
public class CustomProgressBar extends ProgressBar {

	private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public CustomProgressBar(Context context) {
		this(context, null);
	}

	public CustomProgressBar(Context context, AttributeSet attrs) {
		// Passing the horizontal style as the default attribute makes the bar horizontal even when
		// the layout gives no style.
		super(context, attrs, android.R.attr.progressBarStyleHorizontal);
		setIndeterminate(false);
		textPaint.setColor(0xff333333);
		textPaint.setTextAlign(Paint.Align.CENTER);
		textPaint.setTextSize(12 * context.getResources().getDisplayMetrics().scaledDensity);
	}

	@Override
	protected synchronized void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int max = getMax();
		// Integer division rounds down: 37 of 200 gives 3700 / 200 = 18, shown as "18%"; a max of
		// 0 shows 0%.
		int percent = max > 0 ? getProgress() * 100 / max : 0;
		// The ascent is negative, so with ascent -11 and descent 3 the baseline is height/2 + 4,
		// which centres the glyphs vertically.
		float y = getHeight() / 2f - (textPaint.ascent() + textPaint.descent()) / 2;
		canvas.drawText(percent + "%", getWidth() / 2f, y, textPaint);
	}
}
