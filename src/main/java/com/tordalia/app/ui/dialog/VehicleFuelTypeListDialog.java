/*
 * Fixed fuel choices built from resources, with no server request. The chosen ListInfo carries the
 * localized name and the grade id.
 */
package com.tordalia.app.ui.dialog;

import android.content.Context;

import com.ixmerio.xfinder4personal.picc.R;

/**
 * Fuel type selection: 0 diesel, 90/93/97 petrol; id is the grade.
 */
public class VehicleFuelTypeListDialog extends ItemListenerDialog<OpenListDialog.onItemOnclickListener> {
	/**
	 * Parallel arrays: the id and the name at each index belong together, so both must keep the
	 * same length and order.
	 */
	private static final String[] FUEL_IDS = { "0", "90", "93", "97" };
	private static final int[] FUEL_NAMES = { R.string.zeroOil, R.string.nineZeroOil, R.string.nineThreeOil, R.string.nineSevenOil };

	public VehicleFuelTypeListDialog(Context context, String title) {
		super(context, title);
		for (int i = 0; i < FUEL_IDS.length; i++) {
			ListInfo info = new ListInfo(context.getString(FUEL_NAMES[i]), FUEL_IDS[i]);
			addItem(null, info.name, info);
		}
		// The rows are complete here, so the list is filled before the first show.
		refresh();
	}

	@Override
	protected void deliver(onItemOnclickListener listener, Object data) {
		listener.onItemClick((ListInfo) data);
	}
}
