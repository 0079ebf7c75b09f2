package com.tordalia.app.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import java.util.ArrayList;

/**
 * A grid of radio buttons, cols to a row, of which one can be checked. Checking one tells the
 * listener its index and the tag the items were given with.
 */
public class RadioFrame extends LinearLayout {

	/** Selection callback: selected is the option index, tag the tag given to setRadioData */
	public interface selectedTagListener {
		void backTag(int selected, String tag);
	}

	private selectedTagListener listener;
	private final ArrayList<RadioButton> buttons = new ArrayList<RadioButton>();
	private String tag;

	public RadioFrame(Context context) {
		this(context, null);
	}

	public RadioFrame(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
	}

	public void setBackListener(selectedTagListener listener) {
		this.listener = listener;
	}

	/** Replaces the options, none selected */
	public void setRadioData(String[] items, int cols, String tag) {
		this.tag = tag;
		removeAllViews();
		buttons.clear();
		if (cols < 1) {
			cols = 1;
		}
		LinearLayout row = null;
		for (int i = 0; i < items.length; i++) {
			if (i % cols == 0) {
				row = new LinearLayout(getContext());
				row.setOrientation(HORIZONTAL);
				addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
			}
			final int index = i;
			RadioButton button = new RadioButton(getContext());
			button.setText(items[i]);
			button.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					if (isChecked) {
						select(index);
					}
				}
			});
			buttons.add(button);
			row.addView(button, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		}
		// pad the last row with empty cells to keep the columns aligned
		if (row != null) {
			for (int i = items.length % cols; i > 0 && i < cols; i++) {
				row.addView(new View(getContext()), new LayoutParams(0, 0, 1));
			}
		}
	}

	private void select(int index) {
		for (int i = 0; i < buttons.size(); i++) {
			if (i != index && buttons.get(i).isChecked()) {
				buttons.get(i).setChecked(false);
			}
		}
		if (listener != null) {
			listener.backTag(index, tag);
		}
	}
}
