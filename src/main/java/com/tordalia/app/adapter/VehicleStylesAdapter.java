/*
 * Sticky-header list of car styles grouped by model year. The base class's getHeaderId counts
 * changes in groupKey, which returns the year. Rows show the style name and both prices, and a
 * missing price becomes "--" through text().
 */
package com.tordalia.app.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixmerio.xfinder4personal.picc.R;
import com.tordalia.app.info.Car;

/**
 * Style list grouped by model year (header e.g. "2014 model"); each row shows the style name, guide price and dealer price.
 */
public class VehicleStylesAdapter extends StickyHeaderListAdapter<Car> {

	public VehicleStylesAdapter(Context context) {
		super(context);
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

	/**
	 * Empty or null text becomes "--", so the price strings never show "null".
	 */
	private static String text(String s) {
		return TextUtils.isEmpty(s) ? "--" : s;
	}

	@Override
	public View getHeaderView(int position, View convertView, ViewGroup parent) {
		// A row with no year gets a blank header.
		String year = getItem(position).year;
		return headerView(convertView, parent, TextUtils.isEmpty(year) ? "" : mContext.getString(R.string.vehicle_style_year, year));
	}

	/** Adjacent rows of the same model year form a group */
	@Override
	protected String groupKey(Car item) {
		// TextUtils.equals treats null and "" as different, so a null-year row next to an
		// empty-year row starts a new group, though both headers are blank.
		return item.year;
	}
}
