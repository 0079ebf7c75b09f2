package com.tordalia.app.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;

import com.ixmerio.xfinder4personal.picc.R;

/**
 * Dialog for entering the displacement by hand: input et_input, unit unitname, turbo choice unit, cancel/OK buttons.
 * The caller sets up the buttons through findViewById.
 */
public class EmissionWriteDialog extends Dialog {

	public EmissionWriteDialog(Context context) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.emission_write_dialog);
	}
}
