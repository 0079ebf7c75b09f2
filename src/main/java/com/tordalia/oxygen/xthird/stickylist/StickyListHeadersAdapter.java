package com.tordalia.oxygen.xthird.stickylist;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

/**
 * Adapter of a StickyListHeadersListView: rows with the same header id form one group, and the
 * group's header view is shown above its first row and pinned at the top while the group scrolls.
 */
public interface StickyListHeadersAdapter extends ListAdapter {

	/** 返回 position 所在分组的头部视图 */
	View getHeaderView(int position, View convertView, ViewGroup parent);

	/** 同一分组的行返回相同的 id */
	long getHeaderId(int position);
}
