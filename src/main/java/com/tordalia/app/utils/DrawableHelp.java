package com.tordalia.app.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.StateListDrawable;
import android.view.View;

// Button backgrounds: a highlight image over the icon when pressed
public class DrawableHelp {
	private static DrawableHelp instance;
	private Context mContext;

	private DrawableHelp(Context context) {
		mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
	}

	public static synchronized DrawableHelp getInstance(Context context) {
		if (instance == null) {
			instance = new DrawableHelp(context);
		}
		return instance;
	}

	/**
	 * Sets a background showing normalRes, with highlightRes drawn over it while pressed. A null
	 * view is ignored.
	 */
	public void setHomeMenuBackground(View view, int normalRes, int highlightRes) {
		if (view == null) {
			return;
		}
		Drawable normal = mContext.getResources().getDrawable(normalRes);
		Drawable pressed = new LayerDrawable(new Drawable[] { mContext.getResources().getDrawable(normalRes), mContext.getResources().getDrawable(highlightRes) });
		StateListDrawable states = new StateListDrawable();
		states.addState(new int[] { android.R.attr.state_pressed }, pressed);
		states.addState(new int[] {}, normal);
		view.setBackgroundDrawable(states);
	}
}
