package com.tordalia.app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixmerio.xfinder4personal.picc.R;
import com.tordalia.app.info.Brand;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Brand index list grouped by first letter (the header, also used by the index bar); each row shows the brand logo and name.
 */
public class VehicleBrandAdapter extends StickyHeaderListAdapter<Brand> {
	private DisplayImageOptions mOptions = new DisplayImageOptions.Builder().showStubImage(R.drawable.cxz_condition_index_icon_car_logo_default).showImageForEmptyUri(R.drawable.cxz_condition_index_icon_car_logo_default).cacheInMemory().cacheOnDisc().build();

	public VehicleBrandAdapter(Context context) {
		super(context);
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
		return headerView(convertView, parent, getItem(position).firstLetter);
	}

	/** Adjacent rows with the same first letter form a group */
	@Override
	protected String groupKey(Brand item) {
		return item.firstLetter;
	}
}
