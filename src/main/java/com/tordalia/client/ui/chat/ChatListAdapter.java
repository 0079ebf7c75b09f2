/*
 * Binds each message row of a cursor to a bubble: outgoing messages are right-aligned on one
 * colour and incoming ones left-aligned on another. Voice rows show a play icon, or a pause icon
 * on the row whose cursor position equals the static mVoicePlayingNum that ChatActivity sets on
 * tap. Trip rows show start and end times parsed from the message JSON, and other rows show the
 * text as is. The static listAdapter always points at the most recently built instance, and
 * getMessageType and getMessage move the cursor to a row for ChatActivity's click handling.
 */
package com.tordalia.client.ui.chat;

import android.content.Context;
import android.database.Cursor;
import android.text.format.DateUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixmerio.xfinder4personal.picc.R;
import com.tordalia.client.data.ChatProvider.ChatConstants;
import com.tordalia.client.util.CursorAdapter;

import org.json.JSONObject;

/**
 * Conversation messages: own on the right, the peer's on the left; voice shows a play icon, the playing row (mVoicePlayingNum) a pause icon.
 */
public class ChatListAdapter extends CursorAdapter {

	/** Row of the voice message being played, -1 if none */
	public static int mVoicePlayingNum = -1;
	/** List of the current conversation (refreshed when playback ends) */
	public static ChatListAdapter listAdapter;

	private final LayoutInflater mInflater;

	public ChatListAdapter(Context context, Cursor c, String jabberID, int leavingCount) {
		// The jid and leavingCount go to the base class, which keeps the count in mLeavingCount
		// for getLeavingCount.
		super(context, c, true, jabberID, leavingCount);
		mInflater = LayoutInflater.from(context);
		// Each new adapter replaces the static reference; ChatActivity.onDestroy clears it only
		// while it still points here.
		listAdapter = this;
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		return mInflater.inflate(R.layout.chat_message_item, parent, false);
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		TextView date = (TextView) view.findViewById(R.id.chat_msg_date);
		LinearLayout row = (LinearLayout) view.findViewById(R.id.chat_msg_row);
		ImageView voice = (ImageView) view.findViewById(R.id.chat_msg_voice);
		TextView text = (TextView) view.findViewById(R.id.chat_msg_text);

		boolean fromMe = cursor.getInt(cursor.getColumnIndexOrThrow(ChatConstants.DIRECTION)) == ChatConstants.OUTGOING;
		int type = cursor.getInt(cursor.getColumnIndexOrThrow(ChatConstants.TYPE));
		String message = cursor.getString(cursor.getColumnIndexOrThrow(ChatConstants.MESSAGE));
		long time = cursor.getLong(cursor.getColumnIndexOrThrow(ChatConstants.DATE));

		date.setText(DateUtils.formatDateTime(context, time, DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_TIME));
		row.setGravity(fromMe ? Gravity.RIGHT : Gravity.LEFT);
		text.setBackgroundResource(fromMe ? R.color.chat_bubble_me : R.color.chat_bubble_other);

		if (type == ChatConstants.TYPE_VOICE) {
			voice.setVisibility(View.VISIBLE);
			// Compares the cursor position with the static playing row, so at most one row shows
			// the pause icon.
			voice.setImageResource(cursor.getPosition() == mVoicePlayingNum ? android.R.drawable.ic_media_pause : android.R.drawable.ic_media_play);
			text.setText(R.string.chat_msg_voice);
		} else if (type == ChatConstants.TYPE_TRACK) {
			voice.setVisibility(View.GONE);
			text.setText(trackText(context, message));
		} else {
			voice.setVisibility(View.GONE);
			text.setText(message);
		}
	}

	/**
	 * For {"startTime":"08:00","endTime":"09:00"} this gives the label followed by " 08:00 ~
	 * 09:00"; missing keys become empty strings through optString, and a parse failure gives the
	 * label alone.
	 */
	private static String trackText(Context context, String json) {
		try {
			JSONObject o = new JSONObject(json);
			return context.getString(R.string.chat_msg_track) + " " + o.optString("startTime") + " ~ " + o.optString("endTime");
		} catch (Exception e) {
			return context.getString(R.string.chat_msg_track);
		}
	}

	/** Message type of row position (current page) */
	public int getMessageType(int position) {
		Cursor c = getCursor();
		// Returns -1 for a null cursor or a position the cursor cannot move to; it also moves the
		// shared cursor, so callers must not rely on its position afterwards.
		return c != null && c.moveToPosition(position) ? c.getInt(c.getColumnIndexOrThrow(ChatConstants.TYPE)) : -1;
	}

	/** Message content of row position (file path for voice, JSON for trips) */
	public String getMessage(int position) {
		Cursor c = getCursor();
		return c != null && c.moveToPosition(position) ? c.getString(c.getColumnIndexOrThrow(ChatConstants.MESSAGE)) : null;
	}

	/** Number of old messages skipped */
	public int getLeavingCount() {
		return mLeavingCount;
	}

	@Override
	public Filter getFilter() {
		// Returns no filter, so the list cannot be filtered.
		return null;
	}
}
