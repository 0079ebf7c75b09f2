/*
 * Runs the app's chat end to end. Each test signs a user in through the app's start and plays the
 * system's part for the chat service that the home starts. Plain Smack connections act as the
 * other chat users, and every message and presence they receive lands in got, which tests poll
 * through waitUntil to check what the app sent. The helpers cover account setup (clean, home,
 * online, offline), moving through the chat screens (chat, tab, list, tap, menu) and peer actions
 * (send, echo, received, card). The After method takes the user offline and disconnects every
 * peer, so each test starts with no chat connection.
 */
package com.tordalia.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.DatePickerDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.ListFragment;
import android.support.v4.view.ViewPager;
import android.util.Base64;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.SupportMapFragment;
import com.amap.api.maps.model.Marker;
import com.ixmerio.xfinder4personal.picc.R;
import com.tordalia.app.bean.VehicleListBean;
import com.tordalia.app.net.OFHttpWork;
import com.tordalia.app.ui.activity.CarHistoryListActivity;
import com.tordalia.app.ui.activity.HomePageActivity;
import com.tordalia.app.ui.activity.LoginActivity;
import com.tordalia.app.ui.activity.RoadRecodeMapActivity;
import com.tordalia.app.ui.activity.SplashActivity;
import com.tordalia.client.data.MyCardManager;
import com.tordalia.client.iqprovider.Card;
import com.tordalia.client.service.XMPPService;
import com.tordalia.client.ui.activity.CarFriendInfoActivity;
import com.tordalia.client.ui.activity.ChatRosterSearchActivity;
import com.tordalia.client.ui.activity.MainNearbyActivity;
import com.tordalia.client.ui.activity.ShowIconPicturesActivity;
import com.tordalia.client.ui.activity.SingleCarForChatMapActivity;
import com.tordalia.client.ui.chat.ChatActivity;
import com.tordalia.client.ui.chat.ChatListAdapter;
import com.tordalia.client.ui.chat.ModiftyNickNameActivity;
import com.tordalia.client.ui.tab.CarNetMainActivity;

import org.jivesoftware.smack.ConnectionConfiguration.SecurityMode;
import org.jivesoftware.smack.filter.StanzaTypeFilter;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smack.packet.StandardExtensionElement;
import org.jivesoftware.smack.packet.Stanza;
import org.jivesoftware.smack.roster.Roster;
import org.jivesoftware.smack.roster.RosterEntry;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration;
import org.jivesoftware.smackx.iqregister.AccountManager;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.jxmpp.jid.impl.JidCreate;
import org.jxmpp.jid.parts.Localpart;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.net.InetAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The chat, from the app's start, on the chat server of this machine (prosody, .ci/prosody.sh) and the backend replacement. */
public class ChatTest extends AppTest {
	/**
	 * Set by online and destroyed by offline. It stays null in a test that never goes online, and
	 * offline checks for that.
	 */
	private ServiceController<XMPPService> service;
	/**
	 * Holds every connection made by connect, including the short-lived ones from clean, so stop
	 * can disconnect them all. The copy-on-write lists let Smack's listener threads add to got
	 * while the test thread iterates it.
	 */
	private final List<XMPPTCPConnection> peers = new CopyOnWriteArrayList<>();
	/** What the peers received. */
	private final List<Stanza> got = new CopyOnWriteArrayList<>();

	/**
	 * JUnit runs a subclass's After methods before its superclass's, so this runs before AppTest
	 * waits for the app's network threads.
	 */
	@After
	public void stop() {
		offline();
		for (XMPPTCPConnection c : peers)
			c.disconnect();
	}

	/** The chat service stops: the user is offline. */
	private void offline() {
		if (service != null) {
			service.destroy();
			// The wait fails the test if the service's state does not reach OFFLINE within
			// waitUntil's ten seconds.
			waitUntil(() -> service.get().getConnectionState() == XMPPService.OFFLINE);
		}
	}

	/** A plain XMPP client signed in as name (its account made when missing); it takes every friend request. */
	private XMPPTCPConnection peer(String name, String password) throws Exception {
		return connect(name, password, true);
	}

	private XMPPTCPConnection connect(String name, String password, boolean create) throws Exception {
		// Connects unencrypted to the same server name and host that the app uses, so peers and
		// the app meet on one chat server.
		XMPPTCPConnection c = new XMPPTCPConnection(XMPPTCPConnectionConfiguration.builder().setXmppDomain(MyApplication.XMPP_SERVERNAME)
				.setHostAddress(InetAddress.getByName(MyApplication.XMPP_CUSTOMSERVER)).setPort(5222).setUsernameAndPassword(name, password)
				.setSecurityMode(SecurityMode.disabled).build());
		peers.add(c);
		// Limits each blocking call, such as login, account creation and card queries, to five
		// seconds.
		c.setReplyTimeout(5000);
		// accept_all makes the peer approve every subscription request by itself, so friend
		// requests from the app succeed without any peer code.
		Roster.getInstanceFor(c).setSubscriptionMode(Roster.SubscriptionMode.accept_all);
		// Only message and presence stanzas are recorded; IQ replies are not.
		c.addAsyncStanzaListener(got::add, StanzaTypeFilter.MESSAGE);
		c.addAsyncStanzaListener(got::add, StanzaTypeFilter.PRESENCE);
		c.connect();
		// Any login failure is treated as a missing account. When create is false the connection
		// is dropped and null is returned, which clean uses to skip users with no account.
		// Otherwise the account is registered over a fresh connection and login is tried again; a
		// second failure propagates.
		try {
			c.login();
		} catch (Exception e) {
			c.disconnect();
			if (!create)
				return null;
			c.connect();
			// Smack's AccountManager refuses account operations over an unencrypted connection
			// unless this default is turned on.
			AccountManager.sensitiveOperationOverInsecureConnectionDefault(true);
			AccountManager.getInstance(c).createAccount(Localpart.from(name), password);
			c.login();
		}
		return c;
	}

