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
 * 当前帐号的联系人列表 (RosterProvider), 也用来查单个联系人.
 * 列表数据由 refresh() 读入.
 */
public class LocalRosterCursorAdapter extends CursorAdapter {

	public static final String[] ROSTER_QUERY = new String[] { RosterConstants._ID, RosterConstants.JID, RosterConstants.ALIAS,
			RosterConstants.STATUS_MODE, RosterConstants.STATUS_MESSAGE, RosterConstants.VCARD };

	private final Context mContext;
	private final String mUser;

	public LocalRosterCursorAdapter(Context context) {
		super(context, null, 0);
		mContext = context;
		mUser = currentUser(context);
	}

	private static String currentUser(Context context) {
		String user = new ChatConfiguration(PreferenceManager.getDefaultSharedPreferences(context)).userName;
		return user == null ? "" : user;
	}

	/** jid 是否在当前帐号的联系人中 */
	public static boolean hasContainRoster(Context context, String jid) {
		if (jid == null) {
			return false;
		}
		Cursor c = context.getContentResolver().query(RosterProvider.CONTENT_URI, new String[] { RosterConstants._ID },
				RosterConstants.JID + " = ? AND " + RosterConstants.USER + " = ?", new String[] { jid, currentUser(context) }, null);
		if (c == null) {
			return false;
		}
		try {
			return c.getCount() > 0;
		} finally {
			c.close();
		}
	}

	/** 联系人 (含名片); 不在联系人中时返回 null */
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
			return c.moveToFirst() ? fromCursor(c) : null;
		} finally {
			c.close();
		}
	}

	/** 重新读取联系人列表 */
	public void refresh() {
		Cursor c = mContext.getContentResolver().query(RosterProvider.CONTENT_URI, ROSTER_QUERY, RosterConstants.USER + " = ?",
				new String[] { mUser }, null);
		changeCursor(c);
	}

	/** 列表第 position 行的联系人 */
	public LocalRoster getRoster(int position) {
		Cursor c = getCursor();
		if (c == null || !c.moveToPosition(position)) {
			return null;
		}
		return fromCursor(c);
	}

	private LocalRoster fromCursor(Cursor c) {
		String jid = c.getString(c.getColumnIndexOrThrow(RosterConstants.JID));
		Card card = Card.create(c.getString(c.getColumnIndexOrThrow(RosterConstants.VCARD)));
		if (card == null) {
			card = new VCardLocalAdapter(mContext).getVCard(jid);
		}
		return new LocalRoster(jid, c.getString(c.getColumnIndexOrThrow(RosterConstants.ALIAS)),
				c.getInt(c.getColumnIndexOrThrow(RosterConstants.STATUS_MODE)),
				c.getString(c.getColumnIndexOrThrow(RosterConstants.STATUS_MESSAGE)), card);
	}

	/** 显示名: 备注名, 名片昵称, 用户名 */
	public static String getShowName(LocalRoster roster) {
		if (!TextUtils.isEmpty(roster.getName())) {
			return roster.getName();
		}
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
			msg = context.getString(roster.getStatusMode() == StatusMode.OFFLINE ? R.string.chat_status_offline : R.string.chat_status_online);
		}
		status.setText(msg);
	}
}
