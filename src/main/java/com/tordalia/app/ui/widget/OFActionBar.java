/*
 * Builds the title bar in code as a RelativeLayout. The text and image buttons on the right are
 * alternatives at the same edge, and the refresh button is placed to the left of whichever one was
 * chosen last, if it is visible. When car display is on, the centre becomes clickable and opens a
 * car list. That list is attached to the activity's content frame below the bar, filled from the
 * preference's private cars, and rebuilt whenever preferences change. Picking a car stores it in
 * MyApplication and in preferences, updates the line under the title, and informs the
 * IActionBarCarItem callback.
 */
package com.tordalia.app.ui.widget;

import java.util.ArrayList;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixmerio.xfinder4personal.picc.R;
import com.tordalia.app.MyApplication;
import com.tordalia.app.bean.CarInfo;
import com.tordalia.app.pref.UserPrefenrence;

/**
 * Title bar at the top of screens: back button on the left, title in the middle (may show the current car, tap
 * to switch car), text or image button and refresh button on the right.
 */
public class OFActionBar extends RelativeLayout {
	private ImageButton vLeftBtn;
	private TextView vTitle, vCar;
	private LinearLayout vCenter;
	private Button vRightBtn;
	private ImageButton vRightImgBtn, vRefreshBtn;
	/**
	 * The right button chosen last; it decides where the refresh button goes, and both
	 * right-button getters return it.
	 */
	private View mActiveRight;
	/**
	 * Created on first need and added to the activity's content view, not to this bar.
	 */
	private CarFolderView vFolder;

	private IActionBarCarItem mCarItem;
	private IActionCarBtn mCarBtn;
	private OnCarClickListener mCarClickListener;
	/**
	 * Gates the centre click, the car line, and the car refresh on window return or preference
	 * change.
	 */
	private boolean mShowCar;

	/** Called when the car in the title is clicked; once set, the car list no longer pops up */
	public interface OnCarClickListener {
		void onClick();
	}

	public OFActionBar(Context context) {
		super(context);
		init();
	}

	public OFActionBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		Context ctx = getContext();
		int btnWidth = getResources().getDimensionPixelSize(R.dimen.of_actionbar_btn_width);
		setBackgroundColor(getResources().getColor(R.color.of_actionbar_bg));
		setMinimumHeight(getResources().getDimensionPixelSize(R.dimen.of_actionbar_height));

		vLeftBtn = new ImageButton(ctx);
		// Ids are generated because the refresh button's LEFT_OF rule has to point at a right
		// button by id.
		vLeftBtn.setId(View.generateViewId());
		vLeftBtn.setImageDrawable(new BackArrow());
		vLeftBtn.setBackgroundColor(Color.TRANSPARENT);
		LayoutParams lp = new LayoutParams(btnWidth, LayoutParams.MATCH_PARENT);
		lp.addRule(ALIGN_PARENT_LEFT);
		lp.addRule(CENTER_VERTICAL);
		addView(vLeftBtn, lp);
		// The left button goes back by default until setLeftOnclickListener replaces it.
		setLeftBack();

		vRightBtn = new Button(ctx);
		vRightBtn.setId(View.generateViewId());
		vRightBtn.setBackgroundColor(Color.TRANSPARENT);
		vRightBtn.setTextColor(getResources().getColor(R.color.of_actionbar_text));
		vRightBtn.setVisibility(GONE);
		lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		lp.addRule(ALIGN_PARENT_RIGHT);
		lp.addRule(CENTER_VERTICAL);
		addView(vRightBtn, lp);

		vRightImgBtn = new ImageButton(ctx);
		vRightImgBtn.setId(View.generateViewId());
		vRightImgBtn.setBackgroundColor(Color.TRANSPARENT);
		vRightImgBtn.setVisibility(GONE);
		lp = new LayoutParams(btnWidth, LayoutParams.MATCH_PARENT);
		lp.addRule(ALIGN_PARENT_RIGHT);
		lp.addRule(CENTER_VERTICAL);
		addView(vRightImgBtn, lp);
		// Defaults to the hidden text button, so the refresh button starts at the right edge.
		mActiveRight = vRightBtn;

		vRefreshBtn = new ImageButton(ctx);
		vRefreshBtn.setId(View.generateViewId());
		vRefreshBtn.setBackgroundColor(Color.TRANSPARENT);
		vRefreshBtn.setVisibility(GONE);
		lp = new LayoutParams(btnWidth, LayoutParams.MATCH_PARENT);
		lp.addRule(ALIGN_PARENT_RIGHT);
		lp.addRule(CENTER_VERTICAL);
		addView(vRefreshBtn, lp);