	/** A new user of the chat, with no friends. */
	private XMPPTCPConnection peer() throws Exception {
		// nanoTime gives each call a new name, so every such peer is a fresh account with no
		// friends.
		return peer("p" + System.nanoTime(), "pw");
	}

	/** The user's chat account, where there is one, as a new one: no friends, an empty card. */
	private void clean(String user, String password) throws Exception {
		// create is false here because a user without a chat account has nothing to clean.
		XMPPTCPConnection c = connect(user, password, false);
		if (c == null)
			return;
		Roster roster = Roster.getInstanceFor(c);
		// Waits for the roster to load, so getEntries lists every friend before they are removed.
		roster.reloadAndWait();
		for (RosterEntry e : roster.getEntries())
			roster.removeEntry(e);
		// A set-type card IQ carrying a new Card stores a blank card for the user.
		XMPPService.CardIQ card = new XMPPService.CardIQ(new Card());
		card.setType(IQ.Type.set);
		// Blocks until the server answers and throws on an error reply or a timeout, so the card
		// is already blank when the app signs in.
		c.createStanzaCollectorAndSend(card).nextResultOrThrow();
		c.disconnect();
	}

	/** Signs in with the user's chat account as a new one. */
	private HomePageActivity home(String user, String password) throws Exception {
		clean(user, password);
		return online(user, password);
	}

	/** Signs in; plays the system's part for the chat service that the home starts: creates it and hands its binder to the screens. */
	private HomePageActivity online(String user, String password) throws Exception {
		MyCardManager.setMyCardFlag(null);
		HomePageActivity home = signIn(user, password);
		// Robolectric records the home's startService call instead of running the service, so the
		// test reads that intent and builds the service from it.
		Intent start = shadowOf(app()).getNextStartedService();
		assertEquals(XMPPService.class.getName(), start.getComponent().getClassName());
		// Runs create, then startCommand with flags 0 and start id 1; later starts within a test
		// pass ids 2 and 3.
		service = Robolectric.buildService(XMPPService.class, start).create().startCommand(0, 1);
		// From here on, the screens' bindService calls for this component receive the built
		// service's binder.
		shadowOf(app()).setComponentNameAndServiceForBindService(
				new ComponentName(app(), XMPPService.class), service.get().onBind(start));
		// The test continues only once the service reports that it has signed in to the chat
		// server.
		waitUntil(() -> service.get().getConnectionState() == XMPPService.ONLINE);
		return home;
	}

	/** The home's chat button: the chat home, on its recent chats. */
	private ActivityController<CarNetMainActivity> chat(HomePageActivity home) {
		click(home, R.id.main_menu_chat);
		// The click only records the start; the chat home is built from that intent below.
		Intent i = shadowOf(home).getNextStartedActivity();
		assertEquals(CarNetMainActivity.class.getName(), i.getComponent().getClassName());
		// Clears the dialogs recorded so far, so getLatestDialog afterwards returns one that the
		// chat home showed, such as its nickname prompt.
		ShadowDialog.reset();
		return Robolectric.buildActivity(CarNetMainActivity.class, i).setup();
	}

	private static void tab(CarNetMainActivity chat, int index) {
		// Each tab button uses its index as its view id; the tests use 0 for nearby, 2 for
		// contacts and 3 for the user's own tab.
		chat.findViewById(index).performClick();
		// A condition that is already true just runs the main looper's pending work once.
		waitUntil(() -> true);
	}

	/** The list of the tab (its tag). */
	private static ListView list(CarNetMainActivity chat, String tab) {
		// Tab fragments are found by tag; the tests use message, roster, nearby and the nearby
		// users' list tag.
		return ((ListFragment) chat.getSupportFragmentManager().findFragmentByTag(tab)).getListView();
	}

	private static void tap(ListView l, int position) {
		// getChildAt counts from the first visible row: position 5 with row 3 first visible is
		// child 2. Only visible rows can be tapped this way.
		l.performItemClick(l.getChildAt(position - l.getFirstVisiblePosition()), position, l.getItemIdAtPosition(position));
		waitUntil(() -> true);
	}

	/** Long press on a row, then the context menu's item. */
	private static void menu(ListView l, int position, String item) {
		ShadowDialog.reset();
		// The long press opens the row's context menu as an AlertDialog holding a list of items.
		l.getChildAt(position - l.getFirstVisiblePosition()).performLongClick();
		AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
		ListView items = menu.getListView();
		// Items are matched by their text. When none matches, nothing is clicked and the wait
		// below only runs the looper.
		for (int i = 0; i < items.getCount(); i++)
			if (item.equals(items.getAdapter().getItem(i).toString()))
				items.performItemClick(items.getAdapter().getView(i, null, items), i, i);
		waitUntil(() -> true);
	}

	private static void send(XMPPTCPConnection from, String to, String body) throws Exception {
		// Builds a chat-type message to the bare address, as a one-to-one chat client sends it.
		from.sendStanza(from.getStanzaFactory().buildMessageStanza().to(JidCreate.bareFrom(jid(to))).ofType(Message.Type.chat).setBody(body).build());
	}

	private static String jid(String user) {
		// A name that holds @ is taken as a full address already; any other name gets the app's
		// chat server name appended.
		return user.contains("@") ? user : user + "@" + MyApplication.XMPP_SERVERNAME;
	}

