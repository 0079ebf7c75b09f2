package com.tordalia.app.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;

import com.ixmerio.xfinder4personal.picc.R;

/**
 * 手工输入排量的对话框：输入框 et_input、单位 unitname、涡轮选择 unit、取消/确定按钮。
 * 按钮的处理由调用者通过 findViewById 设置。
 */
public class EmissionWriteDialog extends Dialog {

	public EmissionWriteDialog(Context context) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.emission_write_dialog);
	}
}
