/*
 * Adapter for the items of one maintenance guide section. It reads rows from a list the caller
 * passes in and keeps, and fills one TextView per row with the item's own number and text.
 */
package com.tordalia.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixmerio.xfinder4personal.picc.R;
import com.tordalia.app.ui.activity.MaintainGuideActvity;

import java.util.ArrayList;

/**
 * Items of one maintenance guide section, numbered within the section: "1. item".
 */
public class MaintainGuideListItemAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private ArrayList<MaintainGuideActvity.MaintainGuideInfo> mData;

	public MaintainGuideListItemAdapter(Context context, ArrayList<MaintainGuideActvity.MaintainGuideInfo> data) {
		mInflater = LayoutInflater.from(context);
		// The list is kept by reference and must not be null, because getCount dereferences it.
		mData = data;
	}

	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public MaintainGuideActvity.MaintainGuideInfo getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// No holder is used, so findViewById runs on every bind.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.maintainguide_item_row, parent, false);
		}
		TextView text = (TextView) convertView.findViewById(R.id.maintainguide_item_text);
		MaintainGuideActvity.MaintainGuideInfo info = getItem(position);
		// The number comes from the data, not the row position: itemCount 3 and item "Check tires"
		// show "3. Check tires" in any row.
		text.setText(info.itemCount + ". " + info.item);
		return convertView;
	}
}
