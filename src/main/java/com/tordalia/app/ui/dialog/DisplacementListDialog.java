package com.tordalia.app.ui.dialog;

import android.content.Context;
import android.text.TextUtils;

import com.ixmerio.xfinder4personal.picc.R;

/**
 * 排量选择：车系的 displacementList 是一个字符串，以逗号、分号或空格分隔，如 "1.6L 2.0T"。
 */
public class DisplacementListDialog extends ItemListenerDialog<DisplacementListDialog.onItemOnclickListener> {

	public interface onItemOnclickListener {
		void onItemClick(String info);
	}

	public DisplacementListDialog(Context context, String displacementList) {
		super(context, context.getString(R.string.open_list_select_displacement));
		if (displacementList != null) {
			for (String s : displacementList.split("[,，;；\\s]+")) {
				String displacement = s.trim();
				if (!TextUtils.isEmpty(displacement)) {
					addItem(null, displacement, displacement);
				}
			}
		}
		refresh();
	}

	@Override
	protected void deliver(onItemOnclickListener listener, Object data) {
		listener.onItemClick((String) data);
	}
}
