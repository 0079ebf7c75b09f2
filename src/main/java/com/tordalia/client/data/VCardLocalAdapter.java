package com.tordalia.client.data;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.tordalia.client.data.RosterProvider.VCardConstants;
import com.tordalia.client.iqprovider.Card;

/**
 * 名片本地缓存 (RosterProvider 的 vcards 表), 一个 jid 一行.
 */
public class VCardLocalAdapter {

	private final ContentResolver mResolver;

	public VCardLocalAdapter(Context context) {
		mResolver = context.getContentResolver();
	}

	/** 缓存的名片, 没有时返回 null */
	public Card getVCard(String jid) {
		if (jid == null) {
			return null;
		}
		Cursor c = mResolver.query(RosterProvider.VCARDS_URI, new String[] { VCardConstants.VCARD }, VCardConstants.JID + " = ?",
				new String[] { jid }, null);
		if (c == null) {
			return null;
		}
		try {
			return c.moveToFirst() ? Card.create(c.getString(0)) : null;
		} finally {
			c.close();
		}
	}

	/** 保存(或替换) jid 的名片; card 为 null 时不保存 */
	public void insert(String jid, String hash, Card card) {
		if (jid == null || card == null) {
			return;
		}
		ContentValues values = new ContentValues();
		values.put(VCardConstants.JID, jid);
		values.put(VCardConstants.HASH, hash);
		values.put(VCardConstants.VCARD, card.toXML());
		values.put(VCardConstants.DATE, System.currentTimeMillis());
		if (mResolver.update(RosterProvider.VCARDS_URI, values, VCardConstants.JID + " = ?", new String[] { jid }) == 0) {
			mResolver.insert(RosterProvider.VCARDS_URI, values);
		}
	}
}
