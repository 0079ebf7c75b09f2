package com.tordalia.app.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.ixmerio.xfinder4personal.picc.R;

/**
 * Used car detail table grouped by headId, group name titles above each group's first row; left column lefts, right rights.
 */
public class SecondCarDetailAdapter extends TableCellBaseAdapter<SecondCarDetailAdapter.SecondInfo> {

	/** One row */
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
