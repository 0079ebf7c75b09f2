/*
 * Left-end variant of TextProgressBar that changes only the shared text paint's alignment.
 */
package com.tordalia.app.ui.widget;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;

/**
 * TextProgressBar with its text at the left end.
 */
public class TextLeftProgressBar extends TextProgressBar {

	public TextLeftProgressBar(Context context) {
		this(context, null);
	}

	public TextLeftProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		// onDraw then starts the text 4 dp from the left edge.
		textPaint.setTextAlign(Paint.Align.LEFT);
	}
}
