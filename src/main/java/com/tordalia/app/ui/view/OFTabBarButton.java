package com.tordalia.app.ui.view;

import android.content.Context;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.RadioButton;

/**
 * Radio button for a RadioGroup tab bar: no check circle, the text centred, and a background
 * picture that changes when the button is checked.
 */
public class OFTabBarButton extends RadioButton {

	public OFTabBarButton(Context context) {
		this(context, null);
	}

	public OFTabBarButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		setButtonDrawable(null);
		setGravity(Gravity.CENTER);
		int pad = (int) (8 * context.getResources().getDisplayMetrics().density);
		setPadding(pad, pad, pad, pad);
	}

	/**
	 * Sets the text and background images.
	 * @param normalRes background when unchecked
	 * @param checkedRes background when checked
	 */
	public void setImageDrawables(String text, int normalRes, int checkedRes) {
		setText(text);
		StateListDrawable bg = new StateListDrawable();
		bg.addState(new int[] { android.R.attr.state_checked }, getResources().getDrawable(checkedRes));
		bg.addState(new int[] { android.R.attr.state_pressed }, getResources().getDrawable(checkedRes));
		bg.addState(new int[] {}, getResources().getDrawable(normalRes));
		setBackgroundDrawable(bg);
	}
}
