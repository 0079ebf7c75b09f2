package com.tordalia.oxygen.xthird.stickylist;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

/**
 * Adapter of a StickyListHeadersListView: rows with the same header id form one group, and the
 * group's header view is shown above its first row and pinned at the top while the group scrolls.
 */
public interface StickyListHeadersAdapter extends ListAdapter {

	/** Header view of the group of position */
	View getHeaderView(int position, View convertView, ViewGroup parent);

	/** Rows of the same group return the same id */
	long getHeaderId(int position);
}
