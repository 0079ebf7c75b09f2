package com.tordalia.app.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixmerio.xfinder4personal.picc.R;
import com.tordalia.app.info.StoreInfo;
import com.tordalia.oxygen.xthird.stickylist.StickyListHeadersAdapter;

import java.util.ArrayList;

/**
 * 4S 店列表：按城市分组（分组头为城市名），每行显示店名和销售电话。
 */
public class StoreListAdapter extends BaseAdapter implements StickyListHeadersAdapter {
	private Context mContext;
	private LayoutInflater mInflater;
	private ArrayList<StoreInfo> mData = new ArrayList<StoreInfo>();

	public StoreListAdapter(Context context) {
		mContext = context;
		mInflater = LayoutInflater.from(context);
	}

	public ArrayList<StoreInfo> getData() {
		return mData;
	}

	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public StoreInfo getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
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
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.sticky_header, parent, false);
		}
		((TextView) convertView.findViewById(R.id.sticky_header_text)).setText(getItem(position).cityName);
		return convertView;
	}

	/** 同一城市的相邻行为一组：组号从 0 起，城市变化时加一 */
	@Override
	public long getHeaderId(int position) {
		long id = 0;
		for (int i = 1; i <= position; i++) {
			if (!TextUtils.equals(mData.get(i).cityId, mData.get(i - 1).cityId)) {
				id++;
			}
		}
		return id;
	}
}
