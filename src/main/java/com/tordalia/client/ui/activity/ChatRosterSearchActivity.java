/*
 * Searches chat users by name, lpno or phone number, as picked in a radio group, and lists the
 * results page by page. The search button checks the typed text, resets paging, cancels any
 * pending "chat_userSearch" request and posts page 0. Scrolling to the bottom posts the next page,
 * but only after uiFinish has set getNext from the previous reply. uiSuccess appends each page to
 * the adapter, uiError empties it, and the footer shows progress, "no data" or error text. Tapping
 * a result opens the chat info screen for that user.
 */
package com.tordalia.client.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.ixmerio.xfinder4personal.picc.R;
import com.tordalia.app.MyApplication;
import com.tordalia.app.bean.ChatUserSearchBean;
import com.tordalia.app.net.OFNetMessage;
import com.tordalia.app.net.PackagePostData;
import com.tordalia.app.ui.base.BaseActivtiy;
import com.tordalia.app.ui.widget.MyFootView;
import com.tordalia.app.utils.AndroidUtils;
import com.tordalia.client.adapter.RosterSearchAdapter;
import com.tordalia.client.util.XMPPHelper;

public class ChatRosterSearchActivity extends BaseActivtiy implements RadioGroup.OnCheckedChangeListener,AdapterView.OnItemClickListener {

	RadioGroup vRadioGroup;
	
	EditText vEditTxt;
	
	ImageButton vImbtn;
	
	ListView mListview;
	
	RosterSearchAdapter mAdapter;
	
	MyFootView mFootView;
	
	/**
	 * Total page count, copied from the last successful reply.
	 */
	private int pages;
	/**
	 * Zero-based index of the last page requested or returned; paging stops at pages - 1.
	 */
	private int pageNo;
	/**
	 * True only between a finished reply and the next page post, so scrolling cannot stack up
	 * requests while one is pending.
	 */
	private boolean getNext;
	
	/**
	 * The criteria of the last search, kept so each next-page request repeats the same query; the
	 * branch that sets one clears the other two.
	 */
	String mUsername;
	String mLpno;
	String mPhone;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chatroster_search);
		setTitles(R.string.chat_add_roster);

		ensureView();
	}

	private void ensureView(){
		vRadioGroup = (RadioGroup)findView(R.id.roster_search_radiogroup);
		vEditTxt = (EditText)findView(R.id.roster_search_edittext);
		vImbtn = (ImageButton)findView(R.id.roster_search_btn);
		mListview = (ListView)findView(R.id.roster_searchlist);

		mAdapter = new RosterSearchAdapter(this);
		mFootView = new MyFootView(this);
		mFootView.showGetOverText("");
		// The footer is added before setAdapter and as not selectable, so item clicks and adapter
		// positions cover only result rows.
		mListview.addFooterView(mFootView, null, false);
		mListview.setAdapter(mAdapter);
		
		vRadioGroup.setOnCheckedChangeListener(this);
		vImbtn.setOnClickListener(getImageBtnListener());
		mListview.setOnItemClickListener(this);
		mListview.setOnScrollListener(new AbsListView.OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				
			}
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
					int totalItemCount) {
				// load the next page once the list is scrolled to the bottom
				if(totalItemCount == (firstVisibleItem + visibleItemCount))
				{
					// With pages = 3 after page 0, two scrolls to the bottom post pages 1 and 2;
					// at pageNo 2 the test 2 < 2 fails and nothing more is sent. getNext starts
					// false, so the scroll callbacks that fire before any search post nothing.
					if(pageNo < pages - 1 && getNext)
					{
						getNext = false;
						pageNo++;
						postUserSearch(mLpno, mUsername, mPhone, pageNo);
					}
				}
			}
		});
	}
	
	private View.OnClickListener getImageBtnListener(){
		return new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				int checkID = vRadioGroup.getCheckedRadioButtonId();
				if(checkID == R.id.roster_name_search)
				{
					mUsername = vEditTxt.getText().toString().trim();
					mLpno = "";
					mPhone = "";
					if (TextUtils.isEmpty(mUsername)) {
						Toast.makeText(ChatRosterSearchActivity.this, R.string.input_username, Toast.LENGTH_SHORT).show();
						return;
					}
				}
				else if(checkID == R.id.roster_lpno_search)
				{
					mLpno = vEditTxt.getText().toString().trim();
					mUsername = "";
					mPhone = "";
					if (TextUtils.isEmpty(mLpno)) {
						Toast.makeText(ChatRosterSearchActivity.this, R.string.input_lpno, Toast.LENGTH_SHORT).show();
						return;
					}
				}
				else if(checkID == R.id.roster_phone_search)
				{
					mPhone = vEditTxt.getText().toString().trim();
					mUsername = "";
					mLpno = "";
					// A phone search needs a number that AndroidUtils.checkPhone accepts, not just
					// a non-empty one.
					if (!AndroidUtils.checkPhone(mPhone)) {
						Toast.makeText(ChatRosterSearchActivity.this, R.string.input_whole_phone, Toast.LENGTH_SHORT).show();
						return;
					}
				}
				// A new search restarts from a clean paging state: page 0, no pages yet, an empty list,
				// and no reply of the earlier search still to come.
				pageNo = 0;
				pages = 0;
				getNext = false;
				cancelNet("chat_userSearch");
				mAdapter.clear();
				postUserSearch(mLpno, mUsername, mPhone, pageNo);
			}
		};
		
	}
	
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Switching the search type clears the text, so input typed for one field is not sent as
		// another.
		vEditTxt.setText("");
		
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Positions line up with adapter indexes because the only extra view is the footer at the
		// end.
		ChatUserSearchBean.User user = mAdapter.getItem(position);
		XMPPHelper.startChartInfoActivity(this, user.userName, user.getCard());
		
	}
	
	private void postUserSearch(String lpno, String username, String phone, int pageNo){
		mFootView.showGetingProgress();
		String mPostString = PackagePostData.userSearch(lpno, username, phone, pageNo);
		netPost("chat_userSearch", MyApplication.CHAT_URL, mPostString, ChatUserSearchBean.class);
		// The keyboard is hidden on every post, page loads included.
		hideKeyboard(vEditTxt);
	}
	
	@Override
	public void uiSuccess(OFNetMessage msg) {
		super.uiSuccess(msg);
		ChatUserSearchBean bean = (ChatUserSearchBean) msg.responsebean;
		// The reply's pageNo and pages replace the local values, so the server decides where
		// paging stands.
		this.pageNo = bean.pageNo;
		pages = bean.pages;
		
		if (bean.detail.users.size() > 0) {
			mFootView.showGetOverText("");
		} else {
			mFootView.showGetOverText(getString(R.string.no_data));
		}
		// Results are appended to the pages already shown; only the search button and uiError
		// empty the list.
		for (ChatUserSearchBean.User user : bean.detail.users) {
			mAdapter.getData().add(user);
		}
		mAdapter.notifyDataSetChanged();
	}
	
	@Override
	public void uiError(OFNetMessage msg) {
		// An error reply drops every result shown so far and shows the server's resultNote in the
		// footer.
		mAdapter.clear();
		mFootView.showGetOverText(msg.responsebean.resultNote);
	}
	
	@Override
	public void uiFailure(OFNetMessage msg) {
		// A network failure keeps the rows already loaded and only shows the error text.
		mFootView.showGetOverText(msg.errors);
	}
	
	@Override
	public void uiFinish(OFNetMessage msg) {
		super.uiFinish(msg);
		// Re-arms scroll loading, so the next scroll to the bottom can request a further page.
		this.getNext = true;
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
}
