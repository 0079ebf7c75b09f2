/*
 * Long-running service that owns one Smack XMPP TCP connection and keeps ChatProvider and
 * RosterProvider in step with it. Binder calls, roster events and card changes are queued on the
 * single-thread mWorker, so those jobs and their database writes run one at a time in submission
 * order. Incoming messages are instead stored on Smack's synchronous stanza listener, and
 * connection-state callbacks run on Smack's threads. Every state change and roster update is
 * broadcast to the registered IXMPPRosterCallback clients. Each successful login runs onLoggedIn,
 * and every close marks the account's contacts offline.
 */
package com.tordalia.client.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.IBinder;
import android.os.RemoteCallbackList;
import android.os.RemoteException;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.ixmerio.xfinder4personal.picc.R;
import com.tordalia.app.MyApplication;
import com.tordalia.app.net.OFHttpWork;
import com.tordalia.client.aidl.IXMPPRosterCallback;
import com.tordalia.client.aidl.IXMPPRosterService;
import com.tordalia.client.aidl.MessageWrapper;
import com.tordalia.client.data.ChatConfiguration;
import com.tordalia.client.data.ChatProvider;
import com.tordalia.client.data.ChatProvider.ChatConstants;
import com.tordalia.client.data.MyCardManager;
import com.tordalia.client.data.RosterProvider;
import com.tordalia.client.data.RosterProvider.RosterConstants;
import com.tordalia.client.data.RosterProvider.StatusMode;
import com.tordalia.client.data.VCardLocalAdapter;
import com.tordalia.client.iqprovider.Card;
import com.tordalia.client.ui.chat.ChatActivity;
import com.tordalia.client.ui.tab.CarNetMainActivity;
import com.tordalia.client.util.XMPPHelper;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.ConnectionListener;
import org.jivesoftware.smack.ReconnectionManager;
import org.jivesoftware.smack.SmackConfiguration;
import org.jivesoftware.smack.StanzaListener;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.filter.MessageTypeFilter;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smack.packet.StandardExtensionElement;
import org.jivesoftware.smack.packet.Stanza;
import org.jivesoftware.smack.packet.XmlEnvironment;
import org.jivesoftware.smack.provider.IQProvider;
import org.jivesoftware.smack.provider.ProviderManager;
import org.jivesoftware.smack.roster.AbstractPresenceEventListener;
import org.jivesoftware.smack.roster.Roster;
import org.jivesoftware.smack.roster.RosterEntry;
import org.jivesoftware.smack.roster.RosterListener;
import org.jivesoftware.smack.roster.SubscribeListener;
import org.jivesoftware.smack.sasl.SASLErrorException;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration;
import org.jivesoftware.smack.util.PacketParserUtils;
import org.jivesoftware.smack.xml.XmlPullParser;
import org.jivesoftware.smackx.delay.packet.DelayInformation;
import org.jivesoftware.smackx.iqregister.AccountManager;
import org.json.JSONException;
import org.json.JSONObject;
import org.jxmpp.jid.BareJid;
import org.jxmpp.jid.Jid;
import org.jxmpp.jid.impl.JidCreate;
import org.jxmpp.jid.parts.Localpart;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.URL;
import java.net.URLEncoder;
import java.security.SecureRandom;
import java.util.Collection;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

/**
 * Chat service: keeps the connection to the XMPP server (MyApplication.XMPP_CUSTOMSERVER, domain XMPP_SERVERNAME),
 * logs in with ChatConfiguration's account, syncs contacts to RosterProvider, stores sent and received messages in ChatProvider,
 * publishes the own card. The UI works through the IXMPPRosterService returned by onBind.
 * All network operations run in order on one worker thread.
 */
public class XMPPService extends Service {

	private static final String TAG = "XMPPService";

	/** Connection states */
	public static final int OFFLINE = 0;
	/**
	 * doConnect sets CONNECTING before connecting. The authenticated callback sets ONLINE. Errors
	 * and failed connects set DISCONNECTED with the exception message as the reason, and clean
	 * closes or doDisconnect set OFFLINE.
	 */
	public static final int CONNECTING = 1;
	public static final int ONLINE = 2;
	public static final int DISCONNECTED = 3;

	/**
	 * When true, onStartCommand connects even if connStartup is off, and doConnect registers the
	 * account before logging in.
	 */
	public static final String EXTRA_CREATE_ACCOUNT = "create_account";

	/** Message extension for voice files */
	public static final String FILE_ELEMENT = "file";
	public static final String FILE_NAMESPACE = "urn:tordalia:chat:file";
	/** Message extension for shared trips */
	public static final String TRACK_ELEMENT = "track";
	public static final String TRACK_NAMESPACE = "urn:tordalia:chat:track";

	private static final String CHANNEL_ID = "chat";
	/** Friend request notifications: one per requesting user */
	private static int notifySubscribe(String jid) {
		// The same jid always gives the same id, so a repeated request replaces the earlier
		// notification, and accept or reject cancels it by recomputing the id.
		return ("subscribe " + jid).hashCode();
	}
	/**
	 * A fixed id, so each new "request accepted" notification replaces the previous one.
	 */
	private static final int NOTIFY_SUBSCRIBED = 2;

	/** Conversation shown in the foreground (set by ChatActivity); its new messages get no notification */
	public static volatile String sActiveChatJid;

	private ChatConfiguration mConfig;
	/**
	 * Created lazily on the worker and reused across reconnects, with the credentials and host
	 * fixed at creation; it is never reset to null. The field is volatile because binder and Smack
	 * threads read it.
	 */
	private volatile XMPPTCPConnection mConnection;
	/**
	 * Volatile because binder threads read it while the worker and Smack threads write it through
	 * setState.
	 */
	private volatile int mConnectionState = OFFLINE;
	private String mReason;
	/** Events arriving after the service stops are dropped */
	private final ExecutorService mWorker = new ThreadPoolExecutor(1, 1, 0, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>(),
			new ThreadPoolExecutor.DiscardPolicy());
	/**
	 * RemoteCallbackList drops clients whose process has died. Only one broadcast may be open on
	 * it at a time, which is why the broadcasts below synchronize on it.
	 */
	private final RemoteCallbackList<IXMPPRosterCallback> mRosterCallbacks = new RemoteCallbackList<IXMPPRosterCallback>();
	private VCardLocalAdapter mVCards;

