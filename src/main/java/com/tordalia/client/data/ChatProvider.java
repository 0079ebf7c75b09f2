/*
 * Serves a single chats table through two URI forms: the whole table, or one row by numeric id.
 * The query method narrows the item form to that _id, falls back to _id ascending order and ties
 * the cursor to its URI. The insert method insists on the five required columns and announces the
 * new row's URI. The delete and update methods join the id to any caller's where clause. The
 * private helper creates the schema, and on a version change it drops and rebuilds the table,
 * discarding every stored message.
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
 * Chat history (SQLite). One row per message; user is the local account, jid the other party.
 * sortOrder goes to SQLite as is, so it may carry "limit … offset …".
 */
public class ChatProvider extends ContentProvider {

	public static final String AUTHORITY = Constants.PROVIDE_CHAT;
	public static final String TABLE_NAME = "chats";
	public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/" + TABLE_NAME);

	private static final int MESSAGES = 1;
	private static final int MESSAGE_ID = 2;
	/**
	 * A URI that matches neither pattern yields NO_MATCH, which each method below rejects with an
	 * exception.
	 */
	private static final UriMatcher URI_MATCHER = new UriMatcher(UriMatcher.NO_MATCH);
	static {
		URI_MATCHER.addURI(AUTHORITY, TABLE_NAME, MESSAGES);
		// The # wildcard only matches a numeric segment, so the item form always carries a
		// parseable id.
		URI_MATCHER.addURI(AUTHORITY, TABLE_NAME + "/#", MESSAGE_ID);
	}

	/** Column names */
	public static final class ChatConstants implements BaseColumns {
		public static final String DATE = "date"; // ms
		public static final String DIRECTION = "from_me"; // 1 sent by me, 0 received
		public static final String JID = "jid"; // other party's jid
		public static final String USER = "user"; // local account
		public static final String MESSAGE = "message"; // text, or the local path of a file
		public static final String TYPE = "type";
		public static final String READ = "read"; // 0 unread, 1 read
		public static final String PACKET_ID = "pid"; // packet id

		public static final int INCOMING = 0;
		public static final int OUTGOING = 1;

		public static final int TYPE_TEXT = 0;
		public static final int TYPE_VOICE = 1;
		public static final int TYPE_TRACK = 2;

		public static final String DEFAULT_SORT_ORDER = _ID + " ASC";

		/**
		 * The insert method refuses values missing any of these five; the type and read columns
		 * then default to 0 and pid to null.
		 */
		public static String[] getRequiredColumns() {
			return new String[] { DATE, DIRECTION, JID, USER, MESSAGE };
		}
	}

	private SQLiteOpenHelper mOpenHelper;

	@Override
	public boolean onCreate() {
		mOpenHelper = new ChatDatabaseHelper(getContext());
		return true;
	}

