package com.tordalia.app.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A bar whose length is its width (the caller sets it through the layout params) with a text
 * written on it, in the middle here. Without a background of its own the bar is filled with a
 * plain colour.
 */
public class TextProgressBar extends View {

	protected final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	protected final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF rect = new RectF();
	private final float density;
	private String text = "";

	public TextProgressBar(Context context) {
		this(context, null);
	}

	public TextProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		density = context.getResources().getDisplayMetrics().density;
		textPaint.setColor(0xffffffff);
		textPaint.setTextSize(12 * context.getResources().getDisplayMetrics().scaledDensity);
		textPaint.setTextAlign(Paint.Align.CENTER);
		barPaint.setColor(0xff4fb6e8);
	}

	/** Text shown on the bar */
	public void setProgress(String text) {
		this.text = text == null ? "" : text;
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int height = (int) (Math.max(16 * density, textPaint.descent() - textPaint.ascent() + 4 * density));
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (getWidth() <= 0) {
			return;
		}
		if (getBackground() == null) {
			rect.set(0, 0, getWidth(), getHeight());
			canvas.drawRoundRect(rect, 3 * density, 3 * density, barPaint);
		}
		if (text.length() == 0) {
			return;
		}
		float y = getHeight() / 2f - (textPaint.ascent() + textPaint.descent()) / 2;
		float pad = 4 * density;
		float x;
		switch (textPaint.getTextAlign()) {
		case LEFT:
			x = pad;
			break;
		case RIGHT:
			x = getWidth() - pad;
			break;
		default:
			x = getWidth() / 2f;
		}
		canvas.drawText(text, x, y, textPaint);
	}
}
