/*
 * Runs one conversation screen. A cursor over the chat provider rows for this peer and the
 * logged-in user feeds ChatListAdapter, which starts with all but the last PAGE_SIZE rows skipped.
 * The send, trip and hold-to-talk controls all go through an XMPPChatServiceAdapter that exists
 * only while the service is bound, between onResume and onPause, so every send first passes
 * checkConnected. While resumed, the screen marks the peer as the active chat and marks its
 * messages read again on every provider change. Tapping a trip row fetches its track over the
 * network and opens the map, and tapping a voice row toggles playback.
 */
package com.tordalia.client.ui.chat;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.database.ContentObserver;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.ixmerio.xfinder4personal.picc.R;
import com.tordalia.app.MyApplication;
import com.tordalia.app.net.OFNetMessage;
import com.tordalia.app.net.PackagePostData;
import com.tordalia.app.ui.activity.CarHistoryListActivity;
import com.tordalia.app.ui.activity.RoadRecodeMapActivity;
import com.tordalia.app.ui.base.BaseActivtiy;
import com.tordalia.client.aidl.IXMPPRosterService;
import com.tordalia.client.aidl.MessageWrapper;
import com.tordalia.client.data.ChatConfiguration;
import com.tordalia.client.data.ChatProvider;
import com.tordalia.client.data.ChatProvider.ChatConstants;
import com.tordalia.client.service.XMPPService;
import com.tordalia.client.util.RecordAndPlayerUtil;
import com.tordalia.client.util.XMPPHelper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Conversation with one car friend. The peer jid is the intent data, the title INTENT_EXTRA_USERNAME.
 * Shows the last 10 messages first, "earlier messages" reads 10 more each time; sends text, voice (hold to talk) and trips.
 */
public class ChatActivity extends BaseActivtiy implements AdapterView.OnItemClickListener {

	public static final String INTENT_EXTRA_USERNAME = ChatActivity.class.getName() + ".username";

	/** Columns of the message list (CursorAdapter reads by _id) */
	public static final String[] PROJECTION_FROM = new String[] { ChatConstants._ID, ChatConstants.DATE, ChatConstants.DIRECTION,
			ChatConstants.JID, ChatConstants.MESSAGE, ChatConstants.TYPE, ChatConstants.READ, ChatConstants.PACKET_ID };

	private static final int PAGE_SIZE = 10;
	private static final int REQUEST_TRACK = 1;

	/** List row of the voice message being played, -1 if none */
	public int mCurrentPosition = -1;

	private String mWithJabberID;
	private ChatConfiguration mConfig;
	private ListView mListView;
	private EditText mInput;
	private Button mLoadMore;
	private ChatListAdapter mAdapter;
	private Cursor mCursor;
	private RecordAndPlayerUtil mPlayer;
	private String mTrackObjId;

	private Intent mServiceIntent;
	private ServiceConnection mServiceConnection;
	private XMPPChatServiceAdapter mServiceAdapter;

	/**
	 * Registered with descendants on the chat content URI in onResume, so any message stored while
	 * the screen is visible is marked read at once.
	 */
	private final ContentObserver mReadObserver = new ContentObserver(new Handler()) {
		@Override
		public void onChange(boolean selfChange) {
			XMPPService.markAsRead(ChatActivity.this, mWithJabberID, mConfig.userName);
		}
	};

	private final Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The same handler is given to the player and to setDataSource; only what == 1 is
			// acted on here.
			if (msg.what == 1) {
				// After loading earlier messages, stop at the last one loaded
				mLoadMore.setVisibility(mAdapter.getLeavingCount() > 0 ? View.VISIBLE : View.GONE);
				// With PAGE_SIZE at 10 this selects row 9, the tenth row of the list; the max
				// keeps the index at 0 or above.
				mListView.setSelection(Math.max(0, PAGE_SIZE - 1));
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chat_activity);
		// Null when the intent carries no data; the title fallback below is then skipped.
		mWithJabberID = getIntent().getDataString();
		mConfig = new ChatConfiguration(PreferenceManager.getDefaultSharedPreferences(this));
		String title = getIntent().getStringExtra(INTENT_EXTRA_USERNAME);
		// An empty title extra falls back to a display name derived from the jid.
		if (TextUtils.isEmpty(title) && mWithJabberID != null) {
			title = XMPPHelper.getShowName(mWithJabberID, null);
		}
		setLeftBack();
		setTitles(title);

