package com.tordalia.app.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.ixmerio.xfinder4personal.picc.R;

/**
 * 二手车详情表格：按 headId 分组，每组第一行上方显示组名 titles；左栏 lefts，右栏 rights。
 */
public class SecondCarDetailAdapter extends TableCellBaseAdapter<SecondCarDetailAdapter.SecondInfo> {

	/** 一行 */
	public class SecondInfo extends Cell {
		public int headId;
		public String titles;
	}

	public SecondCarDetailAdapter(Context context) {
		super(context);
	}

	@Override
	protected void bindCell(int position, SecondInfo info, View convertView) {
		TextView title = (TextView) convertView.findViewById(R.id.table_cell_title);
		boolean newGroup = position == 0 || getData().get(position - 1).headId != info.headId;
		title.setVisibility(newGroup ? View.VISIBLE : View.GONE);
		title.setText(info.titles);
	}
}
