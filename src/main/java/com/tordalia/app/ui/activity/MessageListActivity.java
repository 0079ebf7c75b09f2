/*
 * Shows one type of message, named by the msgType extra, as a list that loads page by page.
 * getMsgList posts the current pageNo. uiSuccess stores the returned pageNo and pages, appends the
 * items to the adapter and updates the footer, which shows progress, errors or the end text.
 * Scrolling to the bottom asks for the next page; getNext is set only in uiFinish, so a scroll
 * starts no new request until the previous one finishes.
 */
package com.tordalia.app.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ixmerio.xfinder4personal.picc.R;
import com.tordalia.app.MyApplication;
import com.tordalia.app.bean.MsgListPageBean;
import com.tordalia.app.net.OFNetMessage;
import com.tordalia.app.net.PackagePostData;
import com.tordalia.app.ui.activity.message.DNAMessageType;
import com.tordalia.app.ui.base.BaseActivtiy;
import com.tordalia.app.ui.widget.MyFootView;

import java.util.ArrayList;

public class MessageListActivity extends BaseActivtiy {
	String msgType;
	ListView mListview;
	MessageAdapter mAdapter; 
	MyFootView mFootView;

	/**
	 * pages is the total page count and pageNo the 0-based current page; both are overwritten from
	 * each reply and are 0 until the first one.
	 */
	private int pages;
	/**
	 * Starts false, so scrolling requests nothing until the first load finishes.
	 */
	private boolean getNext;
	private int pageNo;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.messagetypelist);

		msgType = getIntent().getStringExtra("msgType");
		initTitle();

		mListview = (ListView) findViewById(R.id.listView1);
		mAdapter = new MessageAdapter(this);
		mFootView  = new MyFootView(this);
		mListview.addFooterView(mFootView, null, false);
		mListview.setAdapter(mAdapter);
		mListview.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// totalItemCount includes the footer, so this fires once the footer comes into
				// view. With pages = 3, loads go to pageNo 1 and then 2; at 2 the test 2 < 2 fails
				// and paging stops.
				if (totalItemCount == firstVisibleItem + visibleItemCount) {
					if (pageNo < pages - 1 && getNext) {
						getNext = false;
						pageNo++;
						getMsgList();
					}

				}
			}
		});

		getMsgList();
	}


	private void initTitle() {
		int type = 0;
		// A msgType that is not a number falls back to type 0 for the title.
		try {
			type = Integer.parseInt(msgType);
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		int titleid = DNAMessageType.getTypeString(type);
		setTitles(titleid);
		// Opening the list zeroes this type's unread count before the total is recalculated.
		MyApplication.messageCounts.put(msgType, 0);
		MyApplication.getMessageAllCount();
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Only the type, title and count are refreshed here; the list contents and page state stay
		// as they were.
		msgType = intent.getStringExtra("msgType");
		initTitle();
		
	}

	private void getMsgList() {
		mFootView.showGetingProgress();
		String content = PackagePostData.msgListPage(msgType, pageNo);
		netPost("msgListPage", content, MsgListPageBean.class);
	}

	@Override
	public void uiSuccess(OFNetMessage msg) {
		super.uiSuccess(msg);
		MsgListPageBean bean = (MsgListPageBean) msg.responsebean;
		pageNo = bean.pageNo;
		pages = bean.pages;
		for (MsgListPageBean.MsgItem item : bean.detail.msgList) {
			mAdapter.getData().add(item);
		}
		// A non-empty last page removes the footer; before it, the footer stays for the next
		// page's progress or error. An empty page shows the no-data text in it instead.
		if (bean.detail.msgList.size() > 0) {
			if (pageNo >= pages - 1)
				mListview.removeFooterView(mFootView);
		}else{
			mFootView.showGetOverText(getString(R.string.no_data));
		}
		mAdapter.notifyDataSetChanged();
	}

	@Override
	public void uiError(OFNetMessage msg) {
		mFootView.showGetOverText(msg.responsebean.resultNote);
	}
	
	@Override
	public void uiFailure(OFNetMessage msg) {
		mFootView.showGetOverText(msg.errors);
	}
	
	@Override
	public void uiFinish(OFNetMessage msg) {
		super.uiFinish(msg);
		// Re-enabling here lets scroll paging resume after the request ends.
		getNext = true;
	}

	class MessageAdapter extends BaseAdapter {
		ArrayList<MsgListPageBean.MsgItem> data = new ArrayList<MsgListPageBean.MsgItem>();
		LayoutInflater inflater;

		public MessageAdapter(Context context) {
			inflater = LayoutInflater.from(context);
		}

		public ArrayList<MsgListPageBean.MsgItem> getData() {
			return data;
		}
		
		public void clear(){
			data.clear();
			notifyDataSetChanged();
		}
		
		@Override
		public int getCount() {
			return data.size();
		}

		@Override
		public MsgListPageBean.MsgItem getItem(int position) {
			return data.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are recycled: a new view gets its TextViews cached in a ViewHolder tag, and a
			// reused view reads them back.
			ViewHolder holder;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.messagelistitem, null);
				holder = new ViewHolder();
				holder.detail = (TextView)convertView.findViewById(R.id.txt_detail);
				holder.localtime = (TextView)convertView.findViewById(R.id.localtime);
				convertView.setTag(holder);
			}else {
				holder = (ViewHolder) convertView.getTag();
			}
			
			MsgListPageBean.MsgItem item = data.get(position);
			holder.detail.setText(item.msg);
			holder.localtime.setText(item.time);
			
			return convertView;
		}
		
	}
	
	class ViewHolder{
		TextView detail;
		TextView localtime;
	}
	
	
}