	private static String name(XMPPTCPConnection c) {
		return c.getUser().getLocalpart().toString();
	}

	private static String text(View v) {
		// A view that is not shown reads as empty, so a hidden count badge never equals a number.
		return v.isShown() ? ((TextView) v).getText().toString() : "";
	}

	private static String title(CarNetMainActivity chat) {
		return text(chat.findViewById(R.id.actionbar_title));
	}

	/** The notification that the chat service shows with this text: its tap. */
	private static Intent notification(String text) {
		NotificationManager nm = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
		Intent[] tap = new Intent[1];
		waitUntil(() -> {
			// Looks through every posted notification for this exact content text and keeps the
			// intent that its tap would send.
			for (Notification n : shadowOf(nm).getAllNotifications())
				if (text.equals(shadowOf(n).getContentText().toString()))
					tap[0] = shadowOf(n.contentIntent).getSavedIntent();
			return tap[0] != null;
		});
		// Cancelling all notifications keeps a later call from matching this one again.
		nm.cancelAll();
		return tap[0];
	}

	private static boolean seesZhangsan(XMPPTCPConnection c) {
		RosterEntry e = Roster.getInstanceFor(c).getEntry(JidCreate.bareFromOrThrowUnchecked(jid("zhangsan")));
		// True once the peer's roster entry lets it see the user's presence, which means the user
		// has approved its request.
		return e != null && e.canSeeHisPresence();
	}

	private static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	/** The map of the screen (its map fragment) or of the tab (its tag). */
	private static AMap map(FragmentActivity a, String tab) {
		// With no tab, the screen's own map fragment is found by id; otherwise the tab's fragment
		// is found by tag.
		return ((SupportMapFragment) (tab == null ? a.getSupportFragmentManager().findFragmentById(R.id.mapFragment)
				: a.getSupportFragmentManager().findFragmentByTag(tab))).getMap();
	}

	private static Marker car(AMap map, String lpno) {
		// Markers are titled with the car's plate; the result is null when no shown marker has it.
		return map.getMapScreenMarkers().stream().filter(m -> lpno.equals(m.getTitle())).findFirst().orElse(null);
	}

	@Test
	public void recentChatsShowEachConversationsLastMessageAndUnreadCountAndDeleteOne() throws Exception {
		HomePageActivity home = home("zhangsan", "123456");
		// Two fresh peers, so the recent chats hold exactly their two conversations.
		XMPPTCPConnection a = peer(), b = peer();
		send(a, "zhangsan", "你好");
		send(a, "zhangsan", "在吗");
		// Waiting for the badge to read 2 before the second peer writes makes that peer's
		// conversation the newer one, listed first.
		waitUntil(() -> "2".equals(text(home.findViewById(R.id.main_im_message_count))));
		send(b, "zhangsan", "周末去自驾");
		ActivityController<CarNetMainActivity> c = chat(home);
		CarNetMainActivity chat = c.get();
		assertEquals("消息", title(chat));
		// Both the row count and the laid-out child count must reach 2 before the rows' text can
		// be read.
		waitUntil(() -> list(chat, "message").getCount() == 2 && list(chat, "message").getChildCount() == 2);
		String rows = text(chat);
		// Each row reads name, unread count and last message: one unread from the second peer, and
		// two from the first peer with its latest text.
		assertTrue(rows, rows.contains(name(b) + "\n1\n周末去自驾\n"));
		assertTrue(rows, rows.contains(name(a) + "\n2\n在吗\n"));

		// Row 0 is the second peer's newer conversation; deleting it leaves only the first peer's.
		menu(list(chat, "message"), 0, "删除会话");
		waitUntil(() -> list(chat, "message").getCount() == 1);
		assertFalse(text(chat).contains("周末去自驾"));
		tap(list(chat, "message"), 0);
		Intent open = shadowOf(chat).getNextStartedActivity();
		// The chat page is opened with the peer's address as data and its name as an extra.
		assertEquals(jid(name(a)), open.getDataString());
		assertEquals(name(a), open.getStringExtra(ChatActivity.INTENT_EXTRA_USERNAME));
		// the tabs come back after a restore
		c.recreate();
		// The recreated activity is read through the controller, because the old chat reference
		// has been destroyed.
		waitUntil(() -> text(c.get()).contains("在吗\n"));
	}

	@Test
	public void chattingShowsTheConversationPageByPageSendsReceivesAndMarksItRead() throws Exception {
		HomePageActivity home = home("zhangsan", "123456");
		XMPPTCPConnection a = peer();
		// Twelve messages, two more than the chat page first shows.
		for (int i = 1; i <= 12; i++)
			send(a, "zhangsan", "消息" + i);
		waitUntil(() -> "12".equals(text(home.findViewById(R.id.main_im_message_count))));
		CarNetMainActivity chat = chat(home).get();
		waitUntil(() -> list(chat, "message").getChildCount() == 1);
		tap(list(chat, "message"), 0);
		ChatActivity talk = next(chat, ChatActivity.class);
		assertEquals(name(a), AppTest.title(talk));
		ListView messages = (ListView) talk.findViewById(R.id.chat_list);
		// Only the latest ten load at first. The load-more button adds the other two and then
		// hides.
		assertEquals(10, messages.getCount());
		click(talk, R.id.chat_load_more);
		assertEquals(12, messages.getCount());
		assertFalse(talk.findViewById(R.id.chat_load_more).isShown());
		// Opening the conversation marks it read: the home's badge hides, and the recent row shows
		// the name and then the last message with no count between them.
		waitUntil(() -> !home.findViewById(R.id.main_im_message_count).isShown() && text(chat).contains(name(a) + "\n消息12\n"));

		// Blank input is not sent, so the peer ends up with only the one message that follows.
		type(talk, R.id.chat_input, "  ");
		click(talk, R.id.chat_send);
		type(talk, R.id.chat_input, "我在");
		click(talk, R.id.chat_send);
		waitUntil(() -> got.stream().anyMatch(s -> s instanceof Message && "我在".equals(((Message) s).getBody())));
		assertEquals(1, got.stream().filter(s -> s instanceof Message).count());
		// Keeps the cursor of the current page, to check that it is closed once the list moves to
		// a new one.
		ChatListAdapter rows = (ChatListAdapter) messages.getAdapter();
		Cursor page = rows.getCursor();
		send(a, "zhangsan", "好的");
		// Twelve received messages, one sent and one new reply make 14 rows.
		waitUntil(() -> messages.getCount() == 14);
		// the page that the new message replaced is closed
		assertTrue(page.isClosed());
		assertEquals("我在", rows.getMessage(12));
		assertEquals("好的", rows.getMessage(13));
		// A message that arrives while the conversation is open counts as read.
		assertFalse(home.findViewById(R.id.main_im_message_count).isShown());
	}

