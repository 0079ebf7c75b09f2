/*
 * Draws one dim dot per page of the followed ViewPager, plus a bright dot at the current page plus
 * the drag fraction, so the bright dot glides between dots during a swipe. setViewPager makes this
 * view the pager's page-change listener; its callbacks store the page and offset and then redraw.
 * A layout listener on the pager catches page-count changes and remeasures. onMeasure sizes the
 * row from the count, and onDraw centres it inside the padding.
 */
package com.tordalia.oxygen.xthird.viewpage;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * A row of small circles, one for each page of a ViewPager; the filled one follows the current page
 * and slides along while the pager is dragged.
 */
public class CirclePageIndicator extends View implements ViewPager.OnPageChangeListener {

	private ViewPager mViewPager;
	private int mCurrentPage;
	private float mPageOffset;
	/**
	 * The page count seen at the last draw or layout check. A different count in onGlobalLayout
	 * resets the position and remeasures.
	 */
	private int mLastCount;
	private final float mRadius;
	private final Paint mPaintPage = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mPaintFill = new Paint(Paint.ANTI_ALIAS_FLAG);

	public CirclePageIndicator(Context context) {
		this(context, null);
	}

	public CirclePageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		// A 3 dp radius in pixels. Dots are 4 radii apart centre to centre, which leaves a gap of
		// two radii.
		mRadius = 3 * context.getResources().getDisplayMetrics().density;
		mPaintPage.setColor(0x88ffffff);
		mPaintPage.setStyle(Paint.Style.FILL);
		mPaintFill.setColor(0xffffffff);
		mPaintFill.setStyle(Paint.Style.FILL);
	}

	/** Follows this ViewPager (sets its OnPageChangeListener) */
	public void setViewPager(ViewPager view) {
		mViewPager = view;
		// ViewPager keeps a single listener set this way, so any listener set earlier is replaced.
		mViewPager.setOnPageChangeListener(this);
		mCurrentPage = mViewPager.getCurrentItem();
		// The ViewPager lays out again after the page count changes (adapter notifyDataSetChanged); redraw then
		mViewPager.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				if (getCount() != mLastCount) {
					mLastCount = getCount();
					mCurrentPage = mViewPager.getCurrentItem();
					mPageOffset = 0;
					requestLayout();
					invalidate();
				}
			}
		});
		requestLayout();
		invalidate();
	}

	private int getCount() {
		if (mViewPager == null || mViewPager.getAdapter() == null) {
			return 0;
		}
		return mViewPager.getAdapter().getCount();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int count = getCount();
		// (4n-2) radii covers n dots of 2 radii plus n-1 gaps of 2 radii. Three pages at radius 3
		// need 30 pixels, plus padding and one; zero pages need none.
		int width = (int) (getPaddingLeft() + getPaddingRight() + Math.max(0, count * 4 - 2) * mRadius + 1);
		int height = (int) (getPaddingTop() + getPaddingBottom() + 2 * mRadius + 1);
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int count = getCount();
		mLastCount = count;
		if (count == 0) {
			return;
		}
		// Clamps after pages are removed, so the bright dot stays on the row.
		if (mCurrentPage >= count) {
			mCurrentPage = count - 1;
		}
		float step = mRadius * 4;
		float total = (count - 1) * step;
		float left = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - total) / 2;
		float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
		for (int i = 0; i < count; i++) {
			canvas.drawCircle(left + i * step, cy, mRadius, mPaintPage);
		}
		// Page 1 at offset 0.5 with a 12-pixel step puts the bright dot 18 pixels right of the
		// first dot, halfway between dots 1 and 2.
		canvas.drawCircle(left + (mCurrentPage + mPageOffset) * step, cy, mRadius, mPaintFill);
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		// While the pager scrolls, position is the page on the left and positionOffset the
		// fraction towards the next page.
		mCurrentPage = position;
		mPageOffset = positionOffset;
		invalidate();
	}

	@Override
	public void onPageSelected(int position) {
		mCurrentPage = position;
		mPageOffset = 0;
		invalidate();
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}
}