	/**
	 * Smack's provider registry is process-wide, so the vcard provider is registered once per
	 * process under the XMPPService.class lock.
	 */
	private static boolean sProviderAdded;

	@Override
	public void onCreate() {
		super.onCreate();
		mConfig = new ChatConfiguration(PreferenceManager.getDefaultSharedPreferences(this));
		mVCards = new VCardLocalAdapter(this);
		MyCardManager.setMyCardFlag(mConfig.userName);
		// Card edits made through MyCardManager are queued behind any running connect; publishCard
		// does nothing until the connection is authenticated.
		MyCardManager.getInstance().setOnCardChangedListener(new MyCardManager.OnCardChangedListener() {
			@Override
			public void onCardChanged(final Card card) {
				mWorker.execute(new Runnable() {
					@Override
					public void run() {
						publishCard(card);
					}
				});
			}
		});
	}

	@Override
	public IBinder onBind(Intent intent) {
		// Binding connects only when startup is enabled and an account exists. doConnect returns
		// at once if already authenticated, so repeated binds queue only a no-op.
		if (mConfig.connStartup && hasAccount()) {
			connectAsync(false);
		}
		return mBinder;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Preferences are reloaded on each start so that newly saved credentials reach doConnect.
		// An existing mConnection keeps the credentials it was built with.
		mConfig = new ChatConfiguration(PreferenceManager.getDefaultSharedPreferences(this));
		if (!hasAccount()) {
			stopSelf();
			// START_NOT_STICKY keeps the system from recreating a service that has no account.
			return START_NOT_STICKY;
		}
		boolean createAccount = intent != null && intent.getBooleanExtra(EXTRA_CREATE_ACCOUNT, false);
		// "connstartup" off (the me tab's toggle): no connection until it is turned on again
		if (mConfig.connStartup || createAccount) {
			connectAsync(createAccount);
		}
		// START_STICKY lets the system recreate the service with a null intent, in which case
		// createAccount is false.
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The listener is cleared first so that no card publish is queued during shutdown.
		MyCardManager.getInstance().setOnCardChangedListener(null);
		// the queued work is dropped and the connection closed at once, even while a job waits on the network
		mWorker.shutdownNow();
		// Disconnecting writes to the network, which Android forbids on the main thread where
		// onDestroy runs, and the worker no longer accepts tasks.
		new Thread(new Runnable() {
			@Override
			public void run() {
				doDisconnect();
			}
		}).start();
		// kill unregisters every callback and refuses later registrations.
		mRosterCallbacks.kill();
	}

	public int getConnectionState() {
		return mConnectionState;
	}

	/** Whether there is a usable chat account (the demo account has no chat) */
	private boolean hasAccount() {
		return !TextUtils.isEmpty(mConfig.userName) && !TextUtils.isEmpty(mConfig.password) && !"demo".equalsIgnoreCase(mConfig.userName);
	}

	private boolean isAuthenticated() {
		// A local copy of the volatile field ensures the null check and the call see the same
		// object.
		XMPPTCPConnection conn = mConnection;
		return conn != null && conn.isAuthenticated();
	}

	// ---------------------------------------------------------------- connection

	private void connectAsync(final boolean createAccount) {
		// Every connect goes through the worker, so it never overlaps a binder job or another
		// connect.
		mWorker.execute(new Runnable() {
			@Override
			public void run() {
				doConnect(createAccount);
			}
		});
	}

	private void doConnect(boolean createAccount) {
		// An authenticated connection makes further connect requests no-ops.
		if (isAuthenticated()) {
			return;
		}
		// Only emptiness is checked here; the demo-account rule lives in hasAccount.
		if (TextUtils.isEmpty(mConfig.userName) || TextUtils.isEmpty(mConfig.password)) {
			setState(OFFLINE, getString(R.string.chat_no_account));
			return;
		}
		MyCardManager.setMyCardFlag(mConfig.userName);
		// Clients see CONNECTING before any network work starts.
		setState(CONNECTING, null);
		try {
			// The connection is built once; later calls reconnect the same object.
			if (mConnection == null) {
				mConnection = createConnection();
			}
			XMPPTCPConnection conn = mConnection;
			if (!conn.isConnected()) {
				conn.connect();
			}
			// On explicit request the account is registered before the first login attempt.
			if (createAccount) {
				createAccount(conn);
			}
			try {
				conn.login();
			} catch (SASLErrorException e) {
				// account not on the server yet: register with the same user name and password, then log in
				if (createAccount) {
					// When registration was already requested, a second registration is not
					// attempted; the SASL error reaches the outer catch and the state becomes
					// DISCONNECTED.
					throw e;
				}
				Log.i(TAG, "login failed, registering " + mConfig.userName);
				conn.disconnect();
				conn.connect();
				createAccount(conn);
				conn.login();
			}
		} catch (Exception e) {
			// Any failure closes the socket, so the next doConnect starts again from connect(),
			// and the exception message is reported as the reason.
			Log.e(TAG, "connect failed", e);
			XMPPTCPConnection conn = mConnection;
			if (conn != null && conn.isConnected()) {
				conn.disconnect();
			}
			setState(DISCONNECTED, e.getMessage());
		}
	}

