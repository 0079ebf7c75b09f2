/*
 * Radio button used as one tab of the bottom bar. Its icon switches between the normal and pressed
 * drawables as the button is checked or unchecked, with white centered text next to it.
 */
package com.tordalia.client.ui.tab;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.view.Gravity;
import android.widget.RadioButton;

import com.ixmerio.xfinder4personal.picc.R;

public class TabBarButton extends RadioButton {
	private static int TEXTSIZE = 15;
	Context context;

	public TabBarButton(Context context) {
		super(context);
		this.context = context;
	}

	public void setImageDrawables(String label, int iconIdnormal, int iconIdpress) {
		Resources resource = getResources();
		Drawable normalDrawable = resource.getDrawable(iconIdnormal);
		Drawable pressDrawable = resource.getDrawable(iconIdpress);

		StateListDrawable drawables = new StateListDrawable();
		int stateChecked = android.R.attr.state_checked;
		int stateFocused = android.R.attr.state_focused;

		// StateListDrawable picks the first entry whose states all match. The focused pairs come
		// first, and the plain checked and unchecked entries cover all other cases: checked shows
		// the pressed icon, unchecked the normal one.
		drawables.addState(new int[] { stateChecked, stateFocused }, pressDrawable);
		drawables.addState(new int[] { -stateChecked, stateFocused }, normalDrawable);
		drawables.addState(new int[] { stateChecked }, pressDrawable);
		drawables.addState(new int[] { -stateChecked }, normalDrawable);

		// The default radio circle is replaced with transparent, so only the left compound icon
		// and the label show.
		this.setButtonDrawable(android.R.color.transparent);
		this.setCompoundDrawablesWithIntrinsicBounds(drawables, null, null, null);
		this.setGravity(Gravity.CENTER);
		this.setPadding((int) getResources().getDimension(R.dimen.chat_tab_padleft), 0, 0, 0);
		this.setText(label);
		this.setTextColor(Color.WHITE);
		// The one-argument setTextSize takes scaled pixels, so the label is 15sp.
		this.setTextSize(TEXTSIZE);
	}

}
