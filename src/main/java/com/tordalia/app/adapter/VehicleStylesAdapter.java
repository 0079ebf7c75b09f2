package com.tordalia.app.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixmerio.xfinder4personal.picc.R;
import com.tordalia.app.info.Car;
import com.tordalia.oxygen.xthird.stickylist.StickyListHeadersAdapter;

import java.util.ArrayList;

/**
 * 车型列表：按年款分组（分组头“2014款”），每行显示车型名、指导价和经销商报价。
 */
public class VehicleStylesAdapter extends BaseAdapter implements StickyListHeadersAdapter {
	private Context mContext;
	private LayoutInflater mInflater;
	private ArrayList<Car> mData = new ArrayList<Car>();

	public VehicleStylesAdapter(Context context) {
		mContext = context;
		mInflater = LayoutInflater.from(context);
	}

	public ArrayList<Car> getData() {
		return mData;
	}

	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public Car getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.vehicle_style_item, parent, false);
		}
		Car car = getItem(position);
		((TextView) convertView.findViewById(R.id.style_name)).setText(car.name);
		((TextView) convertView.findViewById(R.id.style_recommond_price)).setText(mContext.getString(R.string.vehicle_style_recommond_price, text(car.reCommondPrice)));
		((TextView) convertView.findViewById(R.id.style_merchant_price)).setText(mContext.getString(R.string.vehicle_style_merchant_price, text(car.merchantPrice)));
		return convertView;
	}

	private static String text(String s) {
		return TextUtils.isEmpty(s) ? "--" : s;
	}

	@Override
	public View getHeaderView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.sticky_header, parent, false);
		}
		String year = getItem(position).year;
		((TextView) convertView.findViewById(R.id.sticky_header_text)).setText(TextUtils.isEmpty(year) ? "" : mContext.getString(R.string.vehicle_style_year, year));
		return convertView;
	}

	/** 同一年款的相邻行为一组：组号从 0 起，年款变化时加一 */
	@Override
	public long getHeaderId(int position) {
		long id = 0;
		for (int i = 1; i <= position; i++) {
			if (!TextUtils.equals(mData.get(i).year, mData.get(i - 1).year)) {
				id++;
			}
		}
		return id;
	}
}