	private XMPPTCPConnection createConnection() throws Exception {
		synchronized (XMPPService.class) {
			if (!sProviderAdded) {
				// parse vcard-temp as Card
				ProviderManager.addIQProvider(Card.ELEMENT, Card.NAMESPACE, new CardIQProvider());
				sProviderAdded = true;
			}
		}
		// Smack's debug output is switched globally from ChatConfiguration.smackdebug.
		SmackConfiguration.DEBUG = ChatConfiguration.smackdebug;
		// SecurityMode.ifpossible uses TLS when the server offers it and continues unencrypted
		// otherwise. setSendPresence makes Smack announce availability right after login.
		XMPPTCPConnectionConfiguration.Builder builder = XMPPTCPConnectionConfiguration.builder()
				.setXmppDomain(mConfig.server)
				.setHostAddress(InetAddress.getByName(mConfig.customServer))
				.setPort(mConfig.port)
				.setUsernameAndPassword(mConfig.userName, mConfig.password)
				.setResource(mConfig.ressource)
				.setSecurityMode(ConnectionConfiguration.SecurityMode.ifpossible)
				.setSendPresence(true);
		// A custom SSLContext is used only when the application provides a trust manager;
		// otherwise Smack's default context applies.
		SSLContext ssl = createSSLContext();
		if (ssl != null) {
			builder.setCustomSSLContext(ssl);
		}
		XMPPTCPConnection conn = new XMPPTCPConnection(builder.build());
		// Each blocking request such as fetchCard or publishCard waits at most 15000 ms for its
		// reply.
		conn.setReplyTimeout(15000);
		// After an automatic reconnect, authenticated fires again, so onLoggedIn runs again and
		// resyncs the roster and cards.
		ReconnectionManager.getInstanceFor(conn).enableAutomaticReconnection();

		conn.addConnectionListener(new ConnectionListener() {
			@Override
			public void authenticated(XMPPConnection connection, boolean resumed) {
				// This runs on a Smack thread. onLoggedIn is queued, so it starts only after the
				// current worker job, usually doConnect, returns.
				setState(ONLINE, null);
				mWorker.execute(new Runnable() {
					@Override
					public void run() {
						onLoggedIn();
					}
				});
			}

			@Override
			public void connectionClosed() {
				setState(OFFLINE, null);
				// Runs on Smack's thread, not the worker, so it can interleave with a queued
				// roster write.
				markRosterOffline();
			}

			@Override
			public void connectionClosedOnError(Exception e) {
				setState(DISCONNECTED, e.getMessage());
				markRosterOffline();
			}
		});

		Roster roster = Roster.getInstanceFor(conn);
		// In manual mode each incoming subscription request goes to mSubscribeListener, where a
		// null answer leaves it open until the user accepts or rejects.
		roster.setSubscriptionMode(Roster.SubscriptionMode.manual);
		roster.addRosterListener(mRosterListener);
		roster.addSubscribeListener(mSubscribeListener);
		// Fires when the other side answers our subscribe with subscribed.
		roster.addPresenceEventListener(new AbstractPresenceEventListener() {
			@Override
			public void presenceSubscribed(BareJid address, Presence subscribedPresence) {
				// the other party accepted the friend request
				showSubscribedNotification(address.toString());
			}
		});

		// in order: the messages are stored as they come
		conn.addSyncStanzaListener(mMessageListener, MessageTypeFilter.NORMAL_OR_CHAT);
		// The connection is returned unconnected; doConnect performs connect and login.
		return conn;
	}

	/** Checks certificates with MyApplication's MemorizingTrustManager */
	private SSLContext createSSLContext() {
		try {
			// mMTM is typed as Object, so it is used only if it really is an X509TrustManager.
			Object mtm = MyApplication.getApp(this).mMTM;
			if (mtm instanceof X509TrustManager) {
				SSLContext sc = SSLContext.getInstance("TLS");
				sc.init(null, new TrustManager[] { (X509TrustManager) mtm }, new SecureRandom());
				return sc;
			}
		} catch (Exception e) {
			Log.w(TAG, "no custom SSLContext", e);
		}
		return null;
	}

	private void createAccount(XMPPTCPConnection conn) throws Exception {
		AccountManager am = AccountManager.getInstance(conn);
		// Smack refuses in-band registration over an unencrypted stream unless this flag is set,
		// and with SecurityMode.ifpossible the stream may be unencrypted.
		am.sensitiveOperationOverInsecureConnection(true);
		// Localpart.from throws for a user name that is not a valid local part; the exception
		// propagates to doConnect.
		am.createAccount(Localpart.from(mConfig.userName), mConfig.password);
	}

	private void doDisconnect() {
		XMPPTCPConnection conn = mConnection;
		if (conn != null) {
			// Automatic reconnection is disabled first, so the manager does not reopen the
			// connection after this deliberate close.
			ReconnectionManager.getInstanceFor(conn).disableAutomaticReconnection();
			if (conn.isConnected()) {
				conn.disconnect();
			}
		}
		// State becomes OFFLINE and contacts are marked offline even when no connection existed.
		setState(OFFLINE, null);
		markRosterOffline();
	}

	private void setState(int state, String reason) {
		mConnectionState = state;
		mReason = reason;
		// setState is called from the worker, Smack threads and the destroy thread, and nested
		// beginBroadcast calls throw IllegalStateException, so access is serialized.
		synchronized (mRosterCallbacks) {
			int n = mRosterCallbacks.beginBroadcast();
			for (int i = 0; i < n; i++) {
				try {
					// A failing client is logged and the loop continues with the next one.
					mRosterCallbacks.getBroadcastItem(i).connectionStatusChanged(state, reason);
				} catch (RemoteException e) {
					Log.e(TAG, "callback failed", e);
				}
			}
			mRosterCallbacks.finishBroadcast();
		}
	}

	private void notifyRosterChanged() {
		synchronized (mRosterCallbacks) {
			int n = mRosterCallbacks.beginBroadcast();
			for (int i = 0; i < n; i++) {
				try {
					mRosterCallbacks.getBroadcastItem(i).rosterChanged();
				} catch (RemoteException e) {
					Log.e(TAG, "callback failed", e);
				}
			}
			mRosterCallbacks.finishBroadcast();
		}
	}

	/** After login: sync contacts and card */
	private void onLoggedIn() {
		// Runs after every authentication, including reconnects; any failure is logged and leaves
		// the rest of the sync undone.
		try {
			Roster roster = Roster.getInstanceFor(mConnection);
			// Blocks until the server's roster arrives, so getEntries below is complete.
			roster.reloadAndWait();
			syncRoster(roster);
			// syncMyCard runs before the contact card fetches, so the own card is settled first.
			syncMyCard();
			for (RosterEntry entry : roster.getEntries()) {
				// Each fetch is a blocking round trip of up to 15 s, so ten contacts mean ten
				// sequential requests on the worker.
				loadCard(entry.getJid().toString());
			}
			// Clients get one roster broadcast after the whole sync, not one per row.
			notifyRosterChanged();
		} catch (Exception e) {
			Log.e(TAG, "after login", e);
		}
	}

