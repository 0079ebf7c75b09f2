package com.tordalia.app.ui.dialog;

import android.content.Context;

/**
 * 选中一行后交给 setItemClickListener 设的监听 L（没设时不做什么）；
 * 子类在 deliver 中把这一行的数据按监听要的类型交出去。
 */
abstract class ItemListenerDialog<L> extends OpenListDialog {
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

	/** 把选中行的 data 交给 listener */
	protected abstract void deliver(L listener, Object data);
}