		mListView = (ListView) findViewById(R.id.chat_list);
		mInput = (EditText) findViewById(R.id.chat_input);
		mLoadMore = (Button) findViewById(R.id.chat_load_more);
		mPlayer = new RecordAndPlayerUtil(mHandler, this);

		String[] args = new String[] { mWithJabberID, mConfig.userName };
		mCursor = getContentResolver().query(ChatProvider.CONTENT_URI, PROJECTION_FROM,
				ChatConstants.JID + " = ? AND " + ChatConstants.USER + " = ?", args, null);
		// leavingCount is the number of older rows hidden: 25 messages give max(0, 15) = 15 hidden
		// and 10 shown, while 6 messages give max(0, -4) = 0, so none are hidden and the load-more
		// button is gone.
		int total = mCursor == null ? 0 : mCursor.getCount();
		mAdapter = new ChatListAdapter(this, mCursor, mWithJabberID, Math.max(0, total - PAGE_SIZE));
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(this);
		// Jumps to the newest row, the last one in the list.
		mListView.setSelection(mAdapter.getCount() - 1);
		mLoadMore.setVisibility(mAdapter.getLeavingCount() > 0 ? View.VISIBLE : View.GONE);

		setListeners();
		registerXMPPService();
	}

	private void setListeners() {
		mLoadMore.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Asks the adapter to reload with 0 as its count argument, passing the row being
				// played so playback state carries over.
				mAdapter.setDataSource(ChatActivity.this, mWithJabberID, mHandler, 0, mCurrentPosition);
			}
		});
		findViewById(R.id.chat_send).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String text = mInput.getText().toString().trim();
				// Whitespace-only input is ignored. When not connected, the toast appears and the
				// text stays in the box so it can be sent later.
				if (text.length() == 0 || !checkConnected()) {
					return;
				}
				mServiceAdapter.sendMessage(text);
				// The box is cleared only after the text has gone to the service adapter.
				mInput.setText("");
			}
		});
		findViewById(R.id.chat_track).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ChatActivity.this, CarHistoryListActivity.class);
				// The extra tells the list it was opened from chat; the chosen trip returns
				// through onActivityResult under REQUEST_TRACK.
				intent.putExtra("ChatActivity", "ChatActivity");
				startActivityForResult(intent, REQUEST_TRACK);
			}
		});
		findViewById(R.id.chat_voice).setOnTouchListener(new View.OnTouchListener() {
			// Records whether ACTION_DOWN really started a recording, so a press made while
			// disconnected does not stop or send anything on release.
			boolean recording;

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					if (checkConnected()) {
						recording = true;
						mPlayer.RecordVoice();
					}
					// Returning true on ACTION_DOWN is what makes the view receive the later UP or
					// CANCEL of the same gesture.
					return true;
				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_CANCEL:
					if (recording) {
						recording = false;
						// Passes true only for a normal release; a cancelled gesture passes false.
						mPlayer.stopAndSendRecord(mServiceAdapter, event.getAction() == MotionEvent.ACTION_UP);
					}
					return true;
				default:
					return false;
				}
			}
		});
	}

	/**
	 * Refuses when the service is unbound (mServiceAdapter is null from onPause until the next
	 * connection) or the account is not authenticated.
	 */
	private boolean checkConnected() {
		if (mServiceAdapter == null || !mServiceAdapter.isServiceAuthenticated()) {
			Toast.makeText(this, R.string.chat_not_connected, Toast.LENGTH_SHORT).show();
			return false;
		}
		return true;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Trip rows open their track, voice rows toggle playback, and any other type is ignored.
		if (mAdapter.getMessageType(position) == ChatConstants.TYPE_TRACK) {
			showTrack(mAdapter.getMessage(position));
			return;
		}
		if (mAdapter.getMessageType(position) != ChatConstants.TYPE_VOICE) {
			return;
		}
		// mVoicePlayingNum is static and read by ChatListAdapter.bindView to choose the pause
		// icon; the notifyDataSetChanged below redraws the icons.
		if (ChatListAdapter.mVoicePlayingNum == position) {
			// Tap again to stop
			mPlayer.relealseMediaPlayer();
			ChatListAdapter.mVoicePlayingNum = -1;
			mCurrentPosition = -1;
		} else {
			ChatListAdapter.mVoicePlayingNum = position;
			mCurrentPosition = position;
			// The row's voice ImageView is handed to the player together with the message, which
			// for a voice row is the file path.
			mPlayer.playRecord(mAdapter.getMessage(position), (ImageView) view.findViewById(R.id.chat_msg_voice));
		}
		mAdapter.notifyDataSetChanged();
	}

	/** A shared trip: its track from the server, then the map (as CarHistoryListActivity opens a segment) */
	private void showTrack(String json) {
		try {
			JSONObject t = new JSONObject(json);
			// Kept in a field because uiSuccess needs it to open the map once the reply arrives.
			mTrackObjId = t.optString("objId");
			// The result class is null, so uiSuccess uses the raw msg.results and not a parsed
			// bean.
			netPost("segTrackPressData2PICC", PackagePostData.segTrackPressData2PICC(t.optString("recUid"), mTrackObjId, t.optString("startTime"),
					t.optString("endTime")), null);
		} catch (JSONException e) {
			Log.e(TAG, "bad track " + json);
		}
	}

	@Override
	public void uiSuccess(OFNetMessage msg) {
		super.uiSuccess(msg);
		// The track JSON goes through MyApplication's transfer store under "json", while only
		// objId travels as an intent extra.
		if ("segTrackPressData2PICC".equals(msg.threadName)) {
			MyApplication.putToTransfer("json", msg.results);
			startActivity(new Intent(this, RoadRecodeMapActivity.class).putExtra("objId", mTrackObjId));
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a successful pick that carries data is sent; the trip comes back as the
		// "messageWrapper" parcelable.
		if (requestCode == REQUEST_TRACK && resultCode == RESULT_OK && data != null) {
			MessageWrapper track = data.getParcelableExtra("messageWrapper");
			if (track != null && checkConnected()) {
				mServiceAdapter.sendTrack(track);
			}
		}
	}

	private void registerXMPPService() {
		mServiceIntent = new Intent(this, XMPPService.class);
		// Built once here but bound on every onResume, and a new service adapter is made on each
		// connection.
		mServiceConnection = new ServiceConnection() {
			@Override
			public void onServiceConnected(ComponentName name, IBinder service) {
				mServiceAdapter = new XMPPChatServiceAdapter(IXMPPRosterService.Stub.asInterface(service), mWithJabberID);
			}

			// Clearing the adapter makes checkConnected refuse sends until the service connects
			// again.
			@Override
			public void onServiceDisconnected(ComponentName name) {
				mServiceAdapter = null;
			}
		};
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Bound on every resume and unbound on every pause, so the service adapter exists only
		// while the screen is in front.
		bindService(mServiceIntent, mServiceConnection, Context.BIND_AUTO_CREATE);
		XMPPService.sActiveChatJid = mWithJabberID;
		// Marks messages read right away, since the observer registered below reports only later
		// changes.
		XMPPService.markAsRead(this, mWithJabberID, mConfig.userName);
		getContentResolver().registerContentObserver(ChatProvider.CONTENT_URI, true, mReadObserver);
	}

	@Override
	protected void onPause() {
		super.onPause();
		getContentResolver().unregisterContentObserver(mReadObserver);
		// Cleared only if it still names this peer, so another chat screen that has already set
		// its own jid keeps it.
		if (mWithJabberID != null && mWithJabberID.equals(XMPPService.sActiveChatJid)) {
			XMPPService.sActiveChatJid = null;
		}
		try {
			// unbindService throws IllegalArgumentException when nothing is bound; that case is
			// only logged.
			unbindService(mServiceConnection);
		} catch (IllegalArgumentException e) {
			Log.e(TAG, "Service wasn't bound!");
		}
		mServiceAdapter = null;
		// Playback is stopped and the shared playing row reset, so no row shows a pause icon when
		// the screen comes back.
		mPlayer.relealseMediaPlayer();
		ChatListAdapter.mVoicePlayingNum = -1;
		mCurrentPosition = -1;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mAdapter.changeCursor(null);
		if (mAdapter.getCursor() != null) {
			mAdapter.getCursor().close();
		}
		// Cleared only if it still points at this adapter, because a newer chat screen may have
		// replaced the static reference.
		if (ChatListAdapter.listAdapter == mAdapter) {
			ChatListAdapter.listAdapter = null;
		}
	}
}