	// ---------------------------------------------------------------- contacts

	private final RosterListener mRosterListener = new RosterListener() {
		// Smack calls these on its own threads; each body is queued so that database writes and
		// card fetches stay ordered with the other worker jobs.
		@Override
		public void entriesAdded(final Collection<Jid> addresses) {
			mWorker.execute(new Runnable() {
				@Override
				public void run() {
					// mConnection is read when the job runs, not when the event fired.
					Roster roster = Roster.getInstanceFor(mConnection);
					for (Jid jid : addresses) {
						RosterEntry entry = roster.getEntry(jid.asBareJid());
						if (entry != null) {
							saveEntry(roster, entry);
							// Only newly added contacts get their card fetched; updates and
							// presence changes reuse the cached card.
							loadCard(jid.asBareJid().toString());
						}
					}
					notifyRosterChanged();
				}
			});
		}

		@Override
		public void entriesUpdated(final Collection<Jid> addresses) {
			mWorker.execute(new Runnable() {
				@Override
				public void run() {
					Roster roster = Roster.getInstanceFor(mConnection);
					for (Jid jid : addresses) {
						RosterEntry entry = roster.getEntry(jid.asBareJid());
						if (entry != null) {
							saveEntry(roster, entry);
						}
					}
					notifyRosterChanged();
				}
			});
		}

		@Override
		public void entriesDeleted(final Collection<Jid> addresses) {
			mWorker.execute(new Runnable() {
				@Override
				public void run() {
					for (Jid jid : addresses) {
						// Rows are deleted by jid and current user, so other accounts' rows for
						// the same jid remain.
						getContentResolver().delete(RosterProvider.CONTENT_URI, RosterConstants.JID + " = ? AND " + RosterConstants.USER + " = ?",
								new String[] { jid.asBareJid().toString(), mConfig.userName });
					}
					notifyRosterChanged();
				}
			});
		}

		@Override
		public void presenceChanged(final Presence presence) {
			mWorker.execute(new Runnable() {
				@Override
				public void run() {
					// The connection is checked for null here, unlike the other roster callbacks.
					XMPPTCPConnection conn = mConnection;
					if (conn == null) {
						return;
					}
					Roster roster = Roster.getInstanceFor(conn);
					// A presence arrives from a full jid, so it is reduced to the bare jid for the
					// lookup; presence from non-contacts is ignored.
					RosterEntry entry = roster.getEntry(presence.getFrom().asBareJid());
					if (entry != null) {
						saveEntry(roster, entry);
						notifyRosterChanged();
					}
				}
			});
		}
	};

	private void syncRoster(Roster roster) {
		// Deleting all of this user's rows and reinserting removes contacts that disappeared from
		// the server. The reinserted rows have no VCARD until loadCard, which onLoggedIn runs
		// next, fills it in again.
		getContentResolver().delete(RosterProvider.CONTENT_URI, RosterConstants.USER + " = ?", new String[] { mConfig.userName });
		for (RosterEntry entry : roster.getEntries()) {
			saveEntry(roster, entry);
		}
	}

	private void saveEntry(Roster roster, RosterEntry entry) {
		// The entry's jid is bare, matching the form used by the delete and presence lookups.
		String jid = entry.getJid().toString();
		// Smack returns an unavailable presence for a contact it has no presence for; statusMode
		// maps that to OFFLINE.
		Presence presence = roster.getPresence(entry.getJid());
		ContentValues values = new ContentValues();
		values.put(RosterConstants.USER, mConfig.userName);
		values.put(RosterConstants.JID, jid);
		values.put(RosterConstants.ALIAS, entry.getName());
		values.put(RosterConstants.STATUS_MODE, statusMode(presence));
		values.put(RosterConstants.STATUS_MESSAGE, presence.getStatus());
		// Stores the subscription type's enum name, such as both or to.
		values.put(RosterConstants.SUBSCRIPTION, entry.getType().name());
		String where = RosterConstants.JID + " = ? AND " + RosterConstants.USER + " = ?";
		String[] args = new String[] { jid, mConfig.userName };
		// The roster table has no unique key, so updating first and inserting only when nothing
		// matched keeps one row per (jid, user).
		if (getContentResolver().update(RosterProvider.CONTENT_URI, values, where, args) == 0) {
			getContentResolver().insert(RosterProvider.CONTENT_URI, values);
		}
	}

	/**
	 * For example, available with mode away maps to AWAY (3), available with the default mode maps
	 * to AVAILABLE (4), and unavailable maps to OFFLINE (0).
	 */
	private static int statusMode(Presence presence) {
		if (presence == null || presence.getType() != Presence.Type.available) {
			return StatusMode.OFFLINE;
		}
		switch (presence.getMode()) {
		case chat:
			return StatusMode.CHAT;
		case away:
			return StatusMode.AWAY;
		case xa:
			return StatusMode.XA;
		case dnd:
			return StatusMode.DND;
		default:
			return StatusMode.AVAILABLE;
		}
	}

	private void markRosterOffline() {
		// Returns quietly when no configuration or user name is available.
		if (mConfig == null || mConfig.userName == null) {
			return;
		}
		ContentValues values = new ContentValues();
		values.put(RosterConstants.STATUS_MODE, StatusMode.OFFLINE);
		// Only STATUS_MODE changes; the rows and their other columns stay in place.
		getContentResolver().update(RosterProvider.CONTENT_URI, values, RosterConstants.USER + " = ?", new String[] { mConfig.userName });
	}

