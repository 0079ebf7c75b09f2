package com.tordalia.app.ui.dialog;

import android.content.Context;

/**
 * A chosen row goes to the listener L set by setItemClickListener (nothing happens if unset);
 * subclasses hand over the row's data in deliver, in the type the listener expects.
 */
public abstract class ItemListenerDialog<L> extends OpenListDialog {
	private L mListener;

	ItemListenerDialog(Context context, String title) {
		super(context, title);
	}

	public void setItemClickListener(L listener) {
		mListener = listener;
	}

	@Override
	protected void onItemSelected(Object data) {
		if (mListener != null) {
			deliver(mListener, data);
		}
	}

	/** Hands the chosen row's data to listener */
	protected abstract void deliver(L listener, Object data);
}
