package com.tordalia.app.ui.activity.box;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.ixmerio.xfinder4personal.picc.R;
import com.tordalia.app.ui.activity.ComplaintActivity;
import com.tordalia.app.ui.base.BaseActivtiy;

/**
 * 百宝箱: 工具菜单和 4S 店菜单(RightMenuHelp), 点一项打开它的页面.
 */
public class BoxActivityGroup extends BaseActivtiy {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.box_group);
		setTitles(R.string.scr_box_title);
		mActionBar.hideCar();
		initGrid(R.id.box_tools, RightMenuHelp.BOXLISTS);
		initGrid(R.id.box_store, RightMenuHelp.STORELISTS);
	}

	private void initGrid(int id, BoxMenuItem[] items) {
		GridView grid = (GridView) findView(id);
		final BoxMenuAdapter adapter = new BoxMenuAdapter(this, items);
		grid.setAdapter(adapter);
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Class<?> cls = adapter.getItem(position).getCls();
				Intent intent = new Intent(BoxActivityGroup.this, cls);
				if (cls == ComplaintActivity.class) {
					// "0": 对 4S 店的投诉建议
					intent.putExtra(ComplaintActivity.COMPLAINT, "0");
				}
				startActivity(intent);
			}
		});
	}
}