	/** Friend requests: accepted at once if we already asked them, else the user is notified (CarNetMainActivity offers accept/reject) */
	private final SubscribeListener mSubscribeListener = new SubscribeListener() {
		@Override
		public SubscribeAnswer processSubscribe(Jid from, Presence subscribeRequest) {
			// Runs on a Smack thread. Returning Approve makes Smack send subscribed, while null
			// leaves the request open for acceptSubscription or rejectSubscription.
			XMPPTCPConnection conn = mConnection;
			if (conn != null) {
				Roster roster = Roster.getInstanceFor(conn);
				// a request that waited on the server comes right after the sign-in, maybe before the roster is loaded
				if (!roster.isLoaded()) {
					// If reloading fails, the lookup below runs on whatever roster is loaded and
					// may fall through to the notification.
					try {
						roster.reloadAndWait();
					} catch (Exception e) {
						Log.e(TAG, "roster not loaded", e);
					}
				}
				RosterEntry entry = roster.getEntry(from.asBareJid());
				// Auto-approves when we already receive their presence or our own subscribe is
				// pending, which means the request completes a friendship we started.
				if (entry != null && (entry.canSeeHisPresence() || entry.isSubscriptionPending())) {
					return SubscribeAnswer.Approve;
				}
			}
			// The request's status text is passed on as the verification message.
			showSubscribeNotification(from.asBareJid().toString(), subscribeRequest.getStatus());
			return null;
		}
	};

	private BareJid bareJid(String user) throws Exception {
		return JidCreate.bareFrom(user);
	}

	private void sendPresence(String user, Presence.Type type, String status) throws Exception {
		// Uses the bare jid, and the status may be null.
		Presence p = mConnection.getStanzaFactory().buildPresenceStanza().ofType(type).to(bareJid(user)).setStatus(status).build();
		mConnection.sendStanza(p);
	}

	private void addRosterItem(String user, String alias, String authMsg) throws Exception {
		Roster roster = Roster.getInstanceFor(mConnection);
		BareJid jid = bareJid(user);
		// An empty alias becomes null. createItem blocks until the server confirms, and the
		// resulting roster push reaches entriesAdded.
		roster.createItem(jid, TextUtils.isEmpty(alias) ? null : alias, null);
		// The subscribe goes out after the roster item exists, carrying the verification message
		// as its status.
		sendPresence(user, Presence.Type.subscribe, TextUtils.isEmpty(authMsg) ? null : authMsg);
	}

	private void removeRosterItem(String user) throws Exception {
		Roster roster = Roster.getInstanceFor(mConnection);
		RosterEntry entry = roster.getEntry(bareJid(user));
		// An unknown user is ignored.
		if (entry != null) {
			roster.removeEntry(entry);
		}
	}

	private void setRosterName(String user, String name) throws Exception {
		RosterEntry entry = Roster.getInstanceFor(mConnection).getEntry(bareJid(user));
		if (entry != null) {
			// setName sends a roster update and waits for the server's reply.
			entry.setName(name);
			// the server's roster push may come before the reply and so bring no change
			saveEntry(Roster.getInstanceFor(mConnection), entry);
		}
	}

	/** Accept: reply subscribed and ask for their presence (mutual friends) */
	private void acceptSubscription(String user) throws Exception {
		// We reply subscribed first so they see our presence. Then, unless we already see theirs
		// or have asked, we add them named after their cached nickname and subscribe back, using
		// the same test as mSubscribeListener.
		sendPresence(user, Presence.Type.subscribed, null);
		Roster roster = Roster.getInstanceFor(mConnection);
		RosterEntry entry = roster.getEntry(bareJid(user));
		if (entry == null || !(entry.canSeeHisPresence() || entry.isSubscriptionPending())) {
			Card card = mVCards.getVCard(user);
			roster.createItem(bareJid(user), card == null ? null : card.getNickName(), null);
			sendPresence(user, Presence.Type.subscribe, null);
		}
		// The id must be computed from the same jid string that showSubscribeNotification used,
		// which is the bare jid.
		cancelNotification(notifySubscribe(user));
	}

	/**
	 * Sends unsubscribed, which denies the request, and removes its notification.
	 */
	private void rejectSubscription(String user) throws Exception {
		sendPresence(user, Presence.Type.unsubscribed, null);
		cancelNotification(notifySubscribe(user));
	}

	// ---------------------------------------------------------------- cards

	/** Fetches jid's card into the card cache and the contact table */
	private void loadCard(String jid) {
		Card card = fetchCard(jid);
		// A card with an empty nickname counts as none, so it never replaces a cached card.
		if (card == null || TextUtils.isEmpty(card.getNickName())) {
			// the user has published no card: keep the one known (e.g. from the chat's web service)
			return;
		}
		// The hash is stored as an empty string, and insert replaces any earlier card for this
		// jid.
		mVCards.insert(jid, "", card);
		ContentValues values = new ContentValues();
		values.put(RosterConstants.VCARD, card.toXML());
		// The XML is also copied into the contact row. If the jid has no row for this user,
		// nothing changes.
		getContentResolver().update(RosterProvider.CONTENT_URI, values, RosterConstants.JID + " = ? AND " + RosterConstants.USER + " = ?",
				new String[] { jid, mConfig.userName });
	}

	/** A null jid fetches the own card */
	private Card fetchCard(String jid) {
		// Returns null without a request when not logged in.
		XMPPTCPConnection conn = mConnection;
		if (conn == null || !conn.isAuthenticated()) {
			return null;
		}
		try {
			// A null card makes CardIQ serialize an empty vCard element, which is the form of a
			// get request.
			CardIQ request = new CardIQ(null);
			request.setType(IQ.Type.get);
			if (jid != null) {
				// Without a recipient, the request goes to the server for the account's own card.
				request.setTo(bareJid(jid));
			}
			// nextResultOrThrow throws on an error reply or after the 15 s reply timeout; the
			// catch turns either into null.
			IQ result = conn.createStanzaCollectorAndSend(request).nextResultOrThrow();
			// Replies parse to CardIQ through the registered CardIQProvider, which never yields a
			// null card.
			return result instanceof CardIQ ? ((CardIQ) result).getCard() : null;
		} catch (Exception e) {
			Log.w(TAG, "no vCard for " + jid, e);
			return null;
		}
	}

	private void publishCard(Card card) {
		XMPPTCPConnection conn = mConnection;
		// Does nothing when there is no card or no login.
		if (card == null || conn == null || !conn.isAuthenticated()) {
			return;
		}
		try {
			CardIQ request = new CardIQ(card);
			request.setType(IQ.Type.set);
			conn.createStanzaCollectorAndSend(request).nextResultOrThrow();
			// setPublished is reached only after the server accepted the card; on failure it is
			// not called.
			MyCardManager.getInstance().setPublished(this);
		} catch (Exception e) {
			Log.e(TAG, "publish vCard failed", e);
		}
	}

