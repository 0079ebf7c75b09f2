/*
 * Shows the message categories from DNAMessageType with their unread counts, and opens
 * MessageListActivity for the tapped one. The type array is fetched once in onCreate, and the row
 * positions follow it, so a click at position i means types[i]. Rows are rebuilt in onResume, so
 * the counts update after returning from a message list.
 */
package com.tordalia.app.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.ixmerio.xfinder4personal.picc.R;
import com.tordalia.app.MyApplication;
import com.tordalia.app.ui.activity.message.DNAMessageType;
import com.tordalia.app.ui.base.BaseActivtiy;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Message types: one row per type with its unread count; tapping a type opens its message list.
 */
public class MessageTypeActivity extends BaseActivtiy {
	private ListView mListview;
	private Integer[] types;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.screens_list);
		setTitles(R.string.scr_message_title);
		mActionBar.hideCar();
		types = DNAMessageType.getTypes();
		mListview = (ListView) findView(R.id.listview);
		mListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(MessageTypeActivity.this, MessageListActivity.class);
				// The type is passed as a string, the same form that serves as the key in
				// messageCounts.
				intent.putExtra("msgType", String.valueOf(types[position]));
				startActivity(intent);
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// MessageService writes unread counts per type; opening the message list clears them
		List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
		for (Integer type : types) {
			// A type with no entry in messageCounts shows 0 unread.
			Integer count = MyApplication.messageCounts.get(String.valueOf(type));
			Map<String, String> row = new HashMap<String, String>();
			row.put("name", getString(DNAMessageType.getTypeString(type)));
			row.put("count", getString(R.string.scr_message_unread, count == null ? 0 : count));
			rows.add(row);
		}
		// A new adapter on each resume replaces the previous rows instead of updating them in
		// place.
		mListview.setAdapter(new SimpleAdapter(this, rows, android.R.layout.simple_list_item_2, new String[] { "name", "count" }, new int[] { android.R.id.text1, android.R.id.text2 }));
	}
}
