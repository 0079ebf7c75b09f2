package com.tordalia.app.ui.dialog;

import android.content.Context;
import android.text.TextUtils;

import com.ixmerio.xfinder4personal.picc.R;

/**
 * 排量选择：车系的 displacementList 是一个字符串，以逗号、分号或空格分隔，如 "1.6L 2.0T"。
 */
public class DisplacementListDialog extends OpenListDialog {

	public interface onItemOnclickListener {
		void onItemClick(String info);
	}

	private onItemOnclickListener mListener;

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

	public void setItemClickListener(onItemOnclickListener listener) {
		mListener = listener;
	}

	@Override
	protected void onItemSelected(Object data) {
		if (mListener != null) {
			mListener.onItemClick((String) data);
		}
	}
}
