/*
 * Shows grouped rows in a ListView and paints the top group's header over the list while that
 * group scrolls. setAdapter wraps a StickyListHeadersAdapter in WrapperAdapter, which passes every
 * row to the inner adapter and adds the group header above each group's first row. dispatchDraw
 * separately draws one cached copy of the top group's header at the list's top edge, moving it up
 * as the next group's first row reaches it. A data-set observer on the inner adapter clears the
 * cached sticky header and section table, so both are rebuilt on the next draw or index query. Any
 * other adapter goes to ListView unchanged.
 */
package com.tordalia.oxygen.xthird.stickylist;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * ListView with grouped rows. With a StickyListHeadersAdapter each group's header is shown above
 * its first row, and the header of the top group stays pinned at the top of the list until the
 * next group's header pushes it up. Any other ListAdapter is shown as a plain list. Row positions
 * are those of the given adapter.
 */
public class StickyListHeadersListView extends ListView {

	/**
	 * Non-null only while a StickyListHeadersAdapter is set. dispatchDraw returns early without
	 * it, and isGroupStart is called only from the wrapper, which exists only alongside it.
	 */
	private StickyListHeadersAdapter mHeaderAdapter;
	private WrapperAdapter mWrapper;
	private SectionIndexer mIndexer;
	/**
	 * One header view is kept across draws and passed back to getHeaderView as its convertView;
	 * mStickyId is the group id it currently shows.
	 */
	private View mStickyHeader;
	private long mStickyId;
	/**
	 * -1 marks the sticky header as stale, so the next dispatchDraw fetches and measures it again
	 * even when the top group's id has not changed.
	 */
	private int mStickyPosition = -1;

