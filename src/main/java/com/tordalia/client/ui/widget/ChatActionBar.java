/*
 * Makes a compound title bar: it inflates the action-bar layout into itself and keeps references
 * to the title checkbox, the left button and the right-side views. A title can come from an XML
 * attribute or from the setters. The right side shows either a text button or an image button, and
 * the last setter called decides which. reset hides that side and clears the title's listeners and
 * background.
 */
package com.tordalia.client.ui.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.ixmerio.xfinder4personal.picc.R;

@SuppressLint("Recycle")
public class ChatActionBar extends LinearLayout {

	/**
	 * The title is a CheckBox, so besides its text it can hold a checked state and a background,
	 * both driven by setTitles(int, int, listener) and setTitlesChecked.
	 */
	CheckBox vTxt_tilte;
	View vLeftView, vRightView;
	ImageButton vLBtn, vRImageBtn;
	Button vRbtn;
	ImageButton vImgRBtn;

	public ChatActionBar(Context context, AttributeSet attrs) {
		super(context, attrs);

		// Passing this as the root attaches the layout's children to the bar, so initView must run
		// after this line or findViewById finds nothing.
		LayoutInflater.from(context).inflate(R.layout.actionbartitle, this);

		initView();
		TypedArray a = context.obtainStyledAttributes(attrs,R.styleable.ActionBar);

		// A missing or empty value leaves the title text from the layout.
		String title = a.getString(R.styleable.ActionBar_titles);
		// The attribute read on the previous line can be null when the XML sets no titles value.
		if (!TextUtils.isEmpty(title)) {
			vTxt_tilte.setText(title);
		}
	}

	private void initView() {
		vTxt_tilte = (CheckBox) findViewById(R.id.actionbar_title);
		vLeftView = findViewById(R.id.actionbar_left);
		vRightView = findViewById(R.id.actionbar_rigth);
		vRbtn = (Button) findViewById(R.id.actionbar_rigth_btn);
		vImgRBtn = (ImageButton) findViewById(R.id.actionbar_refresh_btn);
		vLBtn = (ImageButton) findViewById(R.id.actionbar_left_btn);
		vRImageBtn = (ImageButton) findViewById(R.id.actionbar_right_ibtn);
	}

	public void setTitles(int resId) {
		vTxt_tilte.setText(resId);
	}

	public void setTitles(String stitles) {
		vTxt_tilte.setText(stitles);
	}

	/**
	 * reset later undoes both the background (to transparent) and the checked-change listener set
	 * here.
	 */
	public void setTitles(int resTitle, int bgId,CompoundButton.OnCheckedChangeListener list) {
		vTxt_tilte.setText(resTitle);
		vTxt_tilte.setBackgroundResource(bgId);
		vTxt_tilte.setOnCheckedChangeListener(list);
	}
	public void setTitlesChecked(boolean check){
		vTxt_tilte.setChecked(check);
	}

	public void setLeftOnclickListener(OnClickListener l) {
		// Only the left button is null-checked, so a layout without it leaves the listener unset
		// instead of failing.
		if (vLBtn != null) {
			vLBtn.setOnClickListener(l);
		}
	}
	/**
	 * The two right-side modes hide each other: after setImgRightOnclickListener, a call here
	 * hides the image button again and shows the text button.
	 */
	public void setRightOnclickListener(int resId, OnClickListener l) {
		vRightView.setVisibility(View.VISIBLE);
		vRbtn.setVisibility(View.VISIBLE);
		vRImageBtn.setVisibility(View.GONE);
		vRbtn.setText(resId);
		vRbtn.setOnClickListener(l);
	}
	public void setRightOnclickListener(String text, OnClickListener l) {
		vRightView.setVisibility(View.VISIBLE);
		vRImageBtn.setVisibility(View.GONE);
		vRbtn.setVisibility(View.VISIBLE);
		vRbtn.setText(text);
		vRbtn.setOnClickListener(l);
	}
	public void setImgRightOnclickListener(int resId, OnClickListener l) {
		vRightView.setVisibility(View.VISIBLE);
		vRImageBtn.setVisibility(View.VISIBLE);
		vRbtn.setVisibility(View.GONE);
		vRImageBtn.setImageResource(resId);
		vRImageBtn.setOnClickListener(l);
	}
	
	/**
	 * Only the outer right container is hidden; the inner button visibilities stay as last set,
	 * and the next right-side setter makes the container visible again.
	 */
	public void reset() {
		vRightView.setVisibility(View.GONE);
		
		vRbtn.setOnClickListener(null);
		
		vTxt_tilte.setBackgroundColor(getResources().getColor(android.R.color.transparent));
		vTxt_tilte.setOnClickListener(null);
		vTxt_tilte.setOnCheckedChangeListener(null);

	}

}
