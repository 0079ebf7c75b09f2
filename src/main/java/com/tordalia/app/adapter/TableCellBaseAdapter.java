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
 * Base of the table_cell_item two-column tables: left column lefts, right column rights (set by row with setItemRightText).
 * Subclasses can fill other columns in bindCell.
 */
public abstract class TableCellBaseAdapter<T extends TableCellBaseAdapter.Cell> extends BaseAdapter {

	/** The two columns of a row */
	public static class Cell {
		public String lefts;
		public String rights;
	}

	private LayoutInflater mInflater;
	private ArrayList<T> mData = new ArrayList<T>();

	public TableCellBaseAdapter(Context context) {
		mInflater = LayoutInflater.from(context);
	}

	public ArrayList<T> getData() {
		return mData;
	}

	/** Sets the right column of row position; ignored when out of range */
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
	public T getItem(int position) {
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
		T info = getItem(position);
		bindCell(position, info, convertView);
		((TextView) convertView.findViewById(R.id.table_cell_left)).setText(info.lefts);
		((TextView) convertView.findViewById(R.id.table_cell_right)).setText(info.rights);
		return convertView;
	}

	/** Content besides the two columns; none by default */
	protected void bindCell(int position, T info, View convertView) {
	}
}
