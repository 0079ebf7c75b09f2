package com.tordalia.app.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ixmerio.xfinder4personal.picc.R;
import com.tordalia.app.MyApplication;
import com.tordalia.app.bean.CarInfo;
import com.tordalia.app.net.OFBaseBean;
import com.tordalia.app.net.OFNetHandler;
import com.tordalia.app.net.OFNetMessage;
import com.tordalia.app.net.OFNetWorkThread;

import java.util.ArrayList;

/**
 * Base of list choice dialogs: title + list (group headers optional).
 * Subclasses either fill it with addItem, or fetch data from the server with request() on the first show() and fill it in onLoaded.
 * Choosing a row closes the dialog and calls onItemSelected.
 */
public abstract class OpenListDialog extends Dialog {

	/** Generic item: display name and id */
	public static class ListInfo {
		public String name;
		public String id;

		public ListInfo() {
		}

		public ListInfo(String name, String id) {
			this.name = name;
			this.id = id;
		}
	}

	public interface onItemOnclickListener {
		void onItemClick(ListInfo info);
	}

	/** A row: group name (may be empty), display text, object passed to the subclass when chosen */
	private static class Row {
		String header;
		String text;
		Object data;
	}

	private TextView mTitleView;
	private TextView mMessageView;
	private ListView mListView;
	private final ArrayList<Row> mRows = new ArrayList<Row>();
	private final RowAdapter mAdapter = new RowAdapter();
	private final LayoutInflater mInflater;

	/** For subclasses that load from the server: true once loaded, so the request is not repeated */
	private boolean mLoaded;
	private boolean mLoading;

	public OpenListDialog(Context context, String title) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.open_list_dialog);
		setCanceledOnTouchOutside(true);
		mInflater = LayoutInflater.from(context);
		mTitleView = (TextView) findViewById(R.id.open_list_title);
		mMessageView = (TextView) findViewById(R.id.open_list_message);
		mListView = (ListView) findViewById(R.id.open_list_listview);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Row row = mRows.get(position);
				dismiss();
				onItemSelected(row.data);
			}
		});
		setTitle(title);
	}

	@Override
	public void setTitle(CharSequence title) {
		mTitleView.setText(title);
		mTitleView.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
	}

	@Override
	public void setTitle(int titleId) {
		setTitle(getContext().getString(titleId));
	}

	/** Fetches the list from the server on the first show (or after a failed load) */
	@Override
	public void show() {
		if (!mLoaded && !mLoading && needLoad()) {
			load();
		}
		super.show();
	}

	protected abstract void onItemSelected(Object data);

	/** Whether to load data from the server; no by default */
	protected boolean needLoad() {
		return false;
	}

	/** Sends the request: subclasses call request(...) */
	protected void load() {
	}

	/** Fills the list after the server returns success (result==0) */
	protected void onLoaded(OFBaseBean bean) {
	}

	protected void addItem(String header, String text, Object data) {
		Row row = new Row();
		row.header = header;
		row.text = text;
		row.data = data;
		mRows.add(row);
	}

	protected void clearItems() {
		mRows.clear();
	}

	/** Refreshes the list; shows "no data" when empty */
	protected void refresh() {
		mAdapter.notifyDataSetChanged();
		if (mRows.isEmpty()) {
			showMessage(getContext().getString(R.string.open_list_empty));
		} else {
			mMessageView.setVisibility(View.GONE);
		}
	}

	protected void showMessage(String message) {
		mMessageView.setText(message);
		mMessageView.setVisibility(View.VISIBLE);
	}

	/**
	 * POST to MyApplication.APP_URL; the response is converted to beanType.
	 */
	protected void request(String threadName, String params, Class<?> beanType) {
		mLoading = true;
		clearItems();
		mAdapter.notifyDataSetChanged();
		showMessage(getContext().getString(R.string.open_list_loading));
		OFNetWorkThread thread = new OFNetWorkThread(threadName, new OFNetHandler() {
			@Override
			public void onSuccess(OFNetMessage msg) {
				mLoading = false;
				OFBaseBean bean = msg.responsebean;
				if (bean == null) {
					showMessage(msg.errors);
				} else if (bean.result != 0) {
					showMessage(bean.resultNote);
				} else {
					mLoaded = true;
					clearItems();
					onLoaded(bean);
					refresh();
				}
			}

			@Override
			public void onFailure(OFNetMessage msg) {
				mLoading = false;
				showMessage(msg.errors);
			}
		});
		thread.post(MyApplication.APP_URL, beanType, params, null);
	}

	/** Operator id: the default vehicle's vspId, or the user's operatorCorpId if none */
	protected static String getVspId() {
		CarInfo car = MyApplication.getDefaultCar();
		String vspId = car == null ? null : car.vspId;
		if (TextUtils.isEmpty(vspId)) {
			vspId = MyApplication.getPref().operatorCorpId;
		}
		return vspId;
	}

	private class RowAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mRows.size();
		}

		@Override
		public Object getItem(int position) {
			return mRows.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.open_list_item, parent, false);
			}
			TextView header = (TextView) convertView.findViewById(R.id.open_list_item_header);
			TextView text = (TextView) convertView.findViewById(R.id.open_list_item_text);
			Row row = mRows.get(position);
			// show the group header when the group differs from the previous row's
			boolean showHeader = !TextUtils.isEmpty(row.header) && (position == 0 || !row.header.equals(mRows.get(position - 1).header));
			header.setVisibility(showHeader ? View.VISIBLE : View.GONE);
			header.setText(row.header);
			text.setText(row.text);
			return convertView;
		}
	}
}
