package com.tordalia.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixmerio.xfinder4personal.picc.R;

import java.util.ArrayList;

/**
 * 二手车详情表格：按 headId 分组，每组第一行上方显示组名 titles；左栏 lefts，右栏 rights。
 */
public class SecondCarDetailAdapter extends BaseAdapter {

	/** 一行 */
	public class SecondInfo {
		public int headId;
		public String titles;
		public String lefts;
		public String rights;
	}

	private LayoutInflater mInflater;
	private ArrayList<SecondInfo> mData = new ArrayList<SecondInfo>();

	public SecondCarDetailAdapter(Context context) {
		mInflater = LayoutInflater.from(context);
	}

	public ArrayList<SecondInfo> getData() {
		return mData;
	}

	/** 设置第 position 行的右栏，行号越界时忽略 */
	public void setItemRightText(int position, String text) {
		if (position >= 0 && position < mData.size()) {
			mData.get(position).rights = text;
		}
	}

	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public SecondInfo getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.table_cell_item, parent, false);
		}
		SecondInfo info = getItem(position);
		TextView title = (TextView) convertView.findViewById(R.id.table_cell_title);
		boolean newGroup = position == 0 || mData.get(position - 1).headId != info.headId;
		title.setVisibility(newGroup ? View.VISIBLE : View.GONE);
		title.setText(info.titles);
		((TextView) convertView.findViewById(R.id.table_cell_left)).setText(info.lefts);
		((TextView) convertView.findViewById(R.id.table_cell_right)).setText(info.rights);
		return convertView;
	}
}
