/*
 * Fixed transmission choices built from resources, with no server request. The chosen ListInfo
 * pairs the localized name with its numeric id.
 */
package com.tordalia.app.ui.dialog;

import android.content.Context;

import com.ixmerio.xfinder4personal.picc.R;

/**
 * Transmission selection: id 0-AT 1-MT 2-CVT 3-DSG 4-AMT (as in CarAddActivity.getTransmissionValue).
 */
public class VehicleTransmissionListDialog extends ItemListenerDialog<OpenListDialog.onItemOnclickListener> {
	/**
	 * Parallel arrays: the id at each index goes with the name at the same index.
	 */
	private static final String[] TRANSMISSION_IDS = { "0", "1", "2", "3", "4" };
	private static final int[] TRANSMISSION_NAMES = { R.string.AT, R.string.MT, R.string.CVT, R.string.DSG, R.string.AMT };

	public VehicleTransmissionListDialog(Context context, String title) {
		super(context, title);
		for (int i = 0; i < TRANSMISSION_IDS.length; i++) {
			ListInfo info = new ListInfo(context.getString(TRANSMISSION_NAMES[i]), TRANSMISSION_IDS[i]);
			addItem(null, info.name, info);
		}
		// All five rows already exist, so refresh only updates the adapter and hides the message
		// view.
		refresh();
	}

	@Override
	protected void deliver(onItemOnclickListener listener, Object data) {
		listener.onItemClick((ListInfo) data);
	}
}