	/** Publishes unpublished local changes; otherwise takes the server's card, or publishes the local one if the server has none */
	private void syncMyCard() {
		MyCardManager manager = MyCardManager.getInstance();
		// Unpublished local edits take priority and are pushed without reading the server's copy.
		if (manager.isDirty(this)) {
			publishCard(manager.getCard(this));
			return;
		}
		Card server = fetchCard(null);
		// A server card with a nickname is stored locally. An empty or missing server card is
		// replaced by the local one.
		if (server != null && !TextUtils.isEmpty(server.getNickName())) {
			manager.putServerCard(this, server);
		} else {
			publishCard(manager.getCard(this));
		}
	}

	/** vcard-temp IQ holding a Card */
	public static class CardIQ extends IQ {
		/**
		 * Null only in a request; the parser always supplies a card.
		 */
		private final Card card;

		public CardIQ(Card card) {
			super(Card.ELEMENT, Card.NAMESPACE);
			this.card = card;
		}

		public Card getCard() {
			return card;
		}

		@Override
		protected IQChildElementXmlStringBuilder getIQChildElementBuilder(IQChildElementXmlStringBuilder xml) {
			// With no card, the IQ child is written as a self-closed vCard element with no
			// content.
			if (card == null) {
				xml.setEmptyElement();
				return xml;
			}
			xml.rightAngleBracket();
			String full = card.toXML();
			// IQ writes its own vCard element, so only toXML's inner content is appended. For
			// example, <vCard xmlns="vcard-temp"><NICKNAME>A</NICKNAME></vCard> gives
			// <NICKNAME>A</NICKNAME>, and a card with no fields gives an empty string.
			xml.append(full.substring(full.indexOf('>') + 1, full.lastIndexOf("</")));
			return xml;
		}
	}

	/** Parses vcard-temp into a Card */
	public static class CardIQProvider extends IQProvider<CardIQ> {
		@Override
		public CardIQ parse(XmlPullParser parser, int initialDepth, XmlEnvironment xmlEnvironment) throws org.jivesoftware.smack.xml.XmlPullParserException, IOException {
			// Captures the whole vCard element as text, with namespaces, so Card.create can parse
			// it again.
			CharSequence xml = PacketParserUtils.parseElement(parser, true);
			Card card = Card.create(xml.toString());
			// Unparsable or empty content becomes an empty Card, which callers treat as having no
			// nickname.
			return new CardIQ(card == null ? new Card() : card);
		}
	}

	// ---------------------------------------------------------------- messages

	private final StanzaListener mMessageListener = new StanzaListener() {
		@Override
		public void processStanza(Stanza packet) {
			Message msg = (Message) packet;
			// Messages with no body are dropped unless they carry the file extension, so body-less
			// messages are never stored.
			if (msg.getFrom() == null || (msg.getBody() == null && !msg.hasExtension(FILE_ELEMENT, FILE_NAMESPACE))) {
				return;
			}
			String from = msg.getFrom().asBareJid().toString();
			long date = System.currentTimeMillis();
			DelayInformation delay = DelayInformation.from(msg);
			// A delay stamp, present on messages stored while offline, replaces the arrival time.
			if (delay != null && delay.getStamp() != null) {
				date = delay.getStamp().getTime();
			}
			int type = ChatConstants.TYPE_TEXT;
			String text = msg.getBody();
			StandardExtensionElement file = msg.getExtension(FILE_ELEMENT, FILE_NAMESPACE);
			StandardExtensionElement track = msg.getExtension(TRACK_ELEMENT, TRACK_NAMESPACE);
			// A file extension takes precedence over a track extension. If the download fails, the
			// whole message is dropped and nothing is stored or notified.
			if (file != null) {
				String path = saveIncomingFile(file.getAttributeValue("name"), file.getAttributeValue("url"));
				if (path == null) {
					return;
				}
				type = ChatConstants.TYPE_VOICE;
				text = path;
			} else if (track != null) {
				type = ChatConstants.TYPE_TRACK;
				// Incoming trips are stored as the same JSON that sendTrack stores for outgoing
				// ones.
				text = trackJson(track.getAttributeValue("startTime"), track.getAttributeValue("endTime"), track.getAttributeValue("recUid"),
						track.getAttributeValue("objId"));
			}
			// Messages for the conversation on screen are stored as read and raise no
			// notification.
			boolean active = from.equals(sActiveChatJid);
			addChatMessage(ChatConstants.INCOMING, from, text, type, active, msg.getStanzaId(), date);
			if (!active) {
				showMessageNotification(from, type == ChatConstants.TYPE_TEXT ? text : getString(type == ChatConstants.TYPE_VOICE ? R.string.chat_msg_voice
						: R.string.chat_msg_track));
			}
		}
	};

	/**
	 * Shared by incoming and outgoing messages; TimeMsgLoader counts INCOMING rows with READ 0 as
	 * unread.
	 */
	private void addChatMessage(int direction, String jid, String message, int type, boolean read, String packetId, long date) {
		ContentValues values = new ContentValues();
		values.put(ChatConstants.DIRECTION, direction);
		values.put(ChatConstants.JID, jid);
		values.put(ChatConstants.USER, mConfig.userName);
		values.put(ChatConstants.MESSAGE, message);
		values.put(ChatConstants.TYPE, type);
		values.put(ChatConstants.READ, read ? 1 : 0);
		values.put(ChatConstants.DATE, date);
		values.put(ChatConstants.PACKET_ID, packetId);
		getContentResolver().insert(ChatProvider.CONTENT_URI, values);
	}

	private void sendChat(String user, String body, int type, String stored, StandardExtensionElement extension) throws Exception {
		// The body is always set. For file and track messages it is a readable label, while the
		// extension carries the data.
		org.jivesoftware.smack.packet.MessageBuilder builder = mConnection.getStanzaFactory().buildMessageStanza().to(bareJid(user))
				.ofType(Message.Type.chat).setBody(body);
		if (extension != null) {
			builder.addExtension(extension);
		}
		Message msg = builder.build();
		mConnection.sendStanza(msg);
		// The message is stored only after sendStanza returns; a send that throws stores nothing.
		// Outgoing messages are stored as read.
		addChatMessage(ChatConstants.OUTGOING, user, stored, type, true, msg.getStanzaId(), System.currentTimeMillis());
	}

