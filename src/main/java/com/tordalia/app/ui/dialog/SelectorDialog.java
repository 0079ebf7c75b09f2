/*
 * Lists a caller-given SelectorInfo list with no server request, and rebuilds the rows whenever
 * the data or the shown field changes. It has no title.
 */
package com.tordalia.app.ui.dialog;

import android.content.Context;

import java.util.List;

/**
 * Simple chooser: lists SelectorInfo items, showing value by default and key after setShowKey(true).
 */
public class SelectorDialog extends ItemListenerDialog<SelectorDialog.onItemOnclickListener> {

	public interface onItemOnclickListener {
		void onItemClick(SelectorInfo info);
	}

	/**
	 * Selects which field is shown: key when true, value otherwise.
	 */
	private boolean mShowKey;
	/**
	 * Kept so that setShowKey can rebuild the rows from the same list.
	 */
	private List<SelectorInfo> mData;

	public SelectorDialog(Context context) {
		// A null title hides the title view.
		super(context, null);
	}

	public void setShowKey(boolean showKey) {
		mShowKey = showKey;
		fill();
	}

	public void setData(List<SelectorInfo> data) {
		mData = data;
		fill();
	}

	/**
	 * Rebuilds the rows from scratch, so calling setData and setShowKey in either order ends with
	 * the same rows.
	 */
	private void fill() {
		clearItems();
		if (mData != null) {
			for (SelectorInfo info : mData) {
				addItem(null, mShowKey ? info.key : info.value, info);
			}
		}
		refresh();
	}

	@Override
	protected void deliver(onItemOnclickListener listener, Object data) {
		listener.onItemClick((SelectorInfo) data);
	}
}
