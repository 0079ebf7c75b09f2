/*
 * Sticky-header list of car series whose group id is each row's getParentid, not the base class's
 * count of groupKey changes. Rows show the series picture, name and price range. Each header shows
 * the first non-empty parentName in its run of rows, found by scanning back to the run's start and
 * then forward through it.
 */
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
 * Series list grouped by maker (group id Series.getParentid(), header the group's parentName);
 * each row shows the series picture, name and price range.
 */
public class VehicleSeriesAdapter extends StickyHeaderListAdapter<Series> {
	/**
	 * default_car shows while loading and for a null or empty URL, with memory and disc caching.
	 */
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
		// "{0}" in the picture URL is a size placeholder
		String url = series.imageUrl == null ? null : series.imageUrl.replace("{0}", "1");
		// A null imageUrl reaches the loader as null, which shows the default_car picture.
		ImageLoader.getInstance().displayImage(url, image, mOptions);
		return convertView;
	}

	@Override
	public View getHeaderView(int position, View convertView, ViewGroup parent) {
		// First non-empty parentName in the group
		long id = getHeaderId(position);
		// Walk back to the first row of the contiguous run sharing this id; e.g. ids [5, 5, 7] at
		// position 1 give start 0.
		int start = position;
		while (start > 0 && getHeaderId(start - 1) == id) {
			start--;
		}
		// If no row in the run has a parentName, the header is blank.
		String name = "";
		// Scanning stops at the end of the data or at the first row with a different id, so only
		// this run is searched.
		for (int i = start; i < mData.size() && getHeaderId(i) == id; i++) {
			if (!TextUtils.isEmpty(mData.get(i).parentName)) {
				name = mData.get(i).parentName;
				break;
			}
		}
		return headerView(convertView, parent, name);
	}

	/**
	 * Overrides the base class's adjacency count, so groupKey is never used here; any two rows
	 * with the same parentid get the same id.
	 */
	@Override
	public long getHeaderId(int position) {
		return getItem(position).getParentid();
	}
}
