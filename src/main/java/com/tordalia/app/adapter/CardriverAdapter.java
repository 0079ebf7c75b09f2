/*
 * List adapter for designated-driver outlets, each row bound from one CardriverInfo in mData.
 * Callers fill the live list from getData and then notify. getView reuses rows through a
 * ViewHolder and sets a fresh click listener on the phone field at every bind. That listener opens
 * the dialer for the outlet's number, and the outlet icon is loaded by Universal Image Loader into
 * the recycled ImageView.
 */
package com.tordalia.app.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixmerio.xfinder4personal.picc.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * Designated-driver list: icon, name, address, price, note, distance; tapping the phone number dials it.
 */
public class CardriverAdapter extends BaseAdapter {

	/** One designated-driver outlet */
	public static class CardriverInfo {
		public String id;
		public String name;
		public String phone;
		public String address;
		public String note;
		public String price;
		public String icon;
		public String distance;

		/**
		 * The arguments are all Strings in the order id, name, phone, address, note, price, icon,
		 * distance, so swapping two of them still compiles and silently shows the wrong field.
		 */
		public CardriverInfo(String id, String name, String phone, String address, String note, String price, String icon, String distance) {
			this.id = id;
			this.name = name;
			this.phone = phone;
			this.address = address;
			this.note = note;
			this.price = price;
			this.icon = icon;
			this.distance = distance;
		}
	}

	private Context mContext;
	private LayoutInflater mInflater;
	private ArrayList<CardriverInfo> mData = new ArrayList<CardriverInfo>();
	/**
	 * Placeholder imagedefault shows while loading and for a null or empty icon URL; pictures are
	 * cached in memory and on disc.
	 */
	private DisplayImageOptions mOptions = new DisplayImageOptions.Builder().showStubImage(R.drawable.imagedefault).showImageForEmptyUri(R.drawable.imagedefault).cacheInMemory().cacheOnDisc().build();

	public CardriverAdapter(Context context) {
		mContext = context;
		mInflater = LayoutInflater.from(context);
	}

	/**
	 * Returns the live list; callers add outlets here and then call notifyDataSetChanged.
	 */
	public ArrayList<CardriverInfo> getData() {
		return mData;
	}

	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public CardriverInfo getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// The layout is inflated once per new row, with its seven child views kept in the tag for
		// recycled rows.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.cardriver_list_item, parent, false);
			holder = new ViewHolder();
			holder.icon = (ImageView) convertView.findViewById(R.id.cardriver_icon);
			holder.name = (TextView) convertView.findViewById(R.id.cardriver_name);
			holder.address = (TextView) convertView.findViewById(R.id.cardriver_address);
			holder.price = (TextView) convertView.findViewById(R.id.cardriver_price);
			holder.note = (TextView) convertView.findViewById(R.id.cardriver_note);
			holder.distance = (TextView) convertView.findViewById(R.id.cardriver_distance);
			holder.phone = (TextView) convertView.findViewById(R.id.cardriver_phone);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The outlet is final so the click listener below can capture it.
		final CardriverInfo info = getItem(position);
		holder.name.setText(info.name);
		holder.address.setText(info.address);
		holder.price.setText(info.price);
		holder.note.setText(info.note);
		holder.distance.setText(info.distance);
		holder.phone.setText(info.phone);
		// The listener is replaced on every bind, so a recycled row dials its current outlet
		// rather than the one it showed before.
		holder.phone.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// An empty or null phone makes the tap do nothing.
				if (!TextUtils.isEmpty(info.phone)) {
					// ACTION_DIAL only opens the dialer with the number filled in; the user still
					// places the call.
					Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + info.phone));
					// NEW_TASK is needed because mContext may not be an Activity, and starting an
					// activity from a non-Activity context requires this flag.
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					mContext.startActivity(intent);
				}
			}
		});
		// A null or empty icon URL shows the placeholder instead of an old picture left in the
		// recycled row.
		ImageLoader.getInstance().displayImage(info.icon, holder.icon, mOptions);
		return convertView;
	}

	static class ViewHolder {
		ImageView icon;
		TextView name;
		TextView address;
		TextView price;
		TextView note;
		TextView distance;
		TextView phone;
	}
}
