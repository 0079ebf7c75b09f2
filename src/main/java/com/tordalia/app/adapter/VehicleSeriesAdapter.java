package com.tordalia.app.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixmerio.xfinder4personal.picc.R;
import com.tordalia.app.info.Series;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 车系列表：按厂商分组（分组号为 Series.getParentid()，分组头为该组的 parentName），
 * 每行显示车系图片、名称和价格区间。
 */
public class VehicleSeriesAdapter extends StickyHeaderListAdapter<Series> {
	private DisplayImageOptions mOptions = new DisplayImageOptions.Builder().showStubImage(R.drawable.default_car).showImageForEmptyUri(R.drawable.default_car).cacheInMemory().cacheOnDisc().build();

	public VehicleSeriesAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.vehicle_series_item, parent, false);
		}
		Series series = getItem(position);
		((TextView) convertView.findViewById(R.id.series_name)).setText(series.name);
		((TextView) convertView.findViewById(R.id.series_price)).setText(series.priceRange);
		ImageView image = (ImageView) convertView.findViewById(R.id.series_image);
		// 图片地址中的 "{0}" 是尺寸占位
		String url = series.imageUrl == null ? null : series.imageUrl.replace("{0}", "1");
		ImageLoader.getInstance().displayImage(url, image, mOptions);
		return convertView;
	}

	@Override
	public View getHeaderView(int position, View convertView, ViewGroup parent) {
		// 组内第一个非空的 parentName
		long id = getHeaderId(position);
		int start = position;
		while (start > 0 && getHeaderId(start - 1) == id) {
			start--;
		}
		String name = "";
		for (int i = start; i < mData.size() && getHeaderId(i) == id; i++) {
			if (!TextUtils.isEmpty(mData.get(i).parentName)) {
				name = mData.get(i).parentName;
				break;
			}
		}
		return headerView(convertView, parent, name);
	}

	@Override
	public long getHeaderId(int position) {
		return getItem(position).getParentid();
	}
}
