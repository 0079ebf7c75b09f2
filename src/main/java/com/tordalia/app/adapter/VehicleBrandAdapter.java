package com.tordalia.app.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixmerio.xfinder4personal.picc.R;
import com.tordalia.app.info.Brand;
import com.tordalia.oxygen.xthird.stickylist.StickyListHeadersAdapter;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * 品牌索引列表：按首字母分组（分组头即字母，索引条也用它），每行显示品牌 logo 和名称。
 */
public class VehicleBrandAdapter extends BaseAdapter implements StickyListHeadersAdapter {
	private LayoutInflater mInflater;
	private ArrayList<Brand> mData = new ArrayList<Brand>();
	private DisplayImageOptions mOptions = new DisplayImageOptions.Builder().showStubImage(R.drawable.cxz_condition_index_icon_car_logo_default).showImageForEmptyUri(R.drawable.cxz_condition_index_icon_car_logo_default).cacheInMemory().cacheOnDisc().build();

	public VehicleBrandAdapter(Context context) {
		mInflater = LayoutInflater.from(context);
	}

	public ArrayList<Brand> getData() {
		return mData;
	}

	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public Brand getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.vehicle_brand_item, parent, false);
		}
		Brand brand = getItem(position);
		((TextView) convertView.findViewById(R.id.brand_name)).setText(brand.name);
		ImageLoader.getInstance().displayImage(brand.image, (ImageView) convertView.findViewById(R.id.brand_logo), mOptions);
		return convertView;
	}

	@Override
	public View getHeaderView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.sticky_header, parent, false);
		}
		((TextView) convertView.findViewById(R.id.sticky_header_text)).setText(getItem(position).firstLetter);
		return convertView;
	}

	/** 同一首字母的相邻行为一组：组号从 0 起，字母变化时加一 */
	@Override
	public long getHeaderId(int position) {
		long id = 0;
		for (int i = 1; i <= position; i++) {
			if (!TextUtils.equals(mData.get(i).firstLetter, mData.get(i - 1).firstLetter)) {
				id++;
			}
		}
		return id;
	}
}
