/*
 * Backs the friend search list with a list owned by the adapter. Callers fill it through
 * getData(), and clear() empties it and refreshes. Each row shows a display name and the plate of
 * the first vehicle on the user's card.
 */
package com.tordalia.client.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixmerio.xfinder4personal.picc.R;
import com.tordalia.app.bean.ChatUserSearchBean;
import com.tordalia.client.iqprovider.Card;

import java.util.ArrayList;
import java.util.List;

/**
 * Friend search results: nickname (user name when none) and current plate.
 */
public class RosterSearchAdapter extends BaseAdapter {

	private final LayoutInflater mInflater;
	/**
	 * Starts empty. Adding through getData() does not notify the list view, so callers must call
	 * notifyDataSetChanged themselves.
	 */
	private final List<ChatUserSearchBean.User> mData = new ArrayList<ChatUserSearchBean.User>();

	public RosterSearchAdapter(Context context) {
		mInflater = LayoutInflater.from(context);
	}

	/**
	 * Returns the live list, not a copy.
	 */
	public List<ChatUserSearchBean.User> getData() {
		return mData;
	}

	public void clear() {
		mData.clear();
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public ChatUserSearchBean.User getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.chat_roster_search_item, parent, false);
		}
		TextView name = (TextView) convertView.findViewById(R.id.chat_search_name);
		TextView lpno = (TextView) convertView.findViewById(R.id.chat_search_lpno);
		ChatUserSearchBean.User user = getItem(position);
		Card card = user.getCard();
		String nick = card == null ? null : card.getNickName();
		// The user name is used when there is no card or its nickname is null or empty.
		name.setText(TextUtils.isEmpty(nick) ? user.userName : nick);
		// Only the first vehicle counts. The plate is reset to "" otherwise, because a recycled
		// row would still show the previous user's plate.
		if (card != null && card.getVehicleList() != null && !card.getVehicleList().isEmpty()) {
			lpno.setText(card.getVehicleList().get(0).getLpno());
		} else {
			lpno.setText("");
		}
		return convertView;
	}
}
