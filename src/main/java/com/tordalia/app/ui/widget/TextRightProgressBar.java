/*
 * Right-end variant of TextProgressBar: the text paint aligns right and the bar gets its own fill
 * colour.
 */
package com.tordalia.app.ui.widget;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;

/**
 * TextProgressBar with its text at the right end.
 */
public class TextRightProgressBar extends TextProgressBar {

	public TextRightProgressBar(Context context) {
		this(context, null);
	}

	public TextRightProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		textPaint.setTextAlign(Paint.Align.RIGHT);
		// This fill is drawn only when the view has no background of its own.
		barPaint.setColor(0xfff08a3c);
	}
}
