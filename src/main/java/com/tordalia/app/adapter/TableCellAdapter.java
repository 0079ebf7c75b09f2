package com.tordalia.app.adapter;

import android.content.Context;

/**
 * Two-column table: labels lefts on the left, contents rights on the right (set by row with setItemRightText).
 */
public class TableCellAdapter extends TableCellBaseAdapter<TableCellAdapter.TableInfo> {

	/** One row */
	public class TableInfo extends Cell {
	}

	public TableCellAdapter(Context context) {
		super(context);
	}
}
