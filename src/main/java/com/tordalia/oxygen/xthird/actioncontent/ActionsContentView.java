/*
 * Lays out two children at the same size, the view's width minus a fixed strip, and moves only the
 * second one horizontally. mActionsShown picks the content's target left edge: width minus strip,
 * or the strip itself. The show methods animate toward that edge with a Scroller advanced in
 * computeScroll, while onLayout snaps to it. Touch handling claims only a press on the exposed
 * strip.
 */
package com.tordalia.oxygen.xthird.actioncontent;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Scroller;

/**
 * Two panes side by side: the first child is the actions pane, the second the content pane, which
 * slides over it. showActions() moves the content to the right so that only a strip of it stays
 * visible; showContent() slides it back so that only a strip of the actions stays visible.
 * Tapping the visible strip of the hidden pane brings that pane back.
 */
public class ActionsContentView extends ViewGroup {

	private final Scroller mScroller;
	private final int mSpacing;
	private final Paint mShadowPaint = new Paint();
	private boolean mActionsShown = false;
	private boolean mLaidOut = false;
	private int mContentLeft;
	private boolean mTapOnStrip;

	public ActionsContentView(Context context) {
		this(context, null);
	}

	public ActionsContentView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mScroller = new Scroller(context);
		// 48dp in pixels, for example 96 px at density 2.0; it is both the strip width and how
		// much narrower each pane is than the view.
		mSpacing = (int) (48 * context.getResources().getDisplayMetrics().density);
		mShadowPaint.setColor(0x33000000);
	}

	private View actions() {
		return getChildAt(0);
	}

	private View content() {
		return getChildAt(1);
	}

	public boolean isActionsShown() {
		return mActionsShown;
	}

	public void showActions() {
		mActionsShown = true;
		slideTo(getWidth() - mSpacing);
	}

	public void showContent() {
		mActionsShown = false;
		slideTo(mSpacing);
	}

	private void slideTo(int left) {
		// Before the first layout there is no width to slide to. The flag is already set, so
		// onLayout places the content at its target without animating.
		if (!mLaidOut) {
			requestLayout();
			return;
		}
		mScroller.forceFinished(true);
		// Starts from the current position, so reversing mid-slide continues smoothly. For
		// example, with width 720 and strip 96, moving from 96 to 624 travels 528 px in 300 ms.
		mScroller.startScroll(mContentLeft, 0, left - mContentLeft, 0, 300);
		invalidate();
	}

	private int targetLeft(int width) {
		return mActionsShown ? width - mSpacing : mSpacing;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		int paneWidth = MeasureSpec.makeMeasureSpec(Math.max(0, width - mSpacing), MeasureSpec.EXACTLY);
		int paneHeight = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).measure(paneWidth, paneHeight);
		}
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// On a size change any running slide is cut off and the content jumps to the target for
		// the new width.
		if (!mLaidOut || changed) {
			mScroller.forceFinished(true);
			mContentLeft = targetLeft(r - l);
			mLaidOut = true;
		}
		View actions = actions();
		if (actions != null) {
			actions.layout(0, 0, actions.getMeasuredWidth(), actions.getMeasuredHeight());
		}
		View content = content();
		if (content != null) {
			// Uses mContentLeft rather than the target, so a relayout during a slide keeps the
			// current position.
			content.layout(mContentLeft, 0, mContentLeft + content.getMeasuredWidth(), content.getMeasuredHeight());
		}
	}

	@Override
	public void computeScroll() {
		if (mScroller.computeScrollOffset()) {
			View content = content();
			mContentLeft = mScroller.getCurrX();
			if (content != null) {
				// Shifts the content by the difference on each frame without a new layout pass.
				content.offsetLeftAndRight(mContentLeft - content.getLeft());
			}
			// Keeps requesting frames until the Scroller reports it has finished.
			invalidate();
		}
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		View content = content();
		if (content != null) {
			// Shadow left of the content area
			canvas.drawRect(content.getLeft() - 4, 0, content.getLeft(), getHeight(), mShadowPaint);
		}
	}

	/** Is x on the exposed strip (the covered column)? */
	private boolean onStrip(float x) {
		// With actions shown, the strip is the content at or right of mContentLeft; otherwise it
		// is the actions area left of it. With the content at 96, x = 50 is on the strip and x =
		// 300 is not.
		return mActionsShown ? x >= mContentLeft : x < mContentLeft;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Acts only while no slide is running. Taking the down here routes the rest of the gesture
		// to onTouchEvent, so children under the strip never get it.
		if (ev.getAction() == MotionEvent.ACTION_DOWN && mScroller.isFinished() && onStrip(ev.getX())) {
			mTapOnStrip = true;
			return true;
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mTapOnStrip = onStrip(ev.getX());
			return mTapOnStrip;
		case MotionEvent.ACTION_UP:
			// Toggles only if the finger lifts while still on the strip, so a press that slides
			// off does nothing.
			if (mTapOnStrip && onStrip(ev.getX())) {
				if (mActionsShown) {
					showContent();
				} else {
					showActions();
				}
			}
			mTapOnStrip = false;
			return true;
		case MotionEvent.ACTION_CANCEL:
			mTapOnStrip = false;
			return true;
		}
		// Moves during a tap on the strip stay consumed; all others are declined.
		return mTapOnStrip;
	}
}
