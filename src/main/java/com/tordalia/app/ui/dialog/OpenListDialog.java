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
 * 列表选择对话框的基类：标题 + 列表（可带分组头）。
 * 子类或直接 addItem 填充，或在第一次 show() 时用 request() 从服务器取数据，在 onLoaded 中填充。
 * 选中一行后对话框关闭并调用 onItemSelected。
 */
public abstract class OpenListDialog extends Dialog {

	/** 通用的一项：显示名 name 和编号 id */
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

	/** 一行：分组名（可空）、显示文字、选中时交给子类的对象 */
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

	/** 需要从服务器取数据的子类：true 表示已取到，不再重复请求 */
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

	/** 第一次显示（或上次加载失败）时向服务器取列表 */
	@Override
	public void show() {
		if (!mLoaded && !mLoading && needLoad()) {
			load();
		}
		super.show();
	}

	/** 选中一行 */
	protected abstract void onItemSelected(Object data);

	/** 是否从服务器取数据，默认否 */
	protected boolean needLoad() {
		return false;
	}

	/** 发请求：子类调用 request(...) */
	protected void load() {
	}

	/** 服务器返回成功（result==0）后填充列表 */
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

	/** 刷新列表，无数据时显示“暂无数据” */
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
	 * POST 到 MyApplication.APP_URL，返回内容转成 beanType。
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

	/** 运营商编号：默认车辆的 vspId，没有时用用户的 operatorCorpId */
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
			// 分组名与上一行不同时显示分组头
			boolean showHeader = !TextUtils.isEmpty(row.header) && (position == 0 || !row.header.equals(mRows.get(position - 1).header));
			header.setVisibility(showHeader ? View.VISIBLE : View.GONE);
			header.setText(row.header);
			text.setText(row.text);
			return convertView;
		}
	}
}
