/*
 * Lists the current chat account's contacts from RosterProvider and looks up single contacts by
 * jid. Each query filters on both the contact jid and the local account name. The list only has
 * data after refresh() hands a cursor to the adapter. The method fromCursor turns a row into a
 * LocalRoster, and bindView and getRoster both go through it. When a row's stored card string does
 * not yield a card, fromCursor asks VCardLocalAdapter for one instead.
 */
package com.tordalia.client.data;

import android.content.Context;
import android.database.Cursor;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.TextView;

import com.ixmerio.xfinder4personal.picc.R;
import com.tordalia.client.data.RosterProvider.RosterConstants;
import com.tordalia.client.data.RosterProvider.StatusMode;
import com.tordalia.client.data.model.LocalRoster;
import com.tordalia.client.iqprovider.Card;
import com.tordalia.client.util.XMPPHelper;

/**
 * The current account's contact list (RosterProvider), also used to look up one contact.
 * List data is read in by refresh().
 */
public class LocalRosterCursorAdapter extends CursorAdapter {

	/**
	 * These must include every column fromCursor reads, or getColumnIndexOrThrow will throw.
	 */
	public static final String[] ROSTER_QUERY = new String[] { RosterConstants._ID, RosterConstants.JID, RosterConstants.ALIAS,
			RosterConstants.STATUS_MODE, RosterConstants.STATUS_MESSAGE, RosterConstants.VCARD };

	private final Context mContext;
	private final String mUser;

	public LocalRosterCursorAdapter(Context context) {
		// The adapter starts with no cursor and shows nothing until refresh() runs.
		super(context, null, 0);
		mContext = context;
		// The account is read once, so queries from this instance keep using it even after the
		// chat account changes.
		mUser = currentUser(context);
	}

	private static String currentUser(Context context) {
		String user = new ChatConfiguration(PreferenceManager.getDefaultSharedPreferences(context)).userName;
		// A missing account becomes "", so the selection argument is never null and the query
		// simply matches no rows.
		return user == null ? "" : user;
	}

	/** Whether jid is among the current account's contacts */
	public static boolean hasContainRoster(Context context, String jid) {
		if (jid == null) {
			return false;
		}
		// This reads the account name afresh on each call, unlike the instance methods that use
		// mUser.
		Cursor c = context.getContentResolver().query(RosterProvider.CONTENT_URI, new String[] { RosterConstants._ID },
				RosterConstants.JID + " = ? AND " + RosterConstants.USER + " = ?", new String[] { jid, currentUser(context) }, null);
		if (c == null) {
			return false;
		}
		try {
			// Any matching row counts, so duplicate roster rows still give true.
			return c.getCount() > 0;
		} finally {
			c.close();
		}
	}

	/** The contact (with card); null when not a contact */
	public LocalRoster queryRosterCard(String jid) {
		if (jid == null) {
			return null;
		}
		Cursor c = mContext.getContentResolver().query(RosterProvider.CONTENT_URI, ROSTER_QUERY,
				RosterConstants.JID + " = ? AND " + RosterConstants.USER + " = ?", new String[] { jid, mUser }, null);
		if (c == null) {
			return null;
		}
		try {
			// Only the first matching row is used.
			return c.moveToFirst() ? fromCursor(c) : null;
		} finally {
			c.close();
		}
	}

	/** Reloads the contact list */
	public void refresh() {
		Cursor c = mContext.getContentResolver().query(RosterProvider.CONTENT_URI, ROSTER_QUERY, RosterConstants.USER + " = ?",
				new String[] { mUser }, null);
		// The changeCursor call closes the previous cursor, so callers must not keep using a
		// cursor taken earlier from getCursor().
		changeCursor(c);
	}

	/** The contact in list row position */
	public LocalRoster getRoster(int position) {
		Cursor c = getCursor();
		// A position outside the cursor's range gives null rather than throwing.
		if (c == null || !c.moveToPosition(position)) {
			return null;
		}
		return fromCursor(c);
	}

	private LocalRoster fromCursor(Cursor c) {
		String jid = c.getString(c.getColumnIndexOrThrow(RosterConstants.JID));
		Card card = Card.create(c.getString(c.getColumnIndexOrThrow(RosterConstants.VCARD)));
		// The fallback lookup runs once per row whenever the stored card string does not produce a
		// card, including during bindView.
		if (card == null) {
			card = new VCardLocalAdapter(mContext).getVCard(jid);
		}
		return new LocalRoster(jid, c.getString(c.getColumnIndexOrThrow(RosterConstants.ALIAS)),
				c.getInt(c.getColumnIndexOrThrow(RosterConstants.STATUS_MODE)),
				c.getString(c.getColumnIndexOrThrow(RosterConstants.STATUS_MESSAGE)), card);
	}

	/** Display name: note name, card nickname, user name */
	public static String getShowName(LocalRoster roster) {
		if (!TextUtils.isEmpty(roster.getName())) {
			return roster.getName();
		}
		// The card's nickname is passed on only when a card exists; otherwise XMPPHelper gets
		// null.
		return XMPPHelper.getShowName(roster.getJid(), roster.getCard() == null ? null : roster.getCard().getNickName());
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		return LayoutInflater.from(context).inflate(R.layout.chat_roster_item, parent, false);
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		LocalRoster roster = fromCursor(cursor);
		TextView name = (TextView) view.findViewById(R.id.chat_roster_name);
		TextView status = (TextView) view.findViewById(R.id.chat_roster_status);
		name.setText(getShowName(roster));
		String msg = roster.getStatusMessage();
		if (TextUtils.isEmpty(msg)) {
			// When there is no status text, only OFFLINE shows the offline label, and every other
			// mode shows online.
			msg = context.getString(roster.getStatusMode() == StatusMode.OFFLINE ? R.string.chat_status_offline : R.string.chat_status_online);
		}
		status.setText(msg);
	}
}
