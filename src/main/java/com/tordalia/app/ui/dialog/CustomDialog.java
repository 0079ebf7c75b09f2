package com.tordalia.app.ui.dialog;

import android.content.Context;

import com.ixmerio.xfinder4personal.picc.R;

/**
 * 只有一项的选择框：车系没有排量列表时，给出“自定义”一项（文字为传入的 name），
 * 选中后由调用者打开手工输入。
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
