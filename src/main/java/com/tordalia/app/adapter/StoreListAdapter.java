package com.tordalia.app.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixmerio.xfinder4personal.picc.R;
import com.tordalia.app.info.StoreInfo;

/**
 * 4S store list grouped by city (header is the city name); each row shows the store name and sales phone.
 */
public class StoreListAdapter extends StickyHeaderListAdapter<StoreInfo> {

	public StoreListAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.store_list_item, parent, false);
		}
		StoreInfo info = getItem(position);
		((TextView) convertView.findViewById(R.id.store_name)).setText(info.storeName);
		TextView phone = (TextView) convertView.findViewById(R.id.store_phone);
		phone.setText(TextUtils.isEmpty(info.salePhone) ? "" : mContext.getString(R.string.store_sale_phone, info.salePhone));
		phone.setVisibility(TextUtils.isEmpty(info.salePhone) ? View.GONE : View.VISIBLE);
		return convertView;
	}

	@Override
	public View getHeaderView(int position, View convertView, ViewGroup parent) {
		return headerView(convertView, parent, getItem(position).cityName);
	}

	/** Adjacent rows of the same city form a group */
	@Override
	protected String groupKey(StoreInfo item) {
		return item.cityId;
	}
}
