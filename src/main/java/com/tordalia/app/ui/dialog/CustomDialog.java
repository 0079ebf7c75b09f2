package com.tordalia.app.ui.dialog;

import android.content.Context;

import com.ixmerio.xfinder4personal.picc.R;

/**
 * Single-item chooser: when a series has no displacement list, offers one "custom" item (its text is the given name);
 * once chosen, the caller opens manual input.
 */
public class CustomDialog extends ItemListenerDialog<OpenListDialog.onItemOnclickListener> {

	public CustomDialog(Context context, String name) {
		super(context, context.getString(R.string.open_list_select_displacement));
		addItem(null, name, new ListInfo(name, ""));
		refresh();
	}

	@Override
	protected void deliver(onItemOnclickListener listener, Object data) {
		listener.onItemClick((ListInfo) data);
	}
}
