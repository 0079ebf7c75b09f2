/*
 * Base screen with a search bar under the action bar. initArcMenu looks up the bar views and
 * widens the action bar's right button to a fixed dimension. It gives the search-button container
 * that same width and routes the button's clicks to showSearch, which subclasses override.
 * initArcMenu uses findViewById, so the layout must be set first.
 */
package com.tordalia.app.ui.activity;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixmerio.xfinder4personal.picc.R;
import com.tordalia.app.ui.base.BaseActivtiy;

public class MenuPathActivity extends BaseActivtiy {
	public TextView search_title;
	public Button search_rigth_btn;
	public RelativeLayout search_rigth_btnl;
	public RelativeLayout searchbarview;
	protected int rightActionbarWidth = 0;
	protected void initArcMenu(){
		setRightMenu();
		search_title = (TextView)findViewById(R.id.search_title);
		search_rigth_btn = (Button)findViewById(R.id.search_rigth_btn);
		search_rigth_btnl = (RelativeLayout)findViewById(R.id.search_rigth_btnl);	
		rightActionbarWidth = getResources().getDimensionPixelSize(R.dimen.actionbar_leftbtn_width_onlinebookinglist);
		RelativeLayout.LayoutParams layoutparams=(RelativeLayout.LayoutParams)mActionBar.getRightBtn().getLayoutParams();
		layoutparams.width=rightActionbarWidth;
		mActionBar.getRightBtn().setLayoutParams(layoutparams);
		adjustViewRightMargin(search_rigth_btnl, rightActionbarWidth);
		search_rigth_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showSearch();
			}
		});
	}

	
	public void setHiddeSearchBar() {
		searchbarview.setVisibility(View.GONE);
	}
	
	public void showSearch() {
		
	}
	
	/**
	 * Despite its name, this sets the view's width rather than a margin. The view's layout params
	 * must be LinearLayout params, or the cast throws.
	 */
	protected static void adjustViewRightMargin(View v, int rightMargin) {
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) v.getLayoutParams();
		lp.width = rightMargin;
		v.setLayoutParams(lp);
	}
}
