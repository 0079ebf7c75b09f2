/*
 * Lists the fault entries handed over in the transfer slot "list" as two-line rows: the title,
 * then the non-empty parts of detail, paramValue and penaltyDesc joined by newlines. A missing or
 * empty list leaves rows empty, so the txt_empty view is shown instead.
 */
package com.tordalia.app.ui.activity;

import android.os.Bundle;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.ixmerio.xfinder4personal.picc.R;
import com.tordalia.app.MyApplication;
import com.tordalia.app.bean.VehicleExamBean;
import com.tordalia.app.ui.base.BaseActivtiy;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Detected faults of one system. Title from extra "title"; the list is put in transfer "list" by DetectionActivity.
 */
public class VehicleExamDetailActivity extends BaseActivtiy {

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.screens_list);
		setTitles(getIntent().getStringExtra("title"));
		mActionBar.hideCar();

		List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
		ArrayList<VehicleExamBean.VehicleExam> list = (ArrayList<VehicleExamBean.VehicleExam>) MyApplication.getFromTransfer("list");
		if (list != null) {
			for (VehicleExamBean.VehicleExam exam : list) {
				StringBuilder sb = new StringBuilder();
				append(sb, exam.detail);
				append(sb, exam.paramValue);
				append(sb, exam.penaltyDesc);
				Map<String, String> row = new HashMap<String, String>();
				row.put("title", exam.title);
				// Example: detail "A", paramValue null and penaltyDesc "B" give "A\nB"; three
				// empty parts give an empty second line.
				row.put("detail", sb.toString());
				rows.add(row);
			}
		}
		ListView listview = (ListView) findView(R.id.listview);
		listview.setEmptyView(findView(R.id.txt_empty));
		// The keys "title" and "detail" map to text1 and text2 of the platform's two-line item
		// layout.
		listview.setAdapter(new SimpleAdapter(this, rows, android.R.layout.simple_list_item_2, new String[] { "title", "detail" }, new int[] { android.R.id.text1, android.R.id.text2 }));
	}

	/**
	 * Adds s only when it is non-empty and puts a newline before it unless it is the first part,
	 * so no blank lines or leading newline appear.
	 */
	private static void append(StringBuilder sb, String s) {
		if (s != null && s.length() > 0) {
			if (sb.length() > 0) {
				sb.append('\n');
			}
			sb.append(s);
		}
	}
}