	/** Recordings go to the offline file service (UPFILE_URL) first; the message carries the returned address */
	private void sendFile(String user, String path) throws Exception {
		File f = new File(path);
		// The whole file is read into memory and sent Base64-encoded in a form body. The JSON at
		// r[1] must contain detail.url, or a JSONException aborts the send.
		String[] r = OFHttpWork.postResponse(MyApplication.UPFILE_URL, "name=" + URLEncoder.encode(f.getName(), "UTF-8") + "&data="
				+ URLEncoder.encode(Base64.encodeToString(readFile(f), Base64.NO_WRAP), "UTF-8"));
		String url = new JSONObject(r[1]).getJSONObject("detail").getString("url");
		StandardExtensionElement ext = StandardExtensionElement.builder(FILE_ELEMENT, FILE_NAMESPACE).addAttribute("name", f.getName())
				.addAttribute("url", url).build();
		// Recipients receive the label and the upload address, while the local row stores the
		// local path.
		sendChat(user, getString(R.string.chat_msg_voice), ChatConstants.TYPE_VOICE, path, ext);
	}

	private void sendTrack(String user, MessageWrapper track) throws Exception {
		StandardExtensionElement ext = StandardExtensionElement.builder(TRACK_ELEMENT, TRACK_NAMESPACE)
				.addAttribute("startTime", nonNull(track.getStartTime())).addAttribute("endTime", nonNull(track.getEndTime()))
				.addAttribute("recUid", nonNull(track.getRecUid())).addAttribute("objId", nonNull(track.getVechileObjId())).build();
		// The body is the trip label followed by the start, " ~ " and the end, with nulls shown as
		// empty strings.
		String body = getString(R.string.chat_msg_track) + " " + nonNull(track.getStartTime()) + " ~ " + nonNull(track.getEndTime());
		sendChat(user, body, ChatConstants.TYPE_TRACK,
				trackJson(track.getStartTime(), track.getEndTime(), track.getRecUid(), track.getVechileObjId()), ext);
	}

	private static String nonNull(String s) {
		// Every extension attribute is therefore present, possibly as an empty string.
		return s == null ? "" : s;
	}

	/** Trip messages are stored as JSON: startTime, endTime, recUid, objId */
	public static String trackJson(String startTime, String endTime, String recUid, String objId) {
		// org.json's put with a null value removes the key, so null fields are absent from the
		// stored JSON rather than stored as null.
		JSONObject o = new JSONObject();
		try {
			o.put("startTime", startTime);
			o.put("endTime", endTime);
			o.put("recUid", recUid);
			o.put("objId", objId);
		} catch (JSONException e) {
			// cannot happen
		}
		return o.toString();
	}

