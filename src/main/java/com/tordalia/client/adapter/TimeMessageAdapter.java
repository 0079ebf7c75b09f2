/*
 * Shows recent conversations from a list of TimeMessage replaced through swapData. Each row shows
 * the name, a preview line, a date and time, and an unread badge. Voice and trip messages preview
 * as fixed resource strings instead of their message text. Rows reuse convertView with a
 * ViewHolder kept in the view's tag, so findViewById runs only when a row is inflated.
 */
package com.tordalia.client.adapter;

import android.content.Context;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixmerio.xfinder4personal.picc.R;
import com.tordalia.client.data.ChatProvider.ChatConstants;
import com.tordalia.client.loader.TimeMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * Recent conversations list: name, last message, time, unread count.
 */
public class TimeMessageAdapter extends BaseAdapter {

	private final Context mContext;
	private final LayoutInflater mInflater;
	/**
	 * Replaced whole by swapData, never modified here.
	 */
	private List<TimeMessage> mData = new ArrayList<TimeMessage>();

	public TimeMessageAdapter(Context context) {
		mContext = context;
		mInflater = LayoutInflater.from(context);
	}

	/**
	 * Does not call notifyDataSetChanged; the caller must do so after swapping. Null becomes an
	 * empty list, so getCount() returns 0.
	 */
	public void swapData(List<TimeMessage> data) {
		mData = data == null ? new ArrayList<TimeMessage>() : data;
	}

	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public TimeMessage getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.chat_time_message_item, parent, false);
			holder = new ViewHolder();
			holder.name = (TextView) convertView.findViewById(R.id.chat_time_name);
			holder.message = (TextView) convertView.findViewById(R.id.chat_time_message);
			holder.date = (TextView) convertView.findViewById(R.id.chat_time_date);
			holder.unread = (TextView) convertView.findViewById(R.id.chat_time_unread);
			// The holder is stored on the view so the else branch can reuse it when the row is
			// recycled.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		TimeMessage tm = getItem(position);
		holder.name.setText(tm.getName());
		holder.message.setText(messageText(tm));
		// getDate() is passed to DateUtils as epoch milliseconds and formatted with both date and
		// time.
		holder.date.setText(DateUtils.formatDateTime(mContext, tm.getDate(), DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_TIME));
		if (tm.getUnreadCount() > 0) {
			holder.unread.setVisibility(View.VISIBLE);
			// Counts of 100 or more are capped for display: 150 shows "99+", 99 shows "99".
			holder.unread.setText(tm.getUnreadCount() >= 100 ? "99+" : String.valueOf(tm.getUnreadCount()));
		} else {
			// Must be hidden explicitly, because a recycled row may still show another
			// conversation's badge.
			holder.unread.setVisibility(View.GONE);
		}
		return convertView;
	}

	private String messageText(TimeMessage tm) {
		// Only the voice and track types are replaced; any other type shows getMessage() as is.
		switch (tm.getType()) {
		case ChatConstants.TYPE_VOICE:
			return mContext.getString(R.string.chat_msg_voice);
		case ChatConstants.TYPE_TRACK:
			return mContext.getString(R.string.chat_msg_track);
		default:
			return tm.getMessage();
		}
	}

	static class ViewHolder {
		TextView name;
		TextView message;
		TextView date;
		TextView unread;
	}
}
