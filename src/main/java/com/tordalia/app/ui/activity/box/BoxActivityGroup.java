/*
 * Fills the tool grid and the dealer grid from fixed RightMenuHelp arrays and opens a tapped item
 * through RightMenuHelp.start. The tool grid uses BOXLISTS only when the stored openAccessorySet
 * is exactly "1"; any other value, null included, gives BOXLISTS_REMOVE_REPAIR.
 */
package com.tordalia.app.ui.activity.box;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.ixmerio.xfinder4personal.picc.R;
import com.tordalia.app.MyApplication;
import com.tordalia.app.ui.base.BaseActivtiy;

/**
 * Toolbox: tool menu (car repair and parts only when openAccessorySet at login is "1") and 4S dealer menu (RightMenuHelp);
 * tapping an item opens its page.
 */
public class BoxActivityGroup extends BaseActivtiy {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.box_group);
		setTitles(R.string.scr_box_title);
		mActionBar.hideCar();
		boolean repair = "1".equals(MyApplication.getPref().openAccessorySet);
		initGrid(R.id.box_tools, repair ? RightMenuHelp.BOXLISTS : RightMenuHelp.BOXLISTS_REMOVE_REPAIR);
		initGrid(R.id.box_store, RightMenuHelp.STORELISTS);
	}

	/**
	 * The adapter is final so the click listener looks up the tapped position in the same adapter
	 * that shows the grid.
	 */
	private void initGrid(int id, BoxMenuItem[] items) {
		GridView grid = (GridView) findView(id);
		final BoxMenuAdapter adapter = new BoxMenuAdapter(this, items);
		grid.setAdapter(adapter);
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				RightMenuHelp.start(BoxActivityGroup.this, adapter.getItem(position));
			}
		});
	}
}
