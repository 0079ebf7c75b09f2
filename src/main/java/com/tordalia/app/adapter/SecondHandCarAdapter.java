/*
 * Adapter for the used-car list, reading SecondHandCar rows from the caller's ArrayList with a
 * ViewHolder per row view. Each bind builds the price and a summary line from optional fields,
 * loads the picture, and attaches a row click listener. That listener reports the car's recUid to
 * the listener set through setSecondHandCarItemListener.
 */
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
import com.tordalia.app.bean.SecondHandCarBean;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * Used car list: picture, model, price (10k yuan), age/mileage/city; tapping a row passes recUid to the listener.
 * The list shares its ArrayList with the caller.
 */
public class SecondHandCarAdapter extends BaseAdapter {

	/**
	 * Receives the recUid of a tapped row.
	 */
	public interface SecondHandCarItemListener {
		void onClick(String id);
	}

	private Context mContext;
	private LayoutInflater mInflater;
	private ArrayList<SecondHandCarBean.SecondHandCar> mData;
	private SecondHandCarItemListener mListener;
	private DisplayImageOptions mOptions = new DisplayImageOptions.Builder().showStubImage(R.drawable.defultcaricon).showImageForEmptyUri(R.drawable.defultcaricon).cacheInMemory().cacheOnDisc().build();

	/**
	 * data must not be null, since every count and item lookup reads it directly.
	 */
	public SecondHandCarAdapter(Context context, ArrayList<SecondHandCarBean.SecondHandCar> data) {
		mContext = context;
		mInflater = LayoutInflater.from(context);
		mData = data;
	}

	public void setSecondHandCarItemListener(SecondHandCarItemListener listener) {
		mListener = listener;
	}

	/**
	 * Empties the caller's list too, because the list is shared; callers then call
	 * notifyDataSetChanged.
	 */
	public void clear() {
		mData.clear();
	}

	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public SecondHandCarBean.SecondHandCar getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.secondhandcar_item, parent, false);
			holder = new ViewHolder();
			holder.picture = (ImageView) convertView.findViewById(R.id.secondhand_picture);
			holder.name = (TextView) convertView.findViewById(R.id.secondhand_name);
			holder.price = (TextView) convertView.findViewById(R.id.secondhand_price);
			holder.info = (TextView) convertView.findViewById(R.id.secondhand_info);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final SecondHandCarBean.SecondHandCar car = getItem(position);
		holder.name.setText(car.productName);
		// A missing price shows "--"; otherwise the secondhand_price string formats the raw price
		// text.
		holder.price.setText(TextUtils.isEmpty(car.price) ? "--" : mContext.getString(R.string.secondhand_price, car.price));
		// Each present piece is followed by two spaces and the end is trimmed. With age "3", no
		// mileage and no city, only the age text remains with no trailing spaces; all three empty
		// gives "".
		StringBuilder info = new StringBuilder();
		if (!TextUtils.isEmpty(car.age)) {
			info.append(mContext.getString(R.string.secondhand_age, car.age)).append("  ");
		}
		if (!TextUtils.isEmpty(car.distanceRun)) {
			info.append(mContext.getString(R.string.secondhand_distance, car.distanceRun)).append("  ");
		}
		if (!TextUtils.isEmpty(car.cityName)) {
			info.append(car.cityName);
		}
		holder.info.setText(info.toString().trim());
		// A null or empty picUrl shows defultcaricon instead of a picture left from a recycled
		// row.
		ImageLoader.getInstance().displayImage(car.picUrl, holder.picture, mOptions);
		// The listener is set on every bind, so a recycled row reports its current car.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Taps before a listener is set are ignored.
				if (mListener != null) {
					mListener.onClick(car.recUid);
				}
			}
		});
		return convertView;
	}

	static class ViewHolder {
		ImageView picture;
		TextView name;
		TextView price;
		TextView info;
	}
}
