/*
 * Turns one displacement string into one row per value, with no server request. The shown text is
 * also the value given to the listener.
 */
package com.tordalia.app.ui.dialog;

import android.content.Context;
import android.text.TextUtils;

import com.ixmerio.xfinder4personal.picc.R;

/**
 * Displacement selection: a series' displacementList is one string split by commas, semicolons or spaces, e.g. "1.6L 2.0T".
 */
public class DisplacementListDialog extends ItemListenerDialog<DisplacementListDialog.onItemOnclickListener> {

	public interface onItemOnclickListener {
		void onItemClick(String info);
	}

	public DisplacementListDialog(Context context, String displacementList) {
		super(context, context.getString(R.string.open_list_select_displacement));
		if (displacementList != null) {
			// Splits on runs of ASCII or full-width commas and semicolons and on whitespace;
			// "1.6L，2.0T; " gives "1.6L" and "2.0T".
			for (String s : displacementList.split("[,，;；\\s]+")) {
				String displacement = s.trim();
				// A leading separator yields an empty first piece, and this check drops it.
				if (!TextUtils.isEmpty(displacement)) {
					addItem(null, displacement, displacement);
				}
			}
		}
		// Refreshing here lets a null or blank string show the empty-list message right away.
		refresh();
	}

	@Override
	protected void deliver(onItemOnclickListener listener, Object data) {
		listener.onItemClick((String) data);
	}
}
