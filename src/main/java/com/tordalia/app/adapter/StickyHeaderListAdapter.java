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
 * 带分组头的列表（StickyListHeaders）：数据为 getData() 中的行，分组头用 sticky_header 布局。
 * 默认相邻行 groupKey 相同为一组；按别的方式分组的子类改写 getHeaderId。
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

	/** 分组头：没有可重用的 convertView 时新建，文字为 text */
	protected View headerView(View convertView, ViewGroup parent, CharSequence text) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.sticky_header, parent, false);
		}
		((TextView) convertView.findViewById(R.id.sticky_header_text)).setText(text);
		return convertView;
	}

	/** 相邻行 groupKey 相同为一组：组号从 0 起，groupKey 变化时加一 */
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

	/** 默认 getHeaderId 的分组依据；改写了 getHeaderId 的子类不用它 */
	protected String groupKey(T item) {
		return null;
	}
}
