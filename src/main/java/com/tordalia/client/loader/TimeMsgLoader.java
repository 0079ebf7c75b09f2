/*
 * Background loader that builds the recent-conversation list for the account saved in
 * ChatConfiguration. loadInBackground counts unread incoming messages per jid, takes the newest
 * stored message per jid, and names each conversation from the roster table or, failing that, the
 * card cache. mData caches the last list, so a restart redelivers it at once and reloads only when
 * content changed or nothing is cached.
 */
package com.tordalia.client.loader;

import android.content.Context;
import android.database.Cursor;
import android.preference.PreferenceManager;
import android.support.v4.content.AsyncTaskLoader;
import android.text.TextUtils;

import com.tordalia.client.data.ChatConfiguration;
import com.tordalia.client.data.ChatProvider;
import com.tordalia.client.data.ChatProvider.ChatConstants;
import com.tordalia.client.data.LocalRosterCursorAdapter;
import com.tordalia.client.data.VCardLocalAdapter;
import com.tordalia.client.data.model.LocalRoster;
import com.tordalia.client.iqprovider.Card;
import com.tordalia.client.util.XMPPHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads the last message and unread count of each of the current account's conversations, newest first.
 */
public class TimeMsgLoader extends AsyncTaskLoader<List<TimeMessage>> {

	/**
	 * Last list delivered; onReset clears it.
	 */
	private List<TimeMessage> mData;

	public TimeMsgLoader(Context context) {
		super(context);
	}

	@Override
	public List<TimeMessage> loadInBackground() {
		Context ctx = getContext();
		String user = new ChatConfiguration(PreferenceManager.getDefaultSharedPreferences(ctx)).userName;
		List<TimeMessage> result = new ArrayList<TimeMessage>();
		// With no saved user name there is nothing to scope the queries to, so an empty list is
		// returned.
		if (TextUtils.isEmpty(user)) {
			return result;
		}

		// unread count per jid
		Map<String, Integer> unread = new HashMap<String, Integer>();
		// Counts rows one at a time: a jid with three unread incoming messages maps to 3. Jids
		// with none stay absent and default to 0 below.
		Cursor c = ctx.getContentResolver().query(ChatProvider.CONTENT_URI, new String[] { ChatConstants.JID },
				ChatConstants.USER + " = ? AND " + ChatConstants.DIRECTION + " = " + ChatConstants.INCOMING + " AND " + ChatConstants.READ + " = 0",
				new String[] { user }, null);
		if (c != null) {
			while (c.moveToNext()) {
				String jid = c.getString(0);
				Integer n = unread.get(jid);
				unread.put(jid, n == null ? 1 : n + 1);
			}
			c.close();
		}

		// last message per jid
		String[] projection = new String[] { ChatConstants.JID, ChatConstants.MESSAGE, ChatConstants.TYPE, ChatConstants.DATE };
		// The subquery keeps the highest _id per jid for this user, so each conversation yields
		// one row. Ordering by _id DESC puts the most recently stored message first, not the one
		// with the latest DATE.
		String selection = ChatConstants._ID + " IN (SELECT max(" + ChatConstants._ID + ") FROM " + ChatProvider.TABLE_NAME + " WHERE "
				+ ChatConstants.USER + " = ? GROUP BY " + ChatConstants.JID + ")";
		c = ctx.getContentResolver().query(ChatProvider.CONTENT_URI, projection, selection, new String[] { user },
				ChatConstants._ID + " DESC");
		// If this query fails, an empty list is returned even though unread counts were gathered.
		if (c == null) {
			return result;
		}
		LocalRosterCursorAdapter roster = new LocalRosterCursorAdapter(ctx);
		VCardLocalAdapter vcards = new VCardLocalAdapter(ctx);
		try {
			while (c.moveToNext()) {
				String jid = c.getString(0);
				Integer n = unread.get(jid);
				result.add(new TimeMessage(jid, showName(roster, vcards, jid), c.getString(1), c.getInt(2), c.getLong(3),
						n == null ? 0 : n));
			}
		} finally {
			c.close();
		}
		return result;
	}

	private static String showName(LocalRosterCursorAdapter roster, VCardLocalAdapter vcards, String jid) {
		// A roster entry's display name wins; otherwise the cached card's nickname, possibly null,
		// is passed to XMPPHelper.getShowName.
		LocalRoster r = roster.queryRosterCard(jid);
		if (r != null) {
			return LocalRosterCursorAdapter.getShowName(r);
		}
		Card card = vcards.getVCard(jid);
		return XMPPHelper.getShowName(jid, card == null ? null : card.getNickName());
	}

	@Override
	public void deliverResult(List<TimeMessage> data) {
		// After a reset, results from a load still running are discarded.
		if (isReset()) {
			return;
		}
		// The result is kept even while stopped, so the next onStartLoading can deliver it without
		// a new load.
		mData = data;
		if (isStarted()) {
			super.deliverResult(data);
		}
	}

	@Override
	protected void onStartLoading() {
		if (mData != null) {
			deliverResult(mData);
		}
		// takeContentChanged is true when a content change was signalled while the loader was
		// stopped.
		if (takeContentChanged() || mData == null) {
			forceLoad();
		}
	}

	@Override
	protected void onStopLoading() {
		// Stopping cancels any running load; its result then goes through onCanceled instead of
		// deliverResult.
		cancelLoad();
	}

	@Override
	protected void onReset() {
		super.onReset();
		onStopLoading();
		mData = null;
	}
}
