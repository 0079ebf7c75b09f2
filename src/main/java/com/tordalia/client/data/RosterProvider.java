/*
 * Exposes two SQLite tables, the contact roster and a card cache, as a content provider reached
 * through CONTENT_URI and VCARDS_URI. Each operation maps the incoming URI through URI_MATCHER to
 * a table with table(). A URI ending in /# is turned into an _id restriction. The statement then
 * runs on the database opened by RosterDatabaseHelper, and observers of the URI are notified so
 * that cursors returned by query() can reload. The nested constant classes give callers the column
 * names and status values they need to build selections and ContentValues.
 */
package com.tordalia.client.data;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.provider.BaseColumns;
import android.text.TextUtils;

import com.tordalia.app.Constants;

/**
 * Contacts (roster) and card cache (vcards), SQLite. The authority is Constants.PROVIDE_ROSTER.
 */
public class RosterProvider extends ContentProvider {

	public static final String AUTHORITY = Constants.PROVIDE_ROSTER;
	public static final String TABLE_ROSTER = "roster";
	public static final String TABLE_VCARDS = "vcards";
	public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/" + TABLE_ROSTER);
	public static final Uri VCARDS_URI = Uri.parse("content://" + AUTHORITY + "/" + TABLE_VCARDS);

	/**
	 * Match codes produced by URI_MATCHER; the _ID variants mean the URI ends in a numeric row id.
	 */
	private static final int ROSTER = 1;
	private static final int ROSTER_ID = 2;
	private static final int VCARDS = 3;
	private static final int VCARD_ID = 4;
	/**
	 * Any URI not registered below matches as NO_MATCH, which table() maps to null.
	 */
	private static final UriMatcher URI_MATCHER = new UriMatcher(UriMatcher.NO_MATCH);
	static {
		URI_MATCHER.addURI(AUTHORITY, TABLE_ROSTER, ROSTER);
		URI_MATCHER.addURI(AUTHORITY, TABLE_ROSTER + "/#", ROSTER_ID);
		URI_MATCHER.addURI(AUTHORITY, TABLE_VCARDS, VCARDS);
		URI_MATCHER.addURI(AUTHORITY, TABLE_VCARDS + "/#", VCARD_ID);
	}

	/** Columns of the roster table */
	public static final class RosterConstants implements BaseColumns {
		/**
		 * Rows are scoped per local account, so callers filter on USER as well as JID.
		 */
		public static final String USER = "user"; // local account
		public static final String JID = "jid";
		public static final String ALIAS = "alias"; // note name
		public static final String STATUS_MODE = "status_mode"; // online status, see StatusMode
		public static final String STATUS_MESSAGE = "status_message";
		public static final String SUBSCRIPTION = "subscription"; // none/to/from/both
		public static final String VCARD = "vcard"; // card XML

		/**
		 * Higher status values come first, so CHAT (5) sorts before AVAILABLE (4) and OFFLINE (0)
		 * sorts last; ties order by alias ignoring case. query() applies this only to the
		 * whole-roster URI and only when the caller gives no order.
		 */
		public static final String DEFAULT_SORT_ORDER = STATUS_MODE + " DESC, " + ALIAS + " COLLATE NOCASE";
	}

	/** Columns of the vcards table */
	public static final class VCardConstants implements BaseColumns {
		public static final String JID = "jid";
		public static final String HASH = "hash";
		public static final String VCARD = "vcard";
		public static final String DATE = "date";
	}

	/** Online status; higher values sort first */
	public static final class StatusMode {
		/**
		 * These values are written into STATUS_MODE and drive DEFAULT_SORT_ORDER, so their
		 * relative order matters.
		 */
		public static final int OFFLINE = 0;
		public static final int DND = 1;
		public static final int XA = 2;
		public static final int AWAY = 3;
		public static final int AVAILABLE = 4;
		public static final int CHAT = 5;
	}

	private SQLiteOpenHelper mOpenHelper;

	@Override
	public boolean onCreate() {
		mOpenHelper = new RosterDatabaseHelper(getContext());
		return true;
	}

	/**
	 * Returns null for every code other than the four registered ones. query, delete, update and
	 * getType turn that null into IllegalArgumentException; insert checks the match before
	 * calling.
	 */
	private static String table(int match) {
		switch (match) {
		case ROSTER:
		case ROSTER_ID:
			return TABLE_ROSTER;
		case VCARDS:
		case VCARD_ID:
			return TABLE_VCARDS;
		default:
			return null;
		}
	}

	/**
	 * For an item URI such as .../roster/7 with where "jid = ?", the result is "_id=7 AND (jid =
	 * ?)". The parentheses stop an OR in the caller's clause from escaping the id restriction.
	 * Directory URIs return where unchanged, and a null where affects every row.
	 */
	private static String whereWithId(Uri uri, int match, String where) {
		if (match != ROSTER_ID && match != VCARD_ID) {
			return where;
		}
		String idWhere = BaseColumns._ID + "=" + ContentUris.parseId(uri);
		return TextUtils.isEmpty(where) ? idWhere : idWhere + " AND (" + where + ")";
	}