	@Test
	public void contactsShowFriendsWithPresenceAcceptOrRefuseARequestAndRemoveAFriend() throws Exception {
		HomePageActivity home = home("zhangsan", "123456");
		ActivityController<CarNetMainActivity> c = chat(home);
		CarNetMainActivity chat = c.get();
		tab(chat, 2);
		assertEquals("车友", title(chat));
		XMPPTCPConnection a = peer(), b = peer();
		for (XMPPTCPConnection p : new XMPPTCPConnection[] { a, b }) {
			// A friend request whose status carries the verification text that the prompt shows.
			p.sendStanza(p.getStanzaFactory().buildPresenceStanza().ofType(Presence.Type.subscribe).to(JidCreate.bareFrom(jid("zhangsan")))
					.setStatus("我是" + name(p)).build());
			// The notification's tap intent reaches the already open chat home through newIntent,
			// which brings up the request prompt.
			c.newIntent(notification(name(p) + "请求加您为好友"));
			waitUntil(() -> ShadowDialog.getLatestDialog() != null);
			String ask = text(ShadowDialog.getLatestDialog().findViewById(R.id.of_alert_message));
			// The prompt names the requester and ends with its status in parentheses.
			assertTrue(ask, ask.contains(name(p)) && ask.endsWith("(我是" + name(p) + ")"));
			// The first peer is accepted and the second refused.
			ShadowDialog.getLatestDialog().findViewById(p == a ? R.id.alert_dialog_OkBtn : R.id.alert_dialog_CancelBtn).performClick();
			ShadowDialog.reset();
		}
		// The accepted peer is listed as online and can see the user. The refused peer gets an
		// unsubscribed presence and is not listed.
		waitUntil(() -> text(chat).contains(name(a) + "\n在线"));
		waitUntil(() -> seesZhangsan(a));
		waitUntil(() -> got.stream().anyMatch(s -> s instanceof Presence && ((Presence) s).getType() == Presence.Type.unsubscribed
				&& s.getTo().asBareJid().toString().equals(jid(name(b)))));
		assertFalse(text(chat).contains(name(b)));

		// The only friend left is at row 0. Removing it empties the list and takes away that
		// friend's view of the user's presence.
		menu(list(chat, "roster"), 0, "删除好友");
		waitUntil(() -> list(chat, "roster").getCount() == 0);
		waitUntil(() -> !seesZhangsan(a));

		// a request's tap opens a new chat home; answered before that home has reached the chat service, it says so
		XMPPTCPConnection d = peer();
		d.sendStanza(d.getStanzaFactory().buildPresenceStanza().ofType(Presence.Type.subscribe).to(JidCreate.bareFrom(jid("zhangsan"))).build());
		ShadowDialog.reset();
		// The new chat home is only created and resumed, and its prompt is answered at once with
		// no looper run in between.
		Robolectric.buildActivity(CarNetMainActivity.class, notification(name(d) + "请求加您为好友")).create().start().resume();
		// The first dialog shown since the reset is the request prompt.
		ShadowDialog.getShownDialogs().get(0).findViewById(R.id.alert_dialog_OkBtn).performClick();
		assertEquals(chat.getString(R.string.chat_not_connected), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void nearbyShowsThePublicCarsOnTheMapAndTheUsersNearbyInAList() throws Exception {
		// qianqi's second public car, farther: qianqi is listed once, at the nearer one
		backend.list("vehicles").put(new JSONObject("{objId:'205',userId:'104',lpno:'京D77778',latitude:39.95,longitude:116.45,ispublic:1}"));
		HomePageActivity home = home("zhangsan", "123456");
		// A device fix near the public cars; the map's camera is expected to centre on it.
		locate(39.9087, 116.3975);
		CarNetMainActivity chat = chat(home).get();
		tab(chat, 0);
		assertEquals("附近", title(chat));
		AMap map = map(chat, "nearby");
		// the public cars: not the user's own (京A12345, not public)
		waitUntil(() -> car(map, "京D77777") != null);
		// The user's own car is not public and is not shown.
		assertNull(car(map, "京A12345"));
		assertEquals(39.9087, map.getCameraPosition().target.latitude, 1e-6);

		// The right action-bar button switches the nearby tab from the map to the list of nearby
		// users, each shown with name and distance.
		click(chat, R.id.actionbar_rigth_btn);
		waitUntil(() -> text(chat).contains("钱七\n0.9km"));
		ListView users = list(chat, CarNetMainActivity.LIST_TAG);
		assertEquals(1, users.getCount());
		tap(users, 0);
		// Tapping a user opens their profile, with their chat address as the jid extra.
		assertEquals(jid("qianqi"), shadowOf(chat).getNextStartedActivity().getStringExtra("jid"));
		click(chat, R.id.actionbar_rigth_btn);
		// Pressing the button again brings the map back.
		assertTrue(chat.getSupportFragmentManager().findFragmentByTag("nearby").isVisible());
		// The nearby screen also runs as an activity of its own and loads the same list.
		MainNearbyActivity alone = launch(MainNearbyActivity.class);
		waitUntil(() -> text(alone).contains("钱七\n0.9km"));
	}

	@Test
	public void meShowsTheOwnCardAndTheConnectionThatItTurnsOffAndOn() throws Exception {
		// a new user: the chat service makes the account
		String user = "u" + System.nanoTime();
		// Copies another backend user's record under the new name, so the backend signs the new
		// user in the same way as that user.
		backend.list("users").put(new JSONObject(backend.find("users", "userName", "lisi").toString()).put("userName", user));
		HomePageActivity home = home(user, "654321");
		CarNetMainActivity chat = chat(home).get();
		tab(chat, 3);
		assertEquals("我", title(chat));
		// The own tab lists name, address and connected state, then the nickname and disconnect
		// buttons, in layout order.
		assertTrue(text(chat), text(chat).contains(user + "\n" + jid(user) + "\n已连接\n修改昵称\n断开\n"));
		// The connect button disconnects: both tabs' titles add the not-connected mark, and the
		// start-up preference turns false.
		click(chat, R.id.chat_setting_connect);
		waitUntil(() -> title(chat).equals("我(未连接)") && text(chat).contains("未连接\n修改昵称\n连接\n"));
		tab(chat, 2);
		assertEquals("车友(未连接)", title(chat));
		tab(chat, 3);
		assertFalse(PreferenceManager.getDefaultSharedPreferences(chat).getBoolean("connstartup", true));
		// the home's start of the service keeps it off
		service.startCommand(0, 2);
		// Gives the service time to connect if it were going to; it must still be OFFLINE.
		Thread.sleep(300);
		assertEquals(XMPPService.OFFLINE, service.get().getConnectionState());
		click(chat, R.id.chat_setting_connect);
		// The connect button starts the service again, without asking it to create the account
		// that now exists.
		Intent start = shadowOf(chat).getNextStartedService();
		assertFalse(start.getBooleanExtra("create_account", true));
		// withIntent hands that intent to the next startCommand, which uses start id 3.
		service.withIntent(start).startCommand(0, 3);
		waitUntil(() -> title(chat).equals("我") && text(chat).contains("已连接\n修改昵称\n断开\n"));
	}

	@Test
	public void theDemoAccountGetsTheSignInPromptInsteadOfTheChat() throws Exception {
		// Adds a backend user named demo, copied from another user's record.
		backend.list("users").put(new JSONObject(backend.find("users", "userName", "lisi").toString()).put("userName", "demo"));
		LoginActivity login = next(launch(SplashActivity.class), LoginActivity.class);
		type(login, R.id.et_username, "demo");
		type(login, R.id.et_password, "654321");
		click(login, R.id.btn_login);
		HomePageActivity home = next(login, HomePageActivity.class);
		// No chat service is started for this account at sign-in.
		assertNull(shadowOf(app()).getNextStartedService());
		click(home, R.id.main_menu_chat);
		// The chat button shows a prompt. Confirming it opens the login screen and finishes the
		// home.
		ShadowDialog.getLatestDialog().findViewById(R.id.alert_dialog_OkBtn).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
		assertTrue(home.isFinishing());
	}

	// ---- friends and media ----

	/** The contacts tab's add button: the search screen. */
	private ChatRosterSearchActivity search(CarNetMainActivity chat) {
		// The add button on the contacts tab opens the search screen.
		tab(chat, 2);
		click(chat, R.id.actionbar_right_ibtn);
		return next(chat, ChatRosterSearchActivity.class);
	}

	/**
	 * radio selects searching by name, plate or phone. The returned count is one less than the
	 * list's rows, because the tests expect one row besides the results.
	 */
	private static int found(ChatRosterSearchActivity search, int radio, String text) {
		search.findViewById(radio).performClick();
		type(search, R.id.roster_search_edittext, text);
		click(search, R.id.roster_search_btn);
		return ((ListView) search.findViewById(R.id.roster_searchlist)).getCount() - 1;
	}

	@Test
	public void findUsersByNamePlateOrPhonePageByPageAndOpenTheirProfile() throws Exception {
		// 25 extra users, car10 to car34, enough for more than one page of name results.
		for (int i = 10; i < 35; i++)
			backend.list("users").put(new JSONObject().put("userName", "car" + i).put("nickName", "车友" + i).put("userId", "9" + i)
					.put("mobile", "139000000" + i));
		ChatRosterSearchActivity search = search(chat(home("zhangsan", "123456")).get());
		ListView l = (ListView) search.findViewById(R.id.roster_searchlist);
		// A partial phone number is refused with a toast.
		found(search, R.id.roster_phone_search, "1380000");
		assertEquals("请输入完整的手机号", ShadowToast.getTextOfLatestToast());
		found(search, R.id.roster_phone_search, "13800000004");
		waitUntil(() -> l.getCount() == 2);
		assertTrue(text(search).contains("钱七\n京D77777\n"));
		found(search, R.id.roster_lpno_search, "京B");
		waitUntil(() -> l.getCount() == 2 && text(search).contains("赵六\n京B66666\n"));
		found(search, R.id.roster_name_search, "car");
		// The first page shows 20 of them; the rest load as the list nears its end.
		waitUntil(() -> l.getCount() == 21);
		waitUntil(() -> {
			// The selection is set again on every poll until all 25 are listed.
			l.setSelection(l.getCount() - 2);
			return l.getCount() == 26;
		});
		assertTrue(text(search).contains("车友34\n"));
		// a new search while the last one is still on its way: the new one's results alone
		type(search, R.id.roster_search_edittext, "car");
		// This search starts without waiting for its results before the next search.
		search.findViewById(R.id.roster_search_btn).performClick();
		found(search, R.id.roster_name_search, "qianqi");
		waitUntil(() -> l.getCount() > 1);
		// Gives the first search's late reply time to arrive. Only the second search's single
		// result may remain, with no empty-list row.
		Thread.sleep(300);
		waitUntil(() -> true);
		assertEquals(2, l.getCount());
		assertFalse(text(search).contains(search.getString(R.string.no_data)));
		// Opens the found user's profile, which is titled with their nickname.
		tap(l, 0);
		CarFriendInfoActivity profile = next(search, CarFriendInfoActivity.class);
		assertEquals("钱七", AppTest.title(profile));
	}

	@Test
	public void aProfileShowsTheCardOpensPhotosChatAndPkAddsTheFriendWithTheVerificationMessageAndNamesIt() throws Exception {
		// Resets the other user's chat account, so it starts with no friends.
		clean("qianqi", "777777");
		// Signed in as that user, this peer approves the friend request sent below and records its
		// presence.
		XMPPTCPConnection qianqi = peer("qianqi", "777777");
		ActivityController<CarNetMainActivity> c = chat(home("zhangsan", "123456"));
		ChatRosterSearchActivity search = search(c.get());
		found(search, R.id.roster_name_search, "qianqi");
		waitUntil(() -> ((ListView) search.findViewById(R.id.roster_searchlist)).getCount() == 2);
		tap((ListView) search.findViewById(R.id.roster_searchlist), 0);
		CarFriendInfoActivity profile = next(search, CarFriendInfoActivity.class);
		assertTrue(text(profile), text(profile).contains("钱七\n女\n周末常去郊区自驾\n京D77777\n"));
		GridView album = (GridView) profile.findViewById(R.id.car_friend_grid);
		assertEquals(2, album.getCount());
		// Tapping the second photo opens the picture viewer with both photos, starting at index 1.
		album.performItemClick(album.getAdapter().getView(1, null, album), 1, 1);
		Intent show = shadowOf(profile).getNextStartedActivity();
		assertEquals(2, show.getStringArrayExtra("show_pictures").length);
		assertEquals(1, show.getIntExtra("show_position", -1));
		ShowIconPicturesActivity pictures = launch(ShowIconPicturesActivity.class, show);
		// The viewer's position label follows the pager.
		assertTrue(text(pictures).contains("2/2"));
		((ViewPager) pictures.findViewById(R.id.chat_pictures_pager)).setCurrentItem(0);
		assertTrue(text(pictures).contains("1/2"));
		click(profile, R.id.car_friend_add_pk);
		// The PK button passes the user's car id.
		assertEquals("204", shadowOf(profile).getNextStartedActivity().getStringExtra("pkCarId"));
		click(profile, R.id.car_friend_send_message);
		Intent talk = shadowOf(profile).getNextStartedActivity();
		// Send message opens the chat with the user's address as data and their nickname as an
		// extra.
		assertEquals(jid("qianqi") + " 钱七", talk.getDataString() + " " + talk.getStringExtra(ChatActivity.INTENT_EXTRA_USERNAME));

		click(profile, R.id.car_friend_add_friends);
		// Confirming with an empty verification field is refused with a toast, and the dialog
		// stays up for the text.
		ShadowDialog.getLatestDialog().findViewById(R.id.alert_dialog_OkBtn).performClick();
		assertEquals("请输入验证信息", ShadowToast.getTextOfLatestToast());
		((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.message_auto_ex)).setText("我是张三");
		ShadowDialog.getLatestDialog().findViewById(R.id.alert_dialog_OkBtn).performClick();
		// The request reaches the peer with the verification text as its status. The peer accepts
		// it through accept_all, so the user shows online.
		waitUntil(() -> got.stream().anyMatch(s -> s instanceof Presence && ((Presence) s).getType() == Presence.Type.subscribe
				&& "我是张三".equals(((Presence) s).getStatus())));
		CarNetMainActivity chat = c.get();
		waitUntil(() -> text(chat).contains("钱七\n在线"));

		tap(list(chat, "roster"), 0);
		// Tapping a friend in the contacts tab opens that friend's profile.
		ActivityController<CarFriendInfoActivity> friend = Robolectric.buildActivity(CarFriendInfoActivity.class, shadowOf(chat).getNextStartedActivity())
				.setup();
		waitUntil(() -> true);
		// For a friend, the add button is hidden.
		assertFalse(friend.get().findViewById(R.id.car_friend_add_friends).isShown());
		assertTrue(text(friend.get()).contains("钱七\n女\n"));
		type(friend.get(), R.id.car_friend_notename, "老钱");
		// The note name typed on the profile is saved when the profile pauses, and it replaces the
		// nickname in the contacts list.
		friend.pause();
		waitUntil(() -> text(chat).contains("老钱\n在线"));

		// qianqi asks back while zhangsan is offline: the request waits on the server and is approved at the next sign-in
		offline();
		// The request is sent while the user's chat service is stopped.
		qianqi.sendStanza(qianqi.getStanzaFactory().buildPresenceStanza().ofType(Presence.Type.subscribe).to(JidCreate.bareFrom(jid("zhangsan"))).build());
		// Signing in again through online starts a new service, which approves the waiting
		// request.
		online("zhangsan", "123456");
		waitUntil(() -> seesZhangsan(qianqi));
	}

	@Test
	public void myCardsNickNameIsChangedFromTheMeTabAndPublished() throws Exception {
		ActivityController<CarNetMainActivity> c = chat(home("zhangsan", "123456"));
		CarNetMainActivity chat = c.get();
		// A blank card makes the chat home ask for a nickname first; the prompt is cancelled here.
		assertEquals("请填写昵称", text(ShadowDialog.getLatestDialog().findViewById(R.id.of_alert_message)));
		ShadowDialog.getLatestDialog().findViewById(R.id.alert_dialog_CancelBtn).performClick();
		tab(chat, 3);
		click(chat, R.id.chat_setting_modify);
		IntentForResult edit = shadowOf(chat).getNextStartedActivityForResult();
		assertEquals(400, edit.requestCode);
		assertEquals(1, edit.intent.getIntExtra("modifty", 0));
		ModiftyNickNameActivity nick = launch(ModiftyNickNameActivity.class, edit.intent);
		type(nick, R.id.chat_nickname_edit, "小张");
		click(nick, R.id.chat_nickname_save);
		// Robolectric does not pass results between activities it runs separately, so the nickname
		// screen's result is handed to the chat home by hand.
		shadowOf(chat).receiveResult(edit.intent, shadowOf(nick).getResultCode(), shadowOf(nick).getResultIntent());
		// Pausing and resuming makes the own tab show the new nickname with the user's address.
		c.pause().resume();
		waitUntil(() -> text(chat).contains("小张\nzhangsan@dinaim\n"));
		XMPPTCPConnection p = peer();
		// A fresh peer queries the server, so the nickname must have been published there; the
		// wait covers the asynchronous publish.
		waitUntil(() -> "小张".equals(card(p, "zhangsan").getNickName()));
		// with the user's cars, as the home put them
		assertEquals("京A12345", card(p, "zhangsan").getVehicleList().get(0).getLpno());
	}

	/** The user's card as the chat server has it. */
	private static Card card(XMPPTCPConnection c, String user) {
		// A CardIQ with no card goes out as Smack's default get request to the user's bare
		// address, and the card from the result is returned. Failures become unchecked exceptions,
		// so the method can run inside waitUntil's lambdas.
		try {
			XMPPService.CardIQ get = new XMPPService.CardIQ(null);
			get.setTo(JidCreate.bareFrom(jid(user)));
			return ((XMPPService.CardIQ) c.createStanzaCollectorAndSend(get).nextResultOrThrow()).getCard();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** The peer's message sends the chat home's only conversation: its page. */
	private ChatActivity talk(XMPPTCPConnection peer) throws Exception {
		// The peer's greeting gives the recent chats one conversation, and that conversation's
		// page is opened.
		HomePageActivity home = home("zhangsan", "123456");
		send(peer, "zhangsan", "你好");
		CarNetMainActivity chat = chat(home).get();
		waitUntil(() -> list(chat, "message").getChildCount() == 1);
		tap(list(chat, "message"), 0);
		return next(chat, ChatActivity.class);
	}

	private static void press(View v, long ms) throws Exception {
		// Touch down, run the looper for ms milliseconds, then touch up: a press of that length on
		// the view.
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		long end = System.currentTimeMillis() + ms;
		waitUntil(() -> System.currentTimeMillis() > end);
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
		waitUntil(() -> true);
	}

	private Message received(String element) {
		Stanza[] m = new Stanza[1];
		// Polls for the first recorded message carrying the element in the file namespace when the
		// element is file, or in the track namespace for any other name.
		waitUntil(() -> (m[0] = got.stream().filter(s -> s instanceof Message && s.hasExtension(element, element.equals("file") ? XMPPService.FILE_NAMESPACE
				: XMPPService.TRACK_NAMESPACE)).findFirst().orElse(null)) != null);
		return (Message) m[0];
	}

	private static void echo(XMPPTCPConnection peer, Message m) throws Exception {
		// Sends the message's body and extensions back from the peer, so the app receives the same
		// content it sent.
		peer.sendStanza(peer.getStanzaFactory().buildMessageStanza().to(JidCreate.bareFrom(jid("zhangsan"))).ofType(Message.Type.chat).setBody(m.getBody())
				.addExtensions(m.getExtensions()).build());
	}

	@Test
	public void voiceMessagesAreRecordedSentThroughTheFileServiceAndReceivedOnesPlay() throws Exception {
		XMPPTCPConnection a = peer();
		ChatActivity talk = talk(a);
		ListView messages = (ListView) talk.findViewById(R.id.chat_list);
		// With external storage removed, a voice press only shows a warning toast.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		press(talk.findViewById(R.id.chat_voice), 1100);
		assertEquals(talk.getString(R.string.warn_no_used_record), ShadowToast.getTextOfLatestToast());
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// A 1.1-second press records and sends a voice message. Its file lands in the backend's
		// files, and the message's url names that file's id.
		press(talk.findViewById(R.id.chat_voice), 1100);
		Message voice = received("file");
		assertEquals(1, backend.list("files").length());
		String url = ((StandardExtensionElement) voice.getExtensionElement("file", XMPPService.FILE_NAMESPACE)).getAttributeValue("url");
		assertTrue(url, url.endsWith("OfflineFileService?file=" + backend.list("files").getJSONObject(0).getString("id")));
		// Two rows: the greeting and the sent voice message.
		waitUntil(() -> messages.getCount() == 2);

		// The peer uploads a clip through the app's upload address itself, then sends a voice
		// message that points to it.
		JSONObject up = new JSONObject(
				OFHttpWork.postResponse(MyApplication.UPFILE_URL, "name=a.amr&data=" + Base64.encodeToString("AMR!".getBytes(), Base64.NO_WRAP))[1]);
		a.sendStanza(a.getStanzaFactory().buildMessageStanza().to(JidCreate.bareFrom(jid("zhangsan"))).ofType(Message.Type.chat).setBody("[语音]")
				.addExtension(StandardExtensionElement.builder("file", XMPPService.FILE_NAMESPACE).addAttribute("name", "a.amr")
						.addAttribute("url", up.getJSONObject("detail").getString("url")).build()).build());
		// Greeting, sent voice and received voice. The received row's content is a local file
		// holding the downloaded bytes.
		waitUntil(() -> messages.getCount() == 3 && messages.getChildCount() == 3);
		String clip = ((ChatListAdapter) messages.getAdapter()).getMessage(2);
		assertEquals("AMR!", new String(Files.readAllBytes(Paths.get(clip))));
		// A one-second clip for Robolectric's media player, so playback can start.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		// Tapping the received row plays it, and both the adapter and the chat page record row 2
		// as playing.
		messages.performItemClick(messages.getChildAt(2), 2, 2);
		assertEquals(2, ChatListAdapter.mVoicePlayingNum);
		assertEquals(2, talk.mCurrentPosition);
	}

	@Test
	public void aTripIsSharedIntoTheChatAndASharedTripOpensOnTheMap() throws Exception {
		XMPPTCPConnection a = peer();
		ChatActivity talk = talk(a);
		ListView messages = (ListView) talk.findViewById(R.id.chat_list);
		// The trip button starts the trip history for a result, and Robolectric also lists it
		// among the started activities.
		click(talk, R.id.chat_track);
		IntentForResult pick = shadowOf(talk).getNextStartedActivityForResult();
		assertEquals(pick.intent, shadowOf(talk).getNextStartedActivity());
		CarHistoryListActivity h = launch(CarHistoryListActivity.class, pick.intent);
		// The default period has no trip; choosing another month in the date dialog lists the
		// backend's trip.
		waitUntil(() -> text(h).contains("该时段没有行程"));
		click(h, R.id.curMonth);
		((DatePickerDialog) ShadowDialog.getLatestDialog()).updateDate(2026, 11, 15);
		((DatePickerDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ListView trips = (ListView) h.findViewById(R.id.listview);
		waitUntil(() -> text(h).contains("08:25\n"));
		// Tapping the trip's front view picks it and finishes the history screen with a result,
		// which is handed to the chat page by hand.
		trips.getChildAt(0).findViewById(R.id.front).performClick();
		assertTrue(h.isFinishing());
		shadowOf(talk).receiveResult(pick.intent, shadowOf(h).getResultCode(), shadowOf(h).getResultIntent());

		// The shared trip message carries the start time, the end time and the car's object id as
		// attributes.
		StandardExtensionElement trip = received("track").getExtension("track", XMPPService.TRACK_NAMESPACE);
		assertEquals("2026-12-15 08:00:00 2026-12-15 08:25:00 201", trip.getAttributeValue("startTime") + " " + trip.getAttributeValue("endTime") + " "
				+ trip.getAttributeValue("objId"));
		// Echoed back so that a received trip row exists: greeting, sent trip and received trip
		// make three rows.
		echo(a, received("track"));
		waitUntil(() -> messages.getCount() == 3 && messages.getChildCount() == 3);
		assertTrue(text(talk).contains("[行程] 2026-12-15 08:00:00 ~ 2026-12-15 08:25:00"));
		// Tapping the trip row opens the trip map with one polyline for the route.
		messages.performItemClick(messages.getChildAt(2), 2, 2);
		RoadRecodeMapActivity map = next(talk, RoadRecodeMapActivity.class);
		assertEquals(1, map(map, null).getPolylines().size());
	}

	@Test
	public void aNearbyCarShowsOnItsOwnMapWhoseInfoWindowOpensTheOwnersProfile() throws Exception {
		HomePageActivity home = home("zhangsan", "123456");
		locate(39.9087, 116.3975);
		CarNetMainActivity chat = chat(home).get();
		tab(chat, 0);
		AMap nearby = map(chat, "nearby");
		waitUntil(() -> car(nearby, "京D77777") != null);
		// The car marker's info window opens the single-car map, titled with the plate.
		nearby.clickInfoWindow(car(nearby, "京D77777"));
		SingleCarForChatMapActivity car = next(chat, SingleCarForChatMapActivity.class);
		assertEquals("京D77777", AppTest.title(car));
		AMap map = map(car, null);
		// The single-car map shows one marker, at the car's own position.
		waitUntil(() -> map.getMapScreenMarkers().size() == 1);
		assertEquals(39.915, map.getMapScreenMarkers().get(0).getPosition().latitude, 1e-6);
		// That marker's info window opens the owner's profile.
		map.clickInfoWindow(map.getMapScreenMarkers().get(0));
		Intent[] profile = new Intent[1];
		waitUntil(() -> (profile[0] = shadowOf(car).getNextStartedActivity()) != null);
		assertEquals(jid("qianqi"), profile[0].getStringExtra("jid"));

		// A vehicle with no position is passed with putToTransfer, so the screen finishes at once
		// with a toast.
		MyApplication.putToTransfer(SingleCarForChatMapActivity.SHOW_CAR, new VehicleListBean.Vehicle());
		assertTrue(launch(SingleCarForChatMapActivity.class).isFinishing());
		assertEquals(car.getString(R.string.vehicle_position_none), ShadowToast.getTextOfLatestToast());
	}
}