	private static byte[] readFile(File f) throws IOException {
		InputStream in = new FileInputStream(f);
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			int n;
			// read returns -1 at end of stream, which ends the loop.
			while ((n = in.read(buf)) > 0) {
				out.write(buf, 0, n);
			}
			return out.toByteArray();
		} finally {
			in.close();
		}
	}

	/** Fetches received voice from the offline file service into the recording directory; returns the path */
	private String saveIncomingFile(String name, String url) {
		// Without a url nothing is downloaded, and the caller drops the message.
		if (url == null) {
			return null;
		}
		try {
			// A relative url is resolved against UPFILE_URL; an absolute one is used as it is.
			String[] r = OFHttpWork.getResponse(new URL(new URL(MyApplication.UPFILE_URL), url).toString());
			String base64 = new JSONObject(r[1]).getJSONObject("detail").getString("data");
			File dir;
			// Files go to external storage when it is mounted, otherwise to app-private storage.
			if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
				dir = new File(Environment.getExternalStorageDirectory(), ChatConfiguration.OFCHATRECORD);
			} else {
				dir = new File(getFilesDir(), ChatConfiguration.OFCHATRECORD);
			}
			dir.mkdirs();
			// getName keeps only the last path element, so "a/b/c.amr" becomes "c.amr". The
			// millisecond prefix separates repeated names.
			String safe = name == null ? "" : new File(name).getName();
			File f = new File(dir, System.currentTimeMillis() + "_" + safe);
			FileOutputStream out = new FileOutputStream(f);
			try {
				out.write(Base64.decode(base64, Base64.DEFAULT));
			} finally {
				out.close();
			}
			return f.getPath();
		} catch (Exception e) {
			Log.e(TAG, "save file failed", e);
			return null;
		}
	}

	// ---------------------------------------------------------------- notifications

	private NotificationManager notificationManager() {
		// From Android O on, notifications need a channel, so it is created the first time it is
		// missing.
		NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && nm.getNotificationChannel(CHANNEL_ID) == null) {
			nm.createNotificationChannel(new NotificationChannel(CHANNEL_ID, getString(R.string.chat_channel_name), NotificationManager.IMPORTANCE_DEFAULT));
		}
		return nm;
	}

	@SuppressWarnings("deprecation")
	private void notify(int id, String title, String text, Intent intent) {
		// FLAG_UPDATE_CURRENT refreshes the extras of a PendingIntent reused under the same
		// request code.
		int flags = PendingIntent.FLAG_UPDATE_CURRENT;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			flags |= PendingIntent.FLAG_IMMUTABLE;
		}
		// The notification id doubles as the request code, so each conversation or request keeps
		// its own PendingIntent.
		PendingIntent pi = PendingIntent.getActivity(this, id, intent, flags);
		NotificationManager nm = notificationManager();
		Notification.Builder b = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? new Notification.Builder(this, CHANNEL_ID) : new Notification.Builder(this);
		b.setSmallIcon(R.drawable.cxz_ic_launcher).setContentTitle(title).setContentText(text).setContentIntent(pi).setAutoCancel(true);
		nm.notify(id, b.build());
	}

	private void cancelNotification(int id) {
		((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).cancel(id);
	}

	private void showMessageNotification(String jid, String text) {
		Card card = mVCards.getVCard(jid);
		String name = XMPPHelper.getShowName(jid, card == null ? null : card.getNickName());
		Intent intent = new Intent(this, ChatActivity.class);
		intent.setData(Uri.parse(jid));
		intent.putExtra(ChatActivity.INTENT_EXTRA_USERNAME, name);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// (hash & 0x7fffffff) | 0x100 is never negative and always has bit 0x100 set, so it never
		// equals NOTIFY_SUBSCRIBED (2). Newer messages from the same jid replace the earlier
		// notification.
		notify(jid.hashCode() & 0x7fffffff | 0x100, name, text, intent);
	}

	private void showSubscribeNotification(String jid, String authMsg) {
		Intent intent = new Intent(this, CarNetMainActivity.class);
		intent.putExtra(CarNetMainActivity.INTENT_EXTRA_USERNAME, jid);
		intent.putExtra(CarNetMainActivity.INTENT_EXTRA_MESSAGE, authMsg);
		intent.putExtra(CarNetMainActivity.INTENT_EXTRA_SUBROSTER, false);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		// Addresses containing XMPPHelper.jabberServerFix are shown as the bare user name; other
		// addresses are shown in full.
		String name = jid.contains(XMPPHelper.jabberServerFix) ? XMPPHelper.getUserFromJid(jid) : jid;
		notify(notifySubscribe(jid), getString(R.string.presence_sub_title), getString(R.string.presence_sub_msg, name), intent);
	}

	private void showSubscribedNotification(String jid) {
		Intent intent = new Intent(this, CarNetMainActivity.class);
		intent.putExtra(CarNetMainActivity.INTENT_EXTRA_USERNAME, jid);
		intent.putExtra(CarNetMainActivity.INTENT_EXTRA_SUBROSTER, true);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		Card card = mVCards.getVCard(jid);
		String name = XMPPHelper.getShowName(jid, card == null ? null : card.getNickName());
		notify(NOTIFY_SUBSCRIBED, getString(R.string.presence_sub_title), getString(R.string.chat_roster_accepted, name), intent);
	}

	/** Marks the messages of conversation jid as read */
	public static void markAsRead(Context context, String jid, String user) {
		// Static, so the UI can call it without binding. Only this user's unread rows for the jid
		// are updated.
		ContentValues values = new ContentValues();
		values.put(ChatConstants.READ, 1);
		context.getContentResolver().update(ChatProvider.CONTENT_URI, values,
				ChatConstants.JID + " = ? AND " + ChatConstants.USER + " = ? AND " + ChatConstants.READ + " = 0", new String[] { jid, user });
	}

	// ---------------------------------------------------------------- binder

	/** Runs an operation that needs login on the worker thread */
	private abstract class Job implements Runnable {
		/**
		 * The name only labels log lines.
		 */
		private final String name;

		Job(String name) {
			this.name = name;
		}

		abstract void work() throws Exception;

		@Override
		public void run() {
			// Login is checked when the job runs, not when it is queued. Jobs that find no login
			// are logged and dropped, never retried.
			if (!isAuthenticated()) {
				Log.w(TAG, name + ": not authenticated");
				return;
			}
			try {
				work();
			} catch (Exception e) {
				// Failures are only logged; the binder methods return before the job runs, so
				// callers get no error.
				Log.e(TAG, name + " failed", e);
			}
		}
	}

	/**
	 * Each method except the state queries only queues work and returns at once, so results reach
	 * clients only through callbacks and provider changes.
	 */
	private final IXMPPRosterService.Stub mBinder = new IXMPPRosterService.Stub() {

		@Override
		public void registerUICallback(IXMPPRosterCallback callback) {
			if (callback != null) {
				// Null callbacks are ignored.
				mRosterCallbacks.register(callback);
			}
		}

		@Override
		public void unregisterUICallback(IXMPPRosterCallback callback) {
			if (callback != null) {
				mRosterCallbacks.unregister(callback);
			}
		}

		@Override
		public int getConnectionState() {
			return mConnectionState;
		}

		@Override
		public boolean isAuthenticated() {
			return XMPPService.this.isAuthenticated();
		}

		@Override
		public void disconnect() {
			// The disconnect is queued, so jobs already waiting run before it.
			mWorker.execute(new Runnable() {
				@Override
				public void run() {
					doDisconnect();
				}
			});
		}

		@Override
		public void addRosterItem(final String user, final String alias, final String authMsg) {
			mWorker.execute(new Job("addRosterItem") {
				@Override
				void work() throws Exception {
					XMPPService.this.addRosterItem(user, alias, authMsg);
				}
			});
		}

		@Override
		public void removeRosterItem(final String user) {
			mWorker.execute(new Job("removeRosterItem") {
				@Override
				void work() throws Exception {
					XMPPService.this.removeRosterItem(user);
				}
			});
		}

		@Override
		public void setRosterName(final String user, final String name) {
			mWorker.execute(new Job("setRosterName") {
				@Override
				void work() throws Exception {
					XMPPService.this.setRosterName(user, name);
				}
			});
		}

		@Override
		public void requestSubcribedRosterItem(final String user) {
			mWorker.execute(new Job("requestSubcribedRosterItem") {
				@Override
				void work() throws Exception {
					acceptSubscription(user);
				}
			});
		}

		@Override
		public void requestUnSubcribedRosterItem(final String user) {
			mWorker.execute(new Job("requestUnSubcribedRosterItem") {
				@Override
				void work() throws Exception {
					rejectSubscription(user);
				}
			});
		}

		@Override
		public void sendMessage(final String user, final String message) {
			mWorker.execute(new Job("sendMessage") {
				@Override
				void work() throws Exception {
					sendChat(user, message, ChatConstants.TYPE_TEXT, message, null);
				}
			});
		}

		@Override
		public void sendFile(final String user, final String path) {
			mWorker.execute(new Job("sendFile") {
				@Override
				void work() throws Exception {
					XMPPService.this.sendFile(user, path);
				}
			});
		}

		@Override
		public void sendTrack(final String user, final MessageWrapper track) {
			mWorker.execute(new Job("sendTrack") {
				@Override
				void work() throws Exception {
					XMPPService.this.sendTrack(user, track);
				}
			});
		}
	};
}