		vCenter = new LinearLayout(ctx);
		vCenter.setOrientation(LinearLayout.VERTICAL);
		vCenter.setGravity(Gravity.CENTER);
		vTitle = new TextView(ctx);
		vTitle.setTextColor(getResources().getColor(R.color.of_actionbar_text));
		vTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		vTitle.setSingleLine();
		vTitle.setGravity(Gravity.CENTER);
		vCenter.addView(vTitle);
		vCar = new TextView(ctx);
		vCar.setTextColor(getResources().getColor(R.color.of_actionbar_text));
		vCar.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
		vCar.setSingleLine();
		vCar.setGravity(Gravity.CENTER);
		vCar.setVisibility(GONE);
		vCenter.addView(vCar);
		lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		lp.addRule(CENTER_IN_PARENT);
		addView(vCenter, lp);
		vCenter.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				onCarTitleClick();
			}
		});
		// Setting a listener makes the view clickable, so clicking is turned off again here until
		// showCar.
		vCenter.setClickable(false);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// fixed height
		int h = getResources().getDimensionPixelSize(R.dimen.of_actionbar_height);
		// The layout height is ignored; the bar always measures at the dimension height.
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY));
	}

	public void setTitles(int resId) {
		setTitles(getContext().getString(resId));
	}

	public void setTitles(String title) {
		vTitle.setText(title);
		// Setting a title also shows a bar that had been hidden.
		setVisibility(VISIBLE);
	}

	public String getTitles() {
		return vTitle.getText().toString();
	}

	/** Whether the title bar has content (title, car or right button) */
	public boolean hasContent() {
		// True if any of the title, the car line or a right-side button would show.
		return !TextUtils.isEmpty(vTitle.getText()) || mShowCar || vRightBtn.getVisibility() == VISIBLE
				|| vRightImgBtn.getVisibility() == VISIBLE || vRefreshBtn.getVisibility() == VISIBLE;
	}

	/** Left button: back to the previous screen */
	public void setLeftBack() {
		vLeftBtn.setVisibility(VISIBLE);
		vLeftBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Without an Activity context, the back click does nothing.
				if (getContext() instanceof Activity)
					((Activity) getContext()).onBackPressed();
			}
		});
	}

	public void setLeftOnclickListener(OnClickListener l) {
		vLeftBtn.setVisibility(VISIBLE);
		vLeftBtn.setOnClickListener(l);
	}

	public View getLeftBtn() {
		return vLeftBtn;
	}

	public View getLeftView() {
		return vLeftBtn;
	}

	public void setRightBtn(int resId, OnClickListener l) {
		setRightBtn(getContext().getString(resId), l);
	}

	/** Right text button; with a null listener only the text shows */
	public void setRightBtn(String text, OnClickListener l) {
		vRightImgBtn.setVisibility(GONE);
		vRightBtn.setText(text);
		vRightBtn.setOnClickListener(l);
		// Runs after setOnClickListener, which makes the button clickable, so that a null listener
		// leaves it unclickable.
		vRightBtn.setClickable(l != null);
		vRightBtn.setVisibility(VISIBLE);
		// Moves the refresh button next to the newly chosen right button.
		showRight(vRightBtn);
	}

	public void setRightImageBtn(int drawableId, OnClickListener l) {
		vRightBtn.setVisibility(GONE);
		vRightImgBtn.setImageResource(drawableId);
		vRightImgBtn.setOnClickListener(l);
		vRightImgBtn.setVisibility(VISIBLE);
		showRight(vRightImgBtn);
	}

	private void showRight(View v) {
		mActiveRight = v;
		layoutRefresh();
	}

	/** Refresh button goes left of the right button, or at the right edge without one */
	private void layoutRefresh() {
		LayoutParams lp = (LayoutParams) vRefreshBtn.getLayoutParams();
		// If the chosen right button is hidden, the refresh button goes to the edge; otherwise it
		// sits just left of it. Both rules are reset, so the order of setRefreshBtn and
		// setRightBtn calls does not matter.
		if (mActiveRight.getVisibility() == VISIBLE) {
			lp.removeRule(ALIGN_PARENT_RIGHT);
			lp.addRule(LEFT_OF, mActiveRight.getId());
		} else {
			lp.removeRule(LEFT_OF);
			lp.addRule(ALIGN_PARENT_RIGHT);
		}
		// The params are set back so the changed rules take effect on the next layout.
		vRefreshBtn.setLayoutParams(lp);
	}

	/** The right button currently shown */
	public View getRightBtn() {
		return mActiveRight;
	}

	public View getRightButton() {
		return mActiveRight;
	}

	public void setRefreshBtn(OnClickListener l) {
		setRefreshBtn(android.R.drawable.ic_popup_sync, l);
	}

	public void setRefreshBtn(int drawableId, OnClickListener l) {
		vRefreshBtn.setImageResource(drawableId);
		vRefreshBtn.setOnClickListener(l);
		vRefreshBtn.setVisibility(VISIBLE);
		layoutRefresh();
	}

	// ---------------- cars ----------------

	/** Shows the current car under the title, tap to switch; a null item keeps the previous callback */
	public void showCar(IActionBarCarItem item) {
		if (item != null)
			mCarItem = item;
		mShowCar = true;
		vCar.setVisibility(VISIBLE);
		vCenter.setClickable(true);
		// the car list refreshes the shown car when car data (mycars, defaultPrivIndex) changes
		addFolderView();
		updateCar();
	}

	public void hideCar() {
		mShowCar = false;
		vCar.setVisibility(GONE);
		vCenter.setClickable(false);
		if (vFolder != null)
			vFolder.setVisibility(GONE);
	}

	public void setActionCarBtn(IActionCarBtn btn) {
		mCarBtn = btn;
	}

	public void setOnCarClickListener(OnCarClickListener l) {
		mCarClickListener = l;
	}

	/** Shows the current default car */
	public void updateCar() {
		CarInfo car = MyApplication.getDefaultCar();
		// The "▼" after the plate marks the line as a switch; with no default car the no-car text
		// shows.
		vCar.setText(car == null ? getContext().getString(R.string.of_no_car) : car.getLpnoName() + " \u25BC");
	}

	@Override
	protected void onWindowVisibilityChanged(int visibility) {
		super.onWindowVisibilityChanged(visibility);
		// Refreshes when the screen shows again, because another screen may have changed the
		// default car.
		if (visibility == VISIBLE && mShowCar)
			updateCar();
	}

	private void onCarTitleClick() {
		if (!mShowCar)
			return;
		// A custom listener takes the click instead of the list, and mCarBtn is then not called.
		if (mCarClickListener != null) {
			mCarClickListener.onClick();
			return;
		}
		if (vFolder == null)
			addFolderView();
		if (vFolder.getVisibility() == VISIBLE) {
			vFolder.setVisibility(GONE);
		} else {
			vFolder.setVisibility(VISIBLE);
			// mCarBtn is called only when the list opens, not when it closes.
			if (mCarBtn != null)
				mCarBtn.onClick();
		}
	}

	/** Adds the car list (below the title bar, hidden by default) */
	public void addFolderView() {
		// Runs once; outside an Activity no list is made, and getFolderView then returns null.
		if (vFolder != null || !(getContext() instanceof Activity))
			return;
		ViewGroup content = (ViewGroup) ((Activity) getContext()).findViewById(android.R.id.content);
		vFolder = new CarFolderView(getContext());
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.WRAP_CONTENT);
		// The top margin equals the bar height, so the list lines up below a bar placed at the top
		// of the content frame.
		lp.topMargin = getResources().getDimensionPixelSize(R.dimen.of_actionbar_height);
		content.addView(vFolder, lp);
		vFolder.setVisibility(GONE);
	}

	public View getFolderView() {
		if (vFolder == null)
			addFolderView();
		return vFolder;
	}

	private void chooseCar(int index, CarInfo car) {
		// The default car is set before updateCar, which reads it back from MyApplication.
		MyApplication.setDefaultCar(car);
		SharedPreferences.Editor editor = UserPrefenrence.getSharedPreferences(getContext()).edit();
		editor.putInt("defaultPrivIndex", index);
		editor.putString("defaultPrivObjId", car.objId);
		// The commit writes synchronously and notifies CarFolderView's preference listener, which
		// refreshes the list and the car line again.
		editor.commit();
		vFolder.setVisibility(GONE);
		updateCar();
		if (mCarItem != null)
			mCarItem.actionCarItem(car);
	}

	/** Back arrow "<" */
	private class BackArrow extends Drawable {
		/**
		 * Stroke width is an eighth of the 20dp size, with round caps.
		 */
		private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		private final int mSize;

		BackArrow() {
			mSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, getResources().getDisplayMetrics());
			mPaint.setColor(getResources().getColor(R.color.of_actionbar_text));
			mPaint.setStyle(Paint.Style.STROKE);
			mPaint.setStrokeWidth(mSize / 8f);
			mPaint.setStrokeCap(Paint.Cap.ROUND);
		}

		@Override
		public void draw(Canvas canvas) {
			Rect b = getBounds();
			float cx = b.exactCenterX(), cy = b.exactCenterY(), h = mSize / 2f;
			Path path = new Path();
			// At size 40 px, h is 20: the chevron runs from (cx+10, cy-20) to (cx-10, cy) to
			// (cx+10, cy+20), as tall as the size and half as wide.
			path.moveTo(cx + h / 2, cy - h);
			path.lineTo(cx - h / 2, cy);
			path.lineTo(cx + h / 2, cy + h);
			canvas.drawPath(path, mPaint);
		}

		@Override
		public int getIntrinsicWidth() {
			return mSize;
		}

		@Override
		public int getIntrinsicHeight() {
			return mSize;
		}

		@Override
		public void setAlpha(int alpha) {
			mPaint.setAlpha(alpha);
		}

		@Override
		public void setColorFilter(ColorFilter cf) {
			mPaint.setColorFilter(cf);
		}

		@Override
		public int getOpacity() {
			return PixelFormat.TRANSLUCENT;
		}
	}

	/** Car list, refreshed when shown and when car data changes */
	private class CarFolderView extends LinearLayout implements SharedPreferences.OnSharedPreferenceChangeListener {
		private ListView vList;
		private TextView vEmpty;
		private ArrayAdapter<String> mAdapter;
		/**
		 * Kept parallel to the adapter's strings, so a clicked list position also indexes the car.
		 */
		private ArrayList<CarInfo> mCars = new ArrayList<CarInfo>();

		CarFolderView(Context ctx) {
			super(ctx);
			setOrientation(VERTICAL);
			setBackgroundColor(getResources().getColor(R.color.of_folder_bg));
			// Being clickable, the panel takes taps on its empty parts, so they do not reach views
			// beneath it in the content frame.
			setClickable(true);
			vEmpty = new TextView(ctx);
			vEmpty.setText(R.string.of_no_car);
			vEmpty.setGravity(Gravity.CENTER);
			vEmpty.setPadding(0, 24, 0, 24);
			addView(vEmpty, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
			vList = new ListView(ctx);
			mAdapter = new ArrayAdapter<String>(ctx, android.R.layout.simple_list_item_1, new ArrayList<String>());
			vList.setAdapter(mAdapter);
			vList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					chooseCar(position, mCars.get(position));
				}
			});
			addView(vList, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		}

		@Override
		public void setVisibility(int visibility) {
			// Every hidden-to-visible change rebuilds the rows from preferences before the panel
			// shows.
			if (visibility == VISIBLE)
				refresh();
			super.setVisibility(visibility);
		}

		void refresh() {
			mCars.clear();
			mAdapter.clear();
			// A null car list leaves both the rows and mCars empty, so the no-car text shows.
			ArrayList<CarInfo> cars = MyApplication.getPref().privateCars;
			if (cars != null) {
				for (CarInfo car : cars) {
					mCars.add(car);
					mAdapter.add(car.getLpnoName());
				}
			}
			mAdapter.notifyDataSetChanged();
			vEmpty.setVisibility(mCars.isEmpty() ? VISIBLE : GONE);
		}

		@Override
		protected void onAttachedToWindow() {
			super.onAttachedToWindow();
			// Registered only while attached, and unregistered on detach, so a removed panel stops
			// getting preference changes.
			UserPrefenrence.getSharedPreferences(getContext()).registerOnSharedPreferenceChangeListener(this);
		}

		@Override
		protected void onDetachedFromWindow() {
			UserPrefenrence.getSharedPreferences(getContext()).unregisterOnSharedPreferenceChangeListener(this);
			super.onDetachedFromWindow();
		}

		@Override
		public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
			// refresh once UserPrefenrence has reloaded
			post(new Runnable() {
				@Override
				public void run() {
					if (getVisibility() == VISIBLE)
						refresh();
					// Updates the title's car line even while the list is hidden, as long as car
					// display is on.
					if (mShowCar)
						updateCar();
				}
			});
		}
	}
}
