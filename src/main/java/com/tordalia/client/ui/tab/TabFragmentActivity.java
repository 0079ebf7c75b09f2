/*
 * Base activity for a bottom tab bar that swaps fragments in one container. Subclasses call addTab
 * for each tab, then setup(). setup() builds one TabBarButton per tab with equal widths, sizes the
 * indicator and selects the current index. Switching tabs hides the previous fragment, creates or
 * re-shows the new one, calls the TabOnChange hook and notifies fragments that implement
 * TabListener when they stop and start.
 */
package com.tordalia.client.ui.tab;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.ixmerio.xfinder4personal.picc.R;
import com.tordalia.app.ActivityStack;

import java.util.ArrayList;

public class TabFragmentActivity extends FragmentActivity {
	/**
	 * A duration of zero makes the indicator jump to its new position without visible motion.
	 */
	private static final long TAB_INDICATOR_ANIM_TIME = 0;
	private RadioGroup mbottomTab;
	private ImageView mTabIndicator;
	private ArrayList<TabInfo> mTabList = new ArrayList<TabInfo>();
	private int mContentViewID;
	private int mItemwidth;
	private int selectTabIndex;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActivityStack.getActivityManager().addActivity(this);
		setContentView(R.layout.tabbar_main);
		mContentViewID = R.id.tabcontainer;
		mbottomTab = (RadioGroup) findViewById(R.id.tabradiogroup);
		mTabIndicator = (ImageView) findViewById(R.id.tabindicator);
	}

	public void addTab(String tag, String title, int iconIdnormal, int iconIdpress, Class<?> clss, Bundle args) {
		TabInfo info = new TabInfo(tag, title, iconIdnormal, iconIdpress, clss, args);
		// After the activity is recreated, the fragment manager may still hold this tab's fragment
		// under its tag. It is detached here and attached again in selectCurrentTab when the tab
		// is shown.
		info.fragment = getSupportFragmentManager().findFragmentByTag(info.tag);
		if (info.fragment != null && !info.fragment.isDetached()) {
			FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
			ft.detach(info.fragment);
			ft.commit();
		}
		mTabList.add(info);
	}

	public void setup() {
		if (mTabList.size() == 0) {
			return;
		}

		mbottomTab.removeAllViews();

		int window_width = getResources().getDisplayMetrics().widthPixels;
		// Integer division gives every tab the same width, for example 1080 / 4 = 270 pixels;
		// leftover pixels stay unused.
		mItemwidth = window_width / mTabList.size();

		RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(mItemwidth, RelativeLayout.LayoutParams.MATCH_PARENT);
		mTabIndicator.setLayoutParams(rl);

		for (int i = 0; i < mTabList.size(); i++) {
			TabInfo info = mTabList.get(i);
			TabBarButton view = new TabBarButton(this);
			RadioGroup.LayoutParams lp = new RadioGroup.LayoutParams(mItemwidth, RadioGroup.LayoutParams.MATCH_PARENT);
			// Each button's id is its tab index. The click listener and RadioGroup.check rely on
			// this to map a button back to its tab.
			view.setId(i);
			view.setImageDrawables(info.title, info.iconIdnormal, info.iconIdpress);
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					tabChangeIndex(v.getId());
				}
			});

			mbottomTab.addView(view, lp);
		}

		// selectTabIndex is 0 unless setCurrentTab already ran, so the first call usually shows
		// tab 0.
		mbottomTab.check(selectTabIndex);
		selectCurrentTab(selectTabIndex);
	}

	/**
	 * Left edge of the indicator after the last move; it is the start point of the next animation.
	 */
	int startLeft;

	private void tabChangeIndex(int index) {

		// Selecting the tab that is already current does nothing. Otherwise the indicator moves
		// from its last left edge to index × item width, for example from 0 to 540 for index 2 at
		// 270 pixels each, and fillAfter keeps it there.
		if (selectTabIndex != index) {
			int endLeft = mItemwidth * index;
			TranslateAnimation animation = new TranslateAnimation(startLeft, endLeft, 0, 0);
			startLeft = endLeft;
			animation.setDuration(TAB_INDICATOR_ANIM_TIME);
			animation.setFillAfter(true);
			mTabIndicator.startAnimation(animation);

			selectCurrentTab(index);
		}
	}

	public void setCurrentTab(int index) {
		mbottomTab.check(index);
		tabChangeIndex(index);
	}

	/**
	 * Works in this order: the outgoing TabListener is stopped, the old fragment is hidden and the
	 * new one is added or re-shown, then the hook runs. The transaction is then committed and
	 * executed at once, so the fragment exists before selectTabIndex changes and onTabStart is
	 * called on it.
	 */
	private void selectCurrentTab(int index) {
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		TabInfo lastinfo = mTabList.get(selectTabIndex);
		TabInfo info = mTabList.get(index);

		if (getCurrentTabInfo().fragment instanceof TabListener) {
			((TabListener) getCurrentTabInfo().fragment).onTabStop();
		}

		if (lastinfo != null && lastinfo.fragment != null) {
			ft.hide(lastinfo.fragment);
		}

		if (info != null) {
			if (info.fragment == null) {
				info.fragment = Fragment.instantiate(this, info.clss.getName(), info.bundle);
				ft.add(mContentViewID, info.fragment, info.tag);
			} else {
				ft.attach(info.fragment);// detached by addTab after a restore
				ft.show(info.fragment);
			}
		}
		TabOnChange(index);

		ft.commit();

		getSupportFragmentManager().executePendingTransactions();

		selectTabIndex = index;

		if (getCurrentTabInfo().fragment instanceof TabListener) {
			((TabListener) getCurrentTabInfo().fragment).onTabStart(this);
		}
	}

	/**
	 * Hook for subclasses. It runs before the transaction commits, while selectTabIndex still
	 * names the previous tab.
	 */
	public void TabOnChange(int index) {

	}

	protected TabInfo getTabInfoBy(int index) {
		return mTabList.get(index);
	}

	protected TabInfo getCurrentTabInfo() {
		return mTabList.get(selectTabIndex);
	}

	public int getCotentViewId() {
		return mContentViewID;
	}

	/**
	 * Describes one tab. fragment stays null until the tab is first shown and may be replaced by
	 * subclasses, as switchList does.
	 */
	public class TabInfo {
		public String tag;
		public int iconIdnormal;
		public int iconIdpress;
		public String title;
		public final Class<?> clss;
		public final Bundle bundle;
		public Fragment fragment;

		public TabInfo(String tag, String tilte, int iconIdnormal, int iconIdpress, Class<?> _class, Bundle args) {
			this.tag = tag;
			this.clss = _class;
			this.bundle = args;
			this.iconIdnormal = iconIdnormal;
			this.iconIdpress = iconIdpress;
			this.title = tilte;
		}
	}

	/**
	 * Implemented by tab fragments that need to know when their tab is left (onTabStop) or entered
	 * (onTabStart).
	 */
	public interface TabListener {
		public void onTabStart(Activity activity);

		public void onTabStop();
	}

}
