package com.tordalia.app.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ixmerio.xfinder4personal.picc.R;

/**
 * Footer of a paged list: shows a spinner while a page loads, a text when loading is over (all
 * loaded, no data, an error note), or a text with a retry button.
 */
public class MyFootView extends LinearLayout {

	private final ProgressBar progress;
	private final TextView text;
	private final Button refreshButton;

	public MyFootView(Context context) {
		this(context, null);
	}

	public MyFootView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER);
		int pad = (int) (10 * context.getResources().getDisplayMetrics().density);
		setPadding(pad, pad, pad, pad);

		progress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
		addView(progress, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

		text = new TextView(context);
		text.setGravity(Gravity.CENTER);
		text.setPadding(pad, 0, pad, 0);
		addView(text, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

		refreshButton = new Button(context);
		refreshButton.setText(R.string.footview_retry);
		addView(refreshButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

		showGetingProgress();
	}

	/** Retry button */
	public Button getRefreshButton() {
		return refreshButton;
	}

	/** Loading */
	public void showGetingProgress() {
		progress.setVisibility(VISIBLE);
		text.setText(R.string.footview_loading);
		refreshButton.setVisibility(GONE);
	}

	/** Loading done; shows a text */
	public void showGetOverText(String msg) {
		progress.setVisibility(GONE);
		text.setText(msg);
		refreshButton.setVisibility(GONE);
	}

	/** Loading failed; shows text and the retry button */
	public void showRefreshButton(String msg) {
		progress.setVisibility(GONE);
		text.setText(msg);
		refreshButton.setVisibility(VISIBLE);
	}
}
