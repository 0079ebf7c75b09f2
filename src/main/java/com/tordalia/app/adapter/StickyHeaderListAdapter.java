package com.tordalia.app.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixmerio.xfinder4personal.picc.R;
import com.tordalia.oxygen.xthird.stickylist.StickyListHeadersAdapter;

import java.util.ArrayList;

/**
 * List with group headers (StickyListHeaders): rows are in getData(), headers use the sticky_header layout.
 * By default adjacent rows with the same groupKey form a group; subclasses grouping otherwise override getHeaderId.
 */
abstract class StickyHeaderListAdapter<T> extends BaseAdapter implements StickyListHeadersAdapter {
	protected Context mContext;
	protected LayoutInflater mInflater;
	protected ArrayList<T> mData = new ArrayList<T>();

	StickyHeaderListAdapter(Context context) {
		mContext = context;
		mInflater = LayoutInflater.from(context);
	}

	public ArrayList<T> getData() {
		return mData;
	}

	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public T getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/** Group header showing text; inflated when there is no convertView to reuse */
	protected View headerView(View convertView, ViewGroup parent, CharSequence text) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.sticky_header, parent, false);
		}
		((TextView) convertView.findViewById(R.id.sticky_header_text)).setText(text);
		return convertView;
	}

	/** Adjacent rows with the same groupKey form a group: ids start at 0, one up at each groupKey change */
	@Override
	public long getHeaderId(int position) {
		long id = 0;
		for (int i = 1; i <= position; i++) {
			if (!TextUtils.equals(groupKey(mData.get(i)), groupKey(mData.get(i - 1)))) {
				id++;
			}
		}
		return id;
	}

	/** Grouping key of the default getHeaderId; unused by subclasses that override getHeaderId */
	protected String groupKey(T item) {
		return null;
	}
}
