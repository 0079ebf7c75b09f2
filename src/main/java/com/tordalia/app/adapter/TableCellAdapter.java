package com.tordalia.app.adapter;

import android.content.Context;

/**
 * 两栏表格：左栏标签 lefts，右栏内容 rights（按行号用 setItemRightText 填写）。
 */
public class TableCellAdapter extends TableCellBaseAdapter<TableCellAdapter.TableInfo> {

	/** 一行 */
	public class TableInfo extends Cell {
	}

	public TableCellAdapter(Context context) {
		super(context);
	}
}