	/**
	 * Registered only on a headers adapter; any change or invalidation of its data drops the
	 * cached sticky header and sections.
	 */
	private final DataSetObserver mObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			resetSticky();
		}

		@Override
		public void onInvalidated() {
			resetSticky();
		}
	};

	public StickyListHeadersListView(Context context) {
		super(context);
	}

	public StickyListHeadersListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public StickyListHeadersListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		if (mHeaderAdapter != null) {
			mHeaderAdapter.unregisterDataSetObserver(mObserver);
		}
		// Every piece of headers state is cleared first, so a plain adapter set after a headers
		// adapter draws no sticky header and uses no old sections.
		mHeaderAdapter = null;
		mWrapper = null;
		mStickyHeader = null;
		mStickyPosition = -1;
		if (adapter instanceof StickyListHeadersAdapter) {
			mHeaderAdapter = (StickyListHeadersAdapter) adapter;
			mHeaderAdapter.registerDataSetObserver(mObserver);
			// ListView only ever sees the wrapper. The wrapper reports the inner adapter's count
			// and ids, so positions stay those of the given adapter.
			mWrapper = new WrapperAdapter(mHeaderAdapter);
			adapter = mWrapper;
		}
		super.setAdapter(adapter);
		// A headers adapter always gets the wrapper as indexer, and the wrapper defers to the
		// inner adapter's own SectionIndexer when there is one.
		mIndexer = mWrapper != null ? mWrapper : (adapter instanceof SectionIndexer ? (SectionIndexer) adapter : null);
	}

	/** Section indexer: by group for a headers adapter, or the adapter's own SectionIndexer; null if neither */
	protected SectionIndexer getIndexer() {
		return mIndexer;
	}

	/** The given headers adapter, or null */
	protected StickyListHeadersAdapter getHeadersAdapter() {
		return mHeaderAdapter;
	}

	protected void resetSticky() {
		mStickyPosition = -1;
		if (mWrapper != null) {
			// Sections are rebuilt on the next SectionIndexer call rather than here, so a burst of
			// data changes costs only one rebuild.
			mWrapper.mSections = null;
		}
		invalidate();
	}

	/** Whether the row is the first of its group (shows the group header) */
	protected boolean isGroupStart(int position) {
		// Groups are runs of equal adjacent ids. With ids 5,5,7,5 the group starts are 0, 2 and 3,
		// so an id that comes back later starts a new group.
		return position == 0 || mHeaderAdapter.getHeaderId(position) != mHeaderAdapter.getHeaderId(position - 1);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (mHeaderAdapter == null) {
			return;
		}
		// Turns the first visible list position into an adapter position. While a ListView header
		// view is at the top the result is negative, and no sticky header is drawn.
		int first = getFirstVisiblePosition() - getHeaderViewsCount();
		if (first < 0 || first >= mHeaderAdapter.getCount() || getChildCount() == 0) {
			return;
		}
		long id = mHeaderAdapter.getHeaderId(first);
		// The header is fetched again only when there is none, when it was reset, or when the top
		// row belongs to another group; otherwise the same view is drawn with no adapter call.
		if (mStickyHeader == null || mStickyPosition < 0 || mStickyId != id) {
			mStickyHeader = mHeaderAdapter.getHeaderView(first, mStickyHeader, this);
			mStickyId = id;
			mStickyPosition = first;
			// Measured to the list's inner width with unbounded height and laid out at the origin;
			// its place on screen comes from the canvas translation below.
			int width = getWidth() - getPaddingLeft() - getPaddingRight();
			mStickyHeader.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
			mStickyHeader.layout(0, 0, width, mStickyHeader.getMeasuredHeight());
		}
		int headerHeight = mStickyHeader.getHeight();
		// The next group's header pushes the current sticky header up
		int offset = 0;
		// Looks from the second visible child for the first row of a different group. Only that
		// row can push the header, and the scan stops at it or at the adapter's end.
		for (int i = 1; i < getChildCount(); i++) {
			int position = first + i;
			if (position >= mHeaderAdapter.getCount()) {
				break;
			}
			if (mHeaderAdapter.getHeaderId(position) != id) {
				int top = getChildAt(i).getTop() - getPaddingTop();
				// For example, a 40-pixel header with the next group's row top 25 pixels below the
				// padding gives offset -15, so the header is drawn 15 pixels higher; at 40 or more
				// the offset stays 0.
				if (top < headerHeight) {
					offset = top - headerHeight;
				}
				break;
			}
		}
		// save and restore keep this translation and clip from reaching anything drawn on the
		// canvas afterwards.
		canvas.save();
		canvas.translate(getPaddingLeft(), getPaddingTop() + offset);
		canvas.clipRect(0, 0, mStickyHeader.getWidth(), headerHeight);
		mStickyHeader.draw(canvas);
		canvas.restore();
	}

	/** Wraps a row view; the first row of a group gets the group header above it */
	static class WrapperView extends LinearLayout {
		/**
		 * When present, the header is child 0 and the item view follows it, because the header is
		 * always added at index 0.
		 */
		View header;
		View item;

		WrapperView(Context context) {
			super(context);
			setOrientation(VERTICAL);
		}
	}

	/** Passes every row on to the given adapter and adds the group headers. */
	private class WrapperAdapter extends BaseAdapter implements SectionIndexer {
		private final StickyListHeadersAdapter mInner;
		/**
		 * Two parallel arrays built by buildSections: mSections[i] is group i's title and
		 * mSectionStarts[i] its first position. Null means not built yet.
		 */
		private Object[] mSections;
		private int[] mSectionStarts;

		WrapperAdapter(StickyListHeadersAdapter inner) {
			mInner = inner;
		}

		/**
		 * Observers are registered on the inner adapter itself, so the ListView hears its
		 * notifications directly; the wrapper never notifies on its own.
		 */
		@Override
		public void registerDataSetObserver(DataSetObserver observer) {
			mInner.registerDataSetObserver(observer);
		}

		@Override
		public void unregisterDataSetObserver(DataSetObserver observer) {
			mInner.unregisterDataSetObserver(observer);
		}

		@Override
		public int getCount() {
			return mInner.getCount();
		}

		@Override
		public Object getItem(int position) {
			return mInner.getItem(position);
		}

		@Override
		public long getItemId(int position) {
			return mInner.getItemId(position);
		}

		@Override
		public boolean hasStableIds() {
			return mInner.hasStableIds();
		}

		/**
		 * Uses the same view types as the inner adapter, so a recycled WrapperView holds an item
		 * view made for the row type it is reused for.
		 */
		@Override
		public int getViewTypeCount() {
			return mInner.getViewTypeCount();
		}

		@Override
		public int getItemViewType(int position) {
			return mInner.getItemViewType(position);
		}

		@Override
		public boolean areAllItemsEnabled() {
			return mInner.areAllItemsEnabled();
		}

		@Override
		public boolean isEnabled(int position) {
			return mInner.isEnabled(position);
		}

		@Override
		public boolean isEmpty() {
			return mInner.isEmpty();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			WrapperView wrapper = convertView instanceof WrapperView ? (WrapperView) convertView
					: new WrapperView(getContext());
			// The wrapper's previous item view goes back to the inner adapter as its convertView,
			// and the list, not the wrapper, is given as the parent.
			View item = mInner.getView(position, wrapper.item, StickyListHeadersListView.this);
			// A different view from the inner adapter replaces the old one. A view that still has
			// another parent is removed from it first, because ViewGroup.addView rejects a child
			// that already has a parent.
			if (item != wrapper.item) {
				if (wrapper.item != null) {
					wrapper.removeView(wrapper.item);
				}
				if (item.getParent() instanceof ViewGroup) {
					((ViewGroup) item.getParent()).removeView(item);
				}
				wrapper.item = item;
				wrapper.addView(item);
			}
			// Only a group's first row shows the header. Other rows keep a recycled header but
			// hide it with GONE, so it takes no space and can be shown again when the wrapper is
			// reused.
			if (isGroupStart(position)) {
				View header = mInner.getHeaderView(position, wrapper.header, wrapper);
				if (header != wrapper.header) {
					if (wrapper.header != null) {
						wrapper.removeView(wrapper.header);
					}
					if (header.getParent() instanceof ViewGroup) {
						((ViewGroup) header.getParent()).removeView(header);
					}
					wrapper.header = header;
					wrapper.addView(header, 0);
				}
				header.setVisibility(View.VISIBLE);
			} else if (wrapper.header != null) {
				wrapper.header.setVisibility(View.GONE);
			}
			return wrapper;
		}

		// ---- SectionIndexer: the adapter's own if it is one, otherwise one section per group, titled with the header text

		private void buildSections() {
			ArrayList<Object> sections = new ArrayList<Object>();
			ArrayList<Integer> starts = new ArrayList<Integer>();
			// One header view serves every group here and is passed back as convertView each time;
			// only its text is kept.
			View header = null;
			for (int i = 0; i < mInner.getCount(); i++) {
				if (isGroupStart(i)) {
					header = mInner.getHeaderView(i, header, StickyListHeadersListView.this);
					// A header with no TextView gives an empty title.
					CharSequence text = findText(header);
					sections.add(text == null ? "" : text.toString());
					starts.add(i);
				}
			}
			mSections = sections.toArray();
			mSectionStarts = new int[starts.size()];
			for (int i = 0; i < mSectionStarts.length; i++) {
				mSectionStarts[i] = starts.get(i);
			}
		}

		/**
		 * Depth-first search in child order. The first TextView found wins, even when its text is
		 * empty.
		 */
		private CharSequence findText(View view) {
			if (view instanceof TextView) {
				return ((TextView) view).getText();
			}
			if (view instanceof ViewGroup) {
				ViewGroup group = (ViewGroup) view;
				for (int i = 0; i < group.getChildCount(); i++) {
					CharSequence text = findText(group.getChildAt(i));
					if (text != null) {
						return text;
					}
				}
			}
			return null;
		}

		@Override
		public Object[] getSections() {
			// An inner adapter that is itself a SectionIndexer answers all three calls, and the
			// group sections are then never built.
			if (mInner instanceof SectionIndexer) {
				return ((SectionIndexer) mInner).getSections();
			}
			if (mSections == null) {
				buildSections();
			}
			return mSections;
		}

		@Override
		public int getPositionForSection(int section) {
			if (mInner instanceof SectionIndexer) {
				return ((SectionIndexer) mInner).getPositionForSection(section);
			}
			if (mSections == null) {
				buildSections();
			}
			// No rows means no groups, so 0 is returned for any section.
			if (mSectionStarts.length == 0) {
				return 0;
			}
			// Out-of-range sections are clamped: with three groups, section 5 gives the third
			// group's start and -1 gives the first group's start.
			section = Math.max(0, Math.min(section, mSectionStarts.length - 1));
			return mSectionStarts[section];
		}

		@Override
		public int getSectionForPosition(int position) {
			if (mInner instanceof SectionIndexer) {
				return ((SectionIndexer) mInner).getSectionForPosition(position);
			}
			if (mSections == null) {
				buildSections();
			}
			int section = 0;
			// Picks the last group that starts at or before position. Starts are ascending, so
			// with starts 0, 2, 3 position 2 gives section 1. The scan covers every group on each
			// call.
			for (int i = 0; i < mSectionStarts.length; i++) {
				if (mSectionStarts[i] <= position) {
					section = i;
				}
			}
			return section;
		}
	}
}
