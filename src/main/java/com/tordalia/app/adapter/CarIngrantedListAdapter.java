/*
 * List adapter for cars granted to the user, built on AbstractPathLikeListAdapter with the
 * car_ingranted_list_item row layout. The base class calls initViewHolder once per new row view to
 * collect its child views into a GrantedItem, then calls fillData on each bind to copy one
 * GrantedVehicle into that holder. fillData also puts the formatted distance into the base
 * holder's markView.
 */
package com.tordalia.app.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixmerio.xfinder4personal.picc.R;
import com.tordalia.app.bean.GrantedVehicleListBean;

/**
 * Cars granted to me: distance in the left mark area; picture, plate, model and online state/speed on the right.
 */
public class CarIngrantedListAdapter extends AbstractPathLikeListAdapter<GrantedVehicleListBean.GrantedVehicle> {

	/**
	 * markAreaWidth goes to the base class unchanged, together with the row layout.
	 */
	public CarIngrantedListAdapter(Context context, int markAreaWidth) {
		super(context, markAreaWidth, R.layout.car_ingranted_list_item);
	}

	@Override
	ItemInflater initItemInflater(final Context context) {
		return new ItemInflater() {

			@Override
			ListItem initViewHolder(View view) {
				GrantedItem item = new GrantedItem();
				item.picture = findChildView(view, R.id.ingranted_picture);
				item.lpno = findChildView(view, R.id.ingranted_lpno);
				item.product = findChildView(view, R.id.ingranted_product);
				item.state = findChildView(view, R.id.ingranted_state);
				return item;
			}

			@Override
			void fillData(int position, Object data, ListItem holder) {
				GrantedVehicleListBean.GrantedVehicle vehicle = (GrantedVehicleListBean.GrantedVehicle) data;
				GrantedItem item = (GrantedItem) holder;
				// Distance text comes from formatDistance, so an empty or non-numeric distance
				// never throws here.
				item.markView.setText(formatDistance(vehicle.distance));
				item.lpno.setText(TextUtils.isEmpty(vehicle.idName) ? vehicle.lpno : vehicle.idName);
				item.product.setText(vehicle.productName);
				// Only onlineStatus 0 counts as offline; any other value, such as 1 or 2, shows
				// the online text.
				String state = context.getString(vehicle.onlineStatus == 0 ? R.string.car_ingranted_offline : R.string.car_ingranted_online);
				// Speed is added only when present, e.g. speed "60" gives the status text followed
				// by two spaces and "60km/h".
				if (!TextUtils.isEmpty(vehicle.speed)) {
					state = state + "  " + vehicle.speed + "km/h";
				}
				item.state.setText(state);
				displayRemoteImage(vehicle.picture, item.picture);
			}
		};
	}

	/** Distance (km) with one decimal; non-numbers shown as is */
	private static String formatDistance(String distance) {
		// A null or empty distance gives an empty mark, not "km".
		if (TextUtils.isEmpty(distance)) {
			return "";
		}
		try {
			return NUM_FORMAT.format(Double.parseDouble(distance)) + "km";
		} catch (NumberFormatException e) {
			// Unparseable input such as "abc" is shown unchanged, without a unit.
			return distance;
		}
	}

	static class GrantedItem extends ListItem {
		ImageView picture;
		TextView lpno;
		TextView product;
		TextView state;
	}
}
