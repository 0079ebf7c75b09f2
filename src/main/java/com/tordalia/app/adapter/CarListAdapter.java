/*
 * Adapter for the car management list, holding VehicleBean.Vehicle rows in mData with the classic
 * holder pattern. Callers replace or edit the list through setDataSource, addNewItem and
 * removeItem. None of these refresh the list themselves, so callers follow them with
 * notifyDataSetChanged. The two string constants are keys used by other screens.
 */
package com.tordalia.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixmerio.xfinder4personal.picc.R;
import com.tordalia.app.bean.VehicleBean;

import java.util.ArrayList;

/**
 * Car management list: each row shows the car name, plate and whether a device is bound.
 * CAR_INFO / CAR_ADAPTER: MyApplication transfer keys passing the car and this adapter between car settings screens.
 */
public class CarListAdapter extends BaseAdapter {
	public static final String CAR_INFO = "carInfo";
	public static final String CAR_ADAPTER = "carAdapter";

	private LayoutInflater mInflater;
	private ArrayList<VehicleBean.Vehicle> mData = new ArrayList<VehicleBean.Vehicle>();

	public CarListAdapter(Context context) {
		mInflater = LayoutInflater.from(context);
	}

	/** null clears the data */
	public void setDataSource(ArrayList<VehicleBean.Vehicle> data) {
		// The caller's list is kept by reference rather than copied, so later changes the caller
		// makes to it show up here too; null becomes a fresh empty list so getCount never sees
		// null.
		mData = data == null ? new ArrayList<VehicleBean.Vehicle>() : data;
	}

	public void addNewItem(VehicleBean.Vehicle vehicle) {
		mData.add(vehicle);
	}

	public void removeItem(VehicleBean.Vehicle vehicle) {
		// Removes the first element equal to vehicle under Vehicle's equals; nothing happens if it
		// is absent.
		mData.remove(vehicle);
	}

	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public VehicleBean.Vehicle getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A new row inflates the layout and stores its three TextViews in the tag; a recycled row
		// reads them back instead of calling findViewById again.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.car_list_item, parent, false);
			holder = new ViewHolder();
			holder.name = (TextView) convertView.findViewById(R.id.car_list_name);
			holder.lpno = (TextView) convertView.findViewById(R.id.car_list_lpno);
			holder.state = (TextView) convertView.findViewById(R.id.car_list_state);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		VehicleBean.Vehicle vehicle = getItem(position);
		holder.name.setText(vehicle.getLpnoName());
		holder.lpno.setText(vehicle.lpno);
		// Only the exact string "0" means unbound; null, "" or "1" all show the bound text.
		holder.state.setText("0".equals(vehicle.isbind) ? R.string.car_list_unbind : R.string.car_list_bind);
		return convertView;
	}

	static class ViewHolder {
		TextView name;
		TextView lpno;
		TextView state;
	}
}
