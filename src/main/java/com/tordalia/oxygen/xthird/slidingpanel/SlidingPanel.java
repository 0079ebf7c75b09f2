package com.tordalia.oxygen.xthird.slidingpanel;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Interpolator;
import android.widget.LinearLayout;

import com.ixmerio.xfinder4personal.picc.R;

/**
 * A panel at one edge of the screen: a handle and a content view. The panel starts closed (only the
 * handle shows); tapping the handle or setOpen(true, ...) slides the content out from the edge,
 * and closing slides it back and hides it.
 * <p>
 * Layout attributes (res/values/widgets.xml): panelPosition = top|bottom|left|right (default
 * bottom), panelHandle and panelContent = ids of the two children, panelDuration = milliseconds.
 * Without ids the child nearest the edge is the content and the other one the handle.
 */
public class SlidingPanel extends LinearLayout {

	public static final int TOP = 0;
	public static final int BOTTOM = 1;
	public static final int LEFT = 2;
	public static final int RIGHT = 3;

	/** Callback when the panel opens or closes (after the animation) */
	public interface OnPanelListener {
		void onPanelClosed(SlidingPanel panel);

		void onPanelOpened(SlidingPanel panel);
	}

	private final int mPosition;
	private final int mHandleId;
	private final int mContentId;
	private int mDuration;
	private View mHandle;
	private View mContent;
	private boolean mOpen;
	private boolean mOpenAnimPending;
	private ValueAnimator mAnimator;
	private Interpolator mInterpolator;
	private OnPanelListener mListener;

	public SlidingPanel(Context context) {
		this(context, null);
	}

	public SlidingPanel(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SlidingPanel);
		mPosition = a.getInt(R.styleable.SlidingPanel_panelPosition, BOTTOM);
		mHandleId = a.getResourceId(R.styleable.SlidingPanel_panelHandle, 0);
		mContentId = a.getResourceId(R.styleable.SlidingPanel_panelContent, 0);
		mDuration = a.getInt(R.styleable.SlidingPanel_panelDuration, 500);
		a.recycle();
		setOrientation(mPosition == TOP || mPosition == BOTTOM ? VERTICAL : HORIZONTAL);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		boolean contentFirst = mPosition == TOP || mPosition == LEFT;
		mHandle = mHandleId != 0 ? findViewById(mHandleId) : getChildAt(contentFirst ? getChildCount() - 1 : 0);
		mContent = mContentId != 0 ? findViewById(mContentId) : getChildAt(contentFirst ? 0 : getChildCount() - 1);
		if (mContent == mHandle) {
			mContent = null;
		}
		if (mHandle != null) {
			mHandle.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					setOpen(!mOpen, true);
				}
			});
		}
		if (mContent != null) {
			mContent.setVisibility(GONE);
		}
	}

	public void setInterpolator(Interpolator interpolator) {
		mInterpolator = interpolator;
	}

	public void setOnPanelListener(OnPanelListener listener) {
		mListener = listener;
	}

	public boolean isOpen() {
		return mOpen;
	}

	/**
	 * Opens or closes the panel, sliding when animate is true. Returns false when the panel is
	 * already in that state (nothing happens then).
	 */
	public boolean setOpen(boolean open, boolean animate) {
		if (open == mOpen || mContent == null) {
			return false;
		}
		mOpen = open;
		if (mAnimator != null) {
			mAnimator.removeAllListeners();
			mAnimator.cancel();
			mAnimator = null;
		}
		if (open) {
			mContent.setVisibility(VISIBLE);
			if (animate) {
				// Content size is known only after the next layout; start the animation in onLayout
				mOpenAnimPending = true;
				requestLayout();
			} else {
				setSlide(0);
				if (mListener != null) {
					mListener.onPanelOpened(this);
				}
			}
		} else {
			mOpenAnimPending = false;
			if (animate && mContent.getWidth() > 0) {
				slide(0, hiddenOffset());
			} else {
				finishClose();
			}
		}
		return true;
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		if (mOpenAnimPending) {
			mOpenAnimPending = false;
			setSlide(hiddenOffset());
			slide(hiddenOffset(), 0);
		}
	}

	/** Distance the panel moves when the content is fully hidden */
	private float hiddenOffset() {
		switch (mPosition) {
		case TOP:
			return -mContent.getHeight();
		case LEFT:
			return -mContent.getWidth();
		case RIGHT:
			return mContent.getWidth();
		case BOTTOM:
		default:
			return mContent.getHeight();
		}
	}

	private void setSlide(float offset) {
		if (mPosition == TOP || mPosition == BOTTOM) {
			setTranslationY(offset);
		} else {
			setTranslationX(offset);
		}
	}

	private void slide(float from, float to) {
		mAnimator = ValueAnimator.ofFloat(from, to);
		mAnimator.setDuration(mDuration);
		if (mInterpolator != null) {
			mAnimator.setInterpolator(mInterpolator);
		}
		mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				setSlide((Float) animation.getAnimatedValue());
			}
		});
		mAnimator.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				mAnimator = null;
				if (mOpen) {
					setSlide(0);
					if (mListener != null) {
						mListener.onPanelOpened(SlidingPanel.this);
					}
				} else {
					finishClose();
				}
			}
		});
		mAnimator.start();
	}

	private void finishClose() {
		mContent.setVisibility(GONE);
		setSlide(0);
		if (mListener != null) {
			mListener.onPanelClosed(this);
		}
	}
}