	@Override
	public String getType(Uri uri) {
		switch (URI_MATCHER.match(uri)) {
		case MESSAGES:
			return "vnd.android.cursor.dir/vnd.tordalia.chat";
		case MESSAGE_ID:
			return "vnd.android.cursor.item/vnd.tordalia.chat";
		default:
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
		qb.setTables(TABLE_NAME);
		switch (URI_MATCHER.match(uri)) {
		case MESSAGES:
			break;
		case MESSAGE_ID:
			qb.appendWhere(ChatConstants._ID + "=" + ContentUris.parseId(uri));
			break;
		default:
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
		// A null or empty sortOrder becomes "_id ASC", which puts messages in insertion order.
		String orderBy = TextUtils.isEmpty(sortOrder) ? ChatConstants.DEFAULT_SORT_ORDER : sortOrder;
		SQLiteDatabase db = mOpenHelper.getReadableDatabase();
		Cursor c = qb.query(db, projection, selection, selectionArgs, null, null, orderBy);
		if (c != null) {
			// A cursor built on /chats is also told of changes to rows below it such as /chats/5,
			// because the platform registers this observer for descendants.
			c.setNotificationUri(getContext().getContentResolver(), uri);
		}
		return c;
	}

	@Override
	public Uri insert(Uri uri, ContentValues initialValues) {
		if (URI_MATCHER.match(uri) != MESSAGES) {
			throw new IllegalArgumentException("Cannot insert into URI: " + uri);
		}
		// This works on a copy so the caller's values stay untouched. A null argument becomes an
		// empty set, which the loop then rejects as "Missing column: date".
		ContentValues values = initialValues != null ? new ContentValues(initialValues) : new ContentValues();
		for (String colName : ChatConstants.getRequiredColumns()) {
			if (!values.containsKey(colName)) {
				throw new IllegalArgumentException("Missing column: " + colName);
			}
		}
		SQLiteDatabase db = mOpenHelper.getWritableDatabase();
		// The DATE column is passed as the null-column hack, but it never comes into play because
		// the values always hold the required columns.
		long rowId = db.insert(TABLE_NAME, ChatConstants.DATE, values);
		// The SQLite insert returns -1 on failure, so the caller gets null and no change
		// notification is sent.
		if (rowId < 0) {
			return null;
		}
		Uri noteUri = ContentUris.withAppendedId(CONTENT_URI, rowId);
		getContext().getContentResolver().notifyChange(noteUri, null);
		return noteUri;
	}

	@Override
	public int delete(Uri url, String where, String[] whereArgs) {
		SQLiteDatabase db = mOpenHelper.getWritableDatabase();
		int count;
		switch (URI_MATCHER.match(url)) {
		case MESSAGES:
			count = db.delete(TABLE_NAME, where, whereArgs);
			break;
		case MESSAGE_ID:
			String segment = url.getPathSegments().get(1);
			if (TextUtils.isEmpty(where)) {
				where = "_id=" + segment;
			} else {
				where = "_id=" + segment + " AND (" + where + ")";
			}
			count = db.delete(TABLE_NAME, where, whereArgs);
			break;
		default:
			throw new IllegalArgumentException("Cannot delete from URL: " + url);
		}
		// The notification is sent even when no row was deleted.
		getContext().getContentResolver().notifyChange(url, null);
		return count;
	}

	@Override
	public int update(Uri url, ContentValues values, String where, String[] whereArgs) {
		SQLiteDatabase db = mOpenHelper.getWritableDatabase();
		int count;
		switch (URI_MATCHER.match(url)) {
		case MESSAGES:
			count = db.update(TABLE_NAME, values, where, whereArgs);
			break;
		case MESSAGE_ID:
			String segment = url.getPathSegments().get(1);
			// The row id is parsed as a long before it goes into the clause. A caller's where
			// clause is wrapped in parentheses, so any OR inside it cannot widen the match beyond
			// that row.
			count = db.update(TABLE_NAME, values, "_id=" + Long.parseLong(segment)
					+ (TextUtils.isEmpty(where) ? "" : " AND (" + where + ")"), whereArgs);
			break;
		default:
			throw new UnsupportedOperationException("Cannot update URL: " + url);
		}
		// The notification is skipped when nothing changed, so observers do not re-query for a
		// no-op.
		if (count > 0) {
			getContext().getContentResolver().notifyChange(url, null);
		}
		return count;
	}

	private static class ChatDatabaseHelper extends SQLiteOpenHelper {
		private static final String DATABASE_NAME = "chat.db";
		private static final int DATABASE_VERSION = 1;

		public ChatDatabaseHelper(Context context) {
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL("CREATE TABLE " + TABLE_NAME + " (" + ChatConstants._ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
					+ ChatConstants.DATE + " INTEGER," + ChatConstants.DIRECTION + " INTEGER," + ChatConstants.JID + " TEXT,"
					+ ChatConstants.USER + " TEXT," + ChatConstants.MESSAGE + " TEXT," + ChatConstants.TYPE + " INTEGER DEFAULT 0,"
					+ ChatConstants.READ + " INTEGER DEFAULT 0," + ChatConstants.PACKET_ID + " TEXT);");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// Any upgrade destroys all chat history and recreates an empty table.
			db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
			onCreate(db);
		}
	}
}
