/*
 * Detailed real-time detection table for the default car, shown as a three-column list. onCreate
 * shows a progress indicator and sends one realTimeDetect request. uiSuccess rebuilds the
 * adapter's rows from the reply: row 0 comes from the header list, and each following row comes
 * from one table entry. startTask repeats the request every 15 s on a daemon Timer, which
 * onDestroy cancels.
 */
package com.tordalia.app.ui.activity;

import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixmerio.xfinder4personal.picc.R;
import com.tordalia.app.MyApplication;
import com.tordalia.app.adapter.RealConditionAdapter;
import com.tordalia.app.bean.CarInfo;
import com.tordalia.app.bean.RealTimeDetectHtmlBean;
import com.tordalia.app.net.OFNetMessage;
import com.tordalia.app.net.PackagePostData;
import com.tordalia.app.ui.base.BaseActivtiy;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class RealConditionDetailActivity extends BaseActivtiy {
	private ListView mListview;
	private RealConditionAdapter mAdapter;
	TextView mErrorTextView;
	private RealTimeDetectHtmlBean bean;
	TimerTask mTask;
	Timer mTimer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.realcondition_list);
		setTitles(R.string.detailcondition);
		mTimer = new Timer(true);
		mListview = (ListView) findViewById(R.id.listview);
		mAdapter = new RealConditionAdapter(RealConditionDetailActivity.this);
		mListview.setAdapter(mAdapter);

		showProgressHUD("", "realTimeDetect");
		getRealDetect();

	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mTimer.cancel();
	}

	private void startTask() {
		if (mTimer != null && mTask != null) {
			mTask.cancel();
		}
		mTask = new TimerTask() {

			@Override
			public void run() {
				getRealDetect();
			}
		};
		mTimer.schedule(mTask, 0, 15000L);
	}

	private void getRealDetect() {
		CarInfo car = MyApplication.getDefaultCar();
		// With no default car, no request is sent.
		if (car != null) {
			String params = PackagePostData.realTimeDetect(car.objId);
			netPost("realTimeDetect", params, RealTimeDetectHtmlBean.class);
		}
	}

	@Override
	public void uiSuccess(OFNetMessage netMessage) {
		super.uiSuccess(netMessage);
		bean = (RealTimeDetectHtmlBean) netMessage.responsebean;
		ArrayList titleList = bean.detail.metaTitle;
		ArrayList tableList = bean.detail.tableData;
		// Rows are rebuilt from scratch on each reply: the list is cleared and refilled with empty
		// entries, one more than the table size, so the setters below can address them by index.
		// For example, 3 table entries give rows 0..3.
		mAdapter.getData().clear();
		// One header row plus one row per table entry
		for (int i = 0; i < tableList.size() + 1; i++) {
			RealConditionAdapter.RealCondition info = mAdapter.new RealCondition();
			mAdapter.getData().add(info);
		}
		// Header row: metaTitle[0] is plain left text, metaTitle[1] is HTML for the centre, and
		// the right header is a fixed literal.
		mAdapter.setItemLeftText(0, titleList.get(0).toString());
		Spanned spt = Html.fromHtml(titleList.get(1).toString());
		mAdapter.setItemCenterText(0, spt);
		mAdapter.setItemRightText(0, "说明");

		for (int i = 0; i < tableList.size(); i++) {
			// Each table entry must be a list of at least three items: left text, HTML centre and
			// right text. Entry i fills row i + 1, after the header.
			ArrayList<Object> list = (ArrayList<Object>) tableList.get(i);
			initLeftTable(list, i);
			initCenterTable(list, i);
			initRightTable(list, i);
		}
		// The list view is told to redraw only after all rows are set.
		mAdapter.notifyDataSetChanged();

	}

	public void initLeftTable(ArrayList<Object> list, int i) {

		mAdapter.setItemLeftText(i + 1, list.get(0).toString());
	}

	public void initCenterTable(ArrayList<Object> list, int i) {
		Spanned spt = Html.fromHtml(list.get(1).toString());
		mAdapter.setItemCenterText(i + 1, spt);

	}

	public void initRightTable(ArrayList<Object> list, int i) {

		mAdapter.setItemRightText(i + 1, list.get(2).toString());

	}

	@Override
	public void uiError(OFNetMessage netMessage) {
		// Errors only show a toast, so the rows from the last successful reply stay on screen.
		Toast.makeText(RealConditionDetailActivity.this, netMessage.responsebean.resultNote, Toast.LENGTH_SHORT).show();

	}

	@Override
	public void uiFailure(OFNetMessage netMessage) {
		Toast.makeText(RealConditionDetailActivity.this, netMessage.errors, Toast.LENGTH_SHORT).show();

	}
}
