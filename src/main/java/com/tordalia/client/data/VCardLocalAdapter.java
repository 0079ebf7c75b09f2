/*
 * Reads and writes the card cache in RosterProvider's vcards table through a ContentResolver. Each
 * Card is stored as the XML from toXML and rebuilt with Card.create.
 */
package com.tordalia.client.data;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.tordalia.client.data.RosterProvider.VCardConstants;
import com.tordalia.client.iqprovider.Card;

/**
 * Local card cache (RosterProvider's vcards table), one row per jid.
 */
public class VCardLocalAdapter {

	private final ContentResolver mResolver;

	public VCardLocalAdapter(Context context) {
		mResolver = context.getContentResolver();
	}

	/** Cached card, null when none */
	public Card getVCard(String jid) {
		if (jid == null) {
			return null;
		}
		// Only the vcard column is selected, so column 0 is the XML. An unparsable value makes
		// Card.create return null, the same result as no row.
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

	/** Saves (or replaces) jid's card; nothing is saved when card is null */
	public void insert(String jid, String hash, Card card) {
		if (jid == null || card == null) {
			return;
		}
		ContentValues values = new ContentValues();
		values.put(VCardConstants.JID, jid);
		values.put(VCardConstants.HASH, hash);
		values.put(VCardConstants.VCARD, card.toXML());
		values.put(VCardConstants.DATE, System.currentTimeMillis());
		// Updating first and inserting only when no row matched avoids a failed insert against the
		// UNIQUE jid column. DATE records the save time in milliseconds.
		if (mResolver.update(RosterProvider.VCARDS_URI, values, VCardConstants.JID + " = ?", new String[] { jid }) == 0) {
			mResolver.insert(RosterProvider.VCARDS_URI, values);
		}
	}
}
