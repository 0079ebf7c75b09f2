/*
 * Draws a ring, an arc and a dot in onDraw from a single progress value. The arc starts at the top
 * and the dot sits at its end. The getter/setter pair for "progress" is what an ObjectAnimator
 * needs, and the setter redraws only when the value changes. Sizes are in density-scaled pixels,
 * and the drawing stays inside the padded square at the view's centre.
 */
package com.tordalia.app.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Round progress bar: a grey ring with a coloured arc from the top, clockwise, for the progress
 * (0 to 1), and a dot at the arc's end. "progress" can be animated with an ObjectAnimator.
 */
public class HoloCircularProgressBar extends View {

	/**
	 * Stored unclamped; onDraw clamps it into 0 to 1 when drawing.
	 */
	private float progress = 0f;
	/**
	 * Width of both rings, and also the radius of the end dot.
	 */
	private final float strokeWidth;
	private final Paint backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	/**
	 * Reused on every draw so onDraw allocates nothing.
	 */
	private final RectF oval = new RectF();

	public HoloCircularProgressBar(Context context) {
		this(context, null);
	}

	public HoloCircularProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = context.getResources().getDisplayMetrics().density;
		strokeWidth = 6 * density;
		backgroundPaint.setStyle(Paint.Style.STROKE);
		backgroundPaint.setStrokeWidth(strokeWidth);
		backgroundPaint.setColor(0xffdddddd);
		progressPaint.setStyle(Paint.Style.STROKE);
		progressPaint.setStrokeWidth(strokeWidth);
		progressPaint.setColor(0xff33b5e5);
		thumbPaint.setStyle(Paint.Style.FILL);
		thumbPaint.setColor(0xff33b5e5);
	}

	public float getProgress() {
		return progress;
	}

	/** Progress, 0 to 1 */
	public void setProgress(float progress) {
		// Skipping equal values avoids redraws when an animator sets the same value again.
		if (this.progress == progress) {
			return;
		}
		this.progress = progress;
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int defaultSize = (int) (100 * getResources().getDisplayMetrics().density);
		int width = resolveSize(defaultSize, widthMeasureSpec);
		int height = resolveSize(defaultSize, heightMeasureSpec);
		// A side that is not fixed takes the smaller size; at density 2, an exact width of 300
		// with wrap_content height gives 300 by 200.
		int size = Math.min(width, height);
		// square
		setMeasuredDimension(MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.EXACTLY ? width : size,
				MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY ? height : size);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float size = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(), getHeight() - getPaddingTop() - getPaddingBottom());
		// Taking off a full stroke width leaves room for the dot: size 200 and stroke 12 give
		// radius 88, and the dot reaches out to 100, the half size.
		float radius = size / 2 - strokeWidth;
		if (radius <= 0) {
			return;
		}
		float cx = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
		float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
		oval.set(cx - radius, cy - radius, cx + radius, cy + radius);
		// A full circle in the grey paint, drawn under the progress arc.
		canvas.drawArc(oval, 0, 360, false, backgroundPaint);
		float p = Math.max(0f, Math.min(1f, progress));
		float sweep = 360 * p;
		// An angle of -90 degrees is the top, and sweeps run clockwise; progress 0.25 sweeps 90
		// degrees.
		canvas.drawArc(oval, -90, sweep, false, progressPaint);
		if (p > 0) {
			// The dot's angle matches the arc's end: at 0.25 it is 0 radians, putting the dot at
			// (cx + radius, cy).
			double angle = Math.toRadians(sweep - 90);
			canvas.drawCircle(cx + (float) (radius * Math.cos(angle)), cy + (float) (radius * Math.sin(angle)), strokeWidth, thumbPaint);
		}
	}
}