	@Override
	public String getType(Uri uri) {
		int match = URI_MATCHER.match(uri);
		String table = table(match);
		if (table == null) {
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
		// For example, roster/7 yields vnd.android.cursor.item/vnd.tordalia.roster, and vcards
		// yields the dir form.
		boolean item = match == ROSTER_ID || match == VCARD_ID;
		return (item ? "vnd.android.cursor.item/vnd.tordalia." : "vnd.android.cursor.dir/vnd.tordalia.") + table;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		int match = URI_MATCHER.match(uri);
		String table = table(match);
		if (table == null) {
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
		SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
		qb.setTables(table);
		// SQLiteQueryBuilder ANDs this clause with the caller's selection.
		if (match == ROSTER_ID || match == VCARD_ID) {
			qb.appendWhere(BaseColumns._ID + "=" + ContentUris.parseId(uri));
		}
		// The default order applies only to the roster directory URI. Item URIs and the vcards
		// table keep the caller's order, which may be none.
		if (TextUtils.isEmpty(sortOrder) && match == ROSTER) {
			sortOrder = RosterConstants.DEFAULT_SORT_ORDER;
		}
		Cursor c = qb.query(mOpenHelper.getReadableDatabase(), projection, selection, selectionArgs, null, null, sortOrder);
		if (c != null) {
			// Registers the cursor so that a notifyChange on this URI, or on a descendant URI,
			// tells its observers to reload.
			c.setNotificationUri(getContext().getContentResolver(), uri);
		}
		return c;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		int match = URI_MATCHER.match(uri);
		// Only directory URIs accept inserts; AUTOINCREMENT assigns the new _id.
		if (match != ROSTER && match != VCARDS) {
			throw new IllegalArgumentException("Cannot insert into URI: " + uri);
		}
		String table = table(match);
		long rowId = mOpenHelper.getWritableDatabase().insert(table, null, values);
		// SQLiteDatabase.insert returns -1 on failure, for example a second vcards row with the
		// same UNIQUE jid. The caller then gets null and no change is notified.
		if (rowId < 0) {
			return null;
		}
		Uri rowUri = ContentUris.withAppendedId(Uri.parse("content://" + AUTHORITY + "/" + table), rowId);
		getContext().getContentResolver().notifyChange(rowUri, null);
		return rowUri;
	}

	@Override
	public int delete(Uri uri, String where, String[] whereArgs) {
		int match = URI_MATCHER.match(uri);
		String table = table(match);
		if (table == null) {
			throw new IllegalArgumentException("Cannot delete from URI: " + uri);
		}
		int count = mOpenHelper.getWritableDatabase().delete(table, whereWithId(uri, match, where), whereArgs);
		// Observers are notified even when nothing was deleted, unlike update().
		getContext().getContentResolver().notifyChange(uri, null);
		return count;
	}

	@Override
	public int update(Uri uri, ContentValues values, String where, String[] whereArgs) {
		int match = URI_MATCHER.match(uri);
		String table = table(match);
		if (table == null) {
			throw new IllegalArgumentException("Cannot update URI: " + uri);
		}
		int count = mOpenHelper.getWritableDatabase().update(table, values, whereWithId(uri, match, where), whereArgs);
		// Notifies only when at least one row changed.
		if (count > 0) {
			getContext().getContentResolver().notifyChange(uri, null);
		}
		return count;
	}

	private static class RosterDatabaseHelper extends SQLiteOpenHelper {
		private static final String DATABASE_NAME = "roster.db";
		private static final int DATABASE_VERSION = 1;

		public RosterDatabaseHelper(Context context) {
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			// The roster table has no unique constraint, so callers keep one row per (jid, user)
			// by updating first and inserting only when nothing matched. In the vcards table jid
			// is UNIQUE, which limits the cache to one card per jid.
			db.execSQL("CREATE TABLE " + TABLE_ROSTER + " (" + RosterConstants._ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
					+ RosterConstants.USER + " TEXT," + RosterConstants.JID + " TEXT," + RosterConstants.ALIAS + " TEXT,"
					+ RosterConstants.STATUS_MODE + " INTEGER DEFAULT 0," + RosterConstants.STATUS_MESSAGE + " TEXT,"
					+ RosterConstants.SUBSCRIPTION + " TEXT," + RosterConstants.VCARD + " TEXT);");
			db.execSQL("CREATE TABLE " + TABLE_VCARDS + " (" + VCardConstants._ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
					+ VCardConstants.JID + " TEXT UNIQUE," + VCardConstants.HASH + " TEXT," + VCardConstants.VCARD + " TEXT,"
					+ VCardConstants.DATE + " INTEGER);");
		}

		/**
		 * Any version change drops both tables and recreates them empty, discarding every cached
		 * contact and card.
		 */
		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			db.execSQL("DROP TABLE IF EXISTS " + TABLE_ROSTER);
			db.execSQL("DROP TABLE IF EXISTS " + TABLE_VCARDS);
			onCreate(db);
		}
	}
}
