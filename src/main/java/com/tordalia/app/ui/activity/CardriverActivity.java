/*
 * Lists designated-driver service entries one page at a time, with previous and next buttons.
 * reset clears the list and calls LocManager.acceptLastEvent. The request for page 0 is posted
 * from the MyLocUpdateEvent handler, which also keeps the event so page turns can reuse its
 * coordinates. Each successful response goes to parseCardriverList, which replaces the rows and
 * sets the buttons and the page label from the returned pageNo and pages.
 */
package com.tordalia.app.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.ixmerio.xfinder4personal.picc.R;
import com.tordalia.app.MyApplication;
import com.tordalia.app.adapter.CardriverAdapter;
import com.tordalia.app.event.MyLocUpdateEvent;
import com.tordalia.app.manager.LocManager;
import com.tordalia.app.net.OFNetMessage;
import com.tordalia.app.net.PackagePostData;
import com.tordalia.app.net.ResultJson;
import com.tordalia.app.net.ResultJsonHelp;
import com.tordalia.app.ui.base.BaseActivtiy;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 代驾收费规则列表查询
 * 
 */
public class CardriverActivity extends BaseActivtiy implements View.OnClickListener {
	private ListView cardriverList;
	private CardriverAdapter adapter;
	private int mPageNo;
	private Button beforebtn, afterbtn;
	private TextView pageinfo;
	private View pageBar;
	private MyLocUpdateEvent myLocEvent; // 最近一次定位事件，翻页请求时使用

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cardriver_list);
		setRightMenu();
		beforebtn = (Button) findViewById(R.id.beforebtn);
		beforebtn.setOnClickListener(this);
		afterbtn = (Button) findViewById(R.id.afterbtn);
		afterbtn.setOnClickListener(this);
		pageinfo = (TextView) findViewById(R.id.pageinfo);
		pageBar = findView(R.id.cardriverlistfoot);

		cardriverList = (ListView) findViewById(R.id.cardriver_list);
		adapter = new CardriverAdapter(this);
		cardriverList.setAdapter(adapter);
		setTitles(getString(R.string.designated_driver));
		EventBus.getDefault().register(this);
		reset();
	}

	/**
	 * Every location event restarts at page 0 with the new coordinates, so a later update moves
	 * the list back to the first page.
	 */
	public void onEventMainThread(MyLocUpdateEvent event) {
		this.myLocEvent = event;
		showProgressHUD("", "sosDeptList");
		String param = PackagePostData.sosDeptList("2", MyApplication.getPref().cityId, event.getLat(), event.getLon(), 0);
		netPost("sosDeptList", param, null);
	}

	public void reset() {
		// Both buttons stay disabled until uiSuccess runs for the first response. By then
		// myLocEvent has been set by the location handler.
		beforebtn.setEnabled(false);
		afterbtn.setEnabled(false);
		mPageNo = 0;
		adapter.getData().clear();
		adapter.notifyDataSetChanged();
		LocManager.getInstance().acceptLastEvent();
	}

	/**
	 * The rows are cleared before parsing, so a failure part way through leaves only the rows read
	 * before it.
	 */
	public synchronized void parseCardriverList(ResultJson r) {
		ArrayList<CardriverAdapter.CardriverInfo> data = adapter.getData();
		data.clear();
		adapter.notifyDataSetChanged();

		pageBar.setVisibility(View.VISIBLE);
		try {
			int mTotal = r.pages;
			mPageNo = r.pageNo;
			JSONArray content_list = r.detail.getJSONArray("deptList");

			int count = content_list.length();

			// A pages value of 0 means no results: both buttons are hidden and the label shows
			// no_data.
			if (mTotal != 0) {

				if (mPageNo == 0) {
					beforebtn.setVisibility(View.INVISIBLE);
				} else {
					beforebtn.setVisibility(View.VISIBLE);
				}
				// With pages = 5, pageNo 0 hides the previous button and pageNo 4 hides the next
				// one. The label is given pageNo + 1, so page 0 shows as 1 of 5.
				if (mPageNo == mTotal - 1) {
					afterbtn.setVisibility(View.INVISIBLE);
				} else {
					afterbtn.setVisibility(View.VISIBLE);
				}
				String s = String.format(getString(R.string.poifootpageinfo), mPageNo + 1, mTotal);
				pageinfo.setText(s);
				for (int i = 0; i < count; i++) {
					JSONObject dept = content_list.getJSONObject(i);
					String id = dept.getString("deptId");
					String name = dept.getString("deptName");
					String phone = dept.getString("contactPhone");
					String address = dept.getString("address");
					String price = dept.getString("price");
					String note = dept.getString("note");
					String icon = dept.getString("icon");
					String distance = dept.getString("distance");
					// The constructor takes note before price, the reverse of the order the fields
					// are read above.
					CardriverAdapter.CardriverInfo info = new CardriverAdapter.CardriverInfo(id, name, phone, address, note, price, icon, distance);

					data.add(info);
				}
				adapter.notifyDataSetChanged();
				cardriverList.setSelection(0);

			} else {
				beforebtn.setVisibility(View.INVISIBLE);
				afterbtn.setVisibility(View.INVISIBLE);
				pageinfo.setText(R.string.no_data);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void getCardriverList(String pageno) {
		showProgressHUD("", "sosDeptList");
		String param = PackagePostData.sosDeptList("2", MyApplication.getPref().cityId, myLocEvent.getLat(), myLocEvent.getLon(), Integer.parseInt(pageno));
		netPost("sosDeptList", param, null);
	}

	@Override
	public void uiSuccess(OFNetMessage netMessage) {
		// Every success is treated as a sosDeptList reply, the only request this activity posts.
		// After that, visibility rather than the enabled state decides which buttons the user
		// sees.
		beforebtn.setEnabled(true);
		afterbtn.setEnabled(true);
		ResultJson result = ResultJsonHelp.unpackResult(netMessage.results);
		parseCardriverList(result);
	}

	@Override
	public void onClick(View v) {
		if (v == beforebtn) {
			// The page number is turned into a string and parsed back with Integer.parseInt. From
			// pageNo 2, previous asks for page 1 and next asks for page 3.
			getCardriverList(mPageNo - 1 + "");
		} else if (v == afterbtn) {
			getCardriverList(mPageNo + 1 + "");
		}
	}

}
