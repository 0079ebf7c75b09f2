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
 * 两栏表格：左栏标签 lefts，右栏内容 rights（按行号用 setItemRightText 填写）。
 */
public class TableCellAdapter extends BaseAdapter {

	/** 一行 */
	public class TableInfo {
		public String lefts;
		public String rights;
	}

	private LayoutInflater mInflater;
	private ArrayList<TableInfo> mData = new ArrayList<TableInfo>();

	public TableCellAdapter(Context context) {
		mInflater = LayoutInflater.from(context);
	}

	public ArrayList<TableInfo> getData() {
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
	public TableInfo getItem(int position) {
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
		TableInfo info = getItem(position);
		((TextView) convertView.findViewById(R.id.table_cell_left)).setText(info.lefts);
		((TextView) convertView.findViewById(R.id.table_cell_right)).setText(info.rights);
		return convertView;
	}
}
