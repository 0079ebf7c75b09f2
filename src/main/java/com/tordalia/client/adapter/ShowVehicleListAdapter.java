/*
 * Lists a friend's vehicles except the first one. Each row shows the car logo and plate. The list
 * is copied once in the constructor and never changes afterwards. Logos come from a base URL plus
 * each vehicle's icon path, loaded through Universal Image Loader with a default logo.
 */
package com.tordalia.client.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixmerio.xfinder4personal.picc.R;
import com.tordalia.app.MyApplication;
import com.tordalia.client.iqprovider.Card;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * A friend's other cars (the first is the current car, shown at the top of the page): logo and plate.
 */
public class ShowVehicleListAdapter extends BaseAdapter {

	private final List<Card.Vehicle> mVehicles = new ArrayList<Card.Vehicle>();
	private final LayoutInflater mInflater;
	private final DisplayImageOptions mOptions;

	public ShowVehicleListAdapter(List<Card.Vehicle> vehicles, Context context) {
		// The first entry is skipped. For example, three vehicles show the 2nd and 3rd, while null
		// or a single vehicle gives an empty list. addAll copies the entries, so later changes to
		// the caller's list do not appear.
		if (vehicles != null && vehicles.size() > 1) {
			mVehicles.addAll(vehicles.subList(1, vehicles.size()));
		}
		mInflater = LayoutInflater.from(context);
		mOptions = new DisplayImageOptions.Builder().showStubImage(R.drawable.cxz_condition_index_icon_car_logo_default)
				.showImageForEmptyUri(R.drawable.cxz_condition_index_icon_car_logo_default).cacheInMemory().cacheOnDisc().build();
	}

	@Override
	public int getCount() {
		return mVehicles.size();
	}

	@Override
	public Card.Vehicle getItem(int position) {
		return mVehicles.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.chat_vehicle_item, parent, false);
		}
		ImageView logo = (ImageView) convertView.findViewById(R.id.chat_vehicle_logo);
		TextView lpno = (TextView) convertView.findViewById(R.id.chat_vehicle_lpno);
		Card.Vehicle v = getItem(position);
		lpno.setText(v.getLpno());
		// The icon path is relative and gets the vehicle_picUrl prefix from the init preferences.
		// A null path stays null, so the loader shows the default logo instead of loading a URL
		// made only of the prefix.
		String url = v.getIconUrl() == null ? null : MyApplication.getInitPref().vehicle_picUrl + v.getIconUrl();
		ImageLoader.getInstance().displayImage(url, logo, mOptions);
		return convertView;
	}
}
