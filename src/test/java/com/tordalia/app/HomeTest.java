/*
 * Robolectric tests that sign in, then drive the home screen and the settings, about and message
 * screens against the test backend's records. They check what the views show, which intents,
 * toasts and notifications result, and what the backend stores afterwards. Helpers search the view
 * tree depth first and read the resource id a drawable was created from. The static unread counts
 * are cleared before each test. A Geocoder shadow answers with whatever city a test last put in
 * its static field.
 */
package com.tordalia.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixmerio.xfinder4personal.picc.R;
import com.tordalia.app.bean.MsgListPageBean;
import com.tordalia.app.pref.UserPrefenrence;
import com.tordalia.app.service.MessageService;
import com.tordalia.app.ui.activity.AboutActivity;
import com.tordalia.app.ui.activity.ActivityInfoDetailsActivity;
import com.tordalia.app.ui.activity.CarBindActivity;
import com.tordalia.app.ui.activity.CarFormeMapActivity;
import com.tordalia.app.ui.activity.CarIngrantedListActivity;
import com.tordalia.app.ui.activity.CardriverActivity;
import com.tordalia.app.ui.activity.ChoosePKUserActivity;
import com.tordalia.app.ui.activity.HomePageActivity;
import com.tordalia.app.ui.activity.MessageListActivity;
import com.tordalia.app.ui.activity.MessageTypeActivity;
import com.tordalia.app.ui.activity.SettingActivity;
import com.tordalia.app.ui.activity.box.BoxActivityGroup;
import com.tordalia.app.ui.widget.HoloCircularProgressBar;
import com.tordalia.app.ui.widget.OFActionBar;
import com.tordalia.client.data.ChatProvider;
import com.tordalia.client.ui.tab.CarNetMainActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;
import java.util.function.Predicate;

/** The home dashboard, settings, about and messages, from the app's start. */
public class HomeTest extends AppTest {
	/** The geocoder's answer: the city of the phone's position. */
	@Implements(Geocoder.class)
	public static class CityGeocoder {
		/**
		 * Static, so a test can set it before a location fix arrives; every later geocoder call
		 * reads the current value, which is null until set.
		 */
		static String city;

		/**
		 * Returning true lets code that checks Geocoder.isPresent() go on to ask for addresses.
		 */
		@Implementation
		protected static boolean isPresent() {
			return true;
		}

		/**
		 * Ignores the coordinates and max and always returns exactly one address; for example,
		 * with city "上海" the locality read back is 上海.
		 */
		@Implementation
		protected List<Address> getFromLocation(double lat, double lon, int max) {
			Address a = new Address(Locale.CHINA);
			a.setLocality(city);
			return Collections.singletonList(a);
		}
	}

	/**
	 * messageCounts is static on MyApplication, so counts left by one test would otherwise show up
	 * as unread badges in the next.
	 */
	@Before
	public void noUnreadMessages() {
		MyApplication.messageCounts.clear();
	}

	/** The first view under root (or root) that matches. */
	private static View find(View root, Predicate<View> p) {
		// Pre-order search: the root is tested before its children, so a matching ancestor wins
		// over a matching descendant.
		if (p.test(root))
			return root;
		// Non-ViewGroup roots skip the loop; children are searched in index order, and the first
		// hit anywhere ends the search.
		for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
			View found = find(((ViewGroup) root).getChildAt(i), p);
			if (found != null)
				return found;
		}
		// Null when nothing in the subtree matches.
		return null;
	}

	/**
	 * Uses the drawable if one is set, otherwise the background, and returns the resource id the
	 * shadow recorded for it, so tests can compare it with R.drawable constants.
	 */
	private static int picture(ImageView v) {
		return shadowOf(v.getDrawable() != null ? v.getDrawable() : v.getBackground()).getCreatedFromResId();
	}

	/** The action bar's button that shows the picture. */
	private static View barButton(Activity a, int drawable) {
		// The isShown() check skips hidden buttons that carry the same picture.
		return find(a.findViewById(R.id.actionbar), v -> v instanceof ImageButton && v.isShown() && picture((ImageView) v) == drawable);
	}

	/**
	 * getNextStartedActivity removes the intent it returns, so each call yields the next intent
	 * started since the previous check.
	 */
	private static String started(Activity a) {
		Intent i = shadowOf(a).getNextStartedActivity();
		// Explicit intents give the class name; implicit ones give action and data, e.g.
		// "android.intent.action.DIAL tel:95518".
		return i.getComponent() != null ? i.getComponent().getClassName() : i.getAction() + " " + i.getData();
	}

	@Test
	@Config(shadows = CityGeocoder.class)
	public void homeShowsTheDefaultCarItsScoresTheWeatherOfTheLocatedCityTheNewsAndTheUnreadCounts() throws Exception {
		// The scores and weather come back asynchronously, so the test polls until all three are
		// shown before checking the rest.
		HomePageActivity home = signIn("zhangsan", "123456");
		waitUntil(() -> shown(home, R.id.main_car_score_driver).equals("88") && shown(home, R.id.main_car_score).equals("85")
				&& shown(home, R.id.main_weather_text).equals("-5~6℃"));
		assertTrue(text(home).contains("我的车 ▼"));
		// The ring's progress is the score as a fraction: 85 gives 0.85, and the driver's 88 gives
		// 0.88.
		assertEquals(0.85f, ((HoloCircularProgressBar) home.findViewById(R.id.holoCircularProgressBar1)).getProgress(), 0.001f);
		assertEquals(0.88f, ((HoloCircularProgressBar) home.findViewById(R.id.holoCircularProgressBar_driver)).getProgress(), 0.001f);
		// With a car score of 85 the fourth star is red and the fifth gray.
		assertEquals(R.drawable.icon_redstar, picture((ImageView) home.findViewById(R.id.ratingBar4)));
		assertEquals(R.drawable.icon_graystar, picture((ImageView) home.findViewById(R.id.ratingBar5)));
		assertEquals(R.drawable.icon_bluestar, picture((ImageView) home.findViewById(R.id.driver_ratingBar5)));
		assertEquals(R.drawable.cxz_weather_sunny, picture((ImageView) home.findViewById(R.id.main_weather_icon)));
		assertEquals("适宜", shown(home, R.id.main_wash_car_text));

		// the phone is located in Shanghai: its weather, and it doesn't restrict plates
		CityGeocoder.city = "上海";
		// A fix with the current time; simulateLocation hands it to the listeners registered with
		// the shadow LocationManager, and the shadow geocoder then answers 上海 whatever the
		// coordinates.
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(31.23);
		fix.setLongitude(121.47);
		fix.setTime(System.currentTimeMillis());
		shadowOf((LocationManager) home.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
		// The weather changes from the sign-in city's "-5~6℃" to Shanghai's "4~10℃".
		waitUntil(() -> shown(home, R.id.main_weather_text).equals("4~10℃"));
		assertEquals("不限行", shown(home, R.id.main_highway_condition_text));
		assertEquals(R.drawable.cxz_weather_light_rain, picture((ImageView) home.findViewById(R.id.main_weather_icon)));

		// an unread chat message
		ContentValues chat = new ContentValues();
		// from_me 0 and read 0 make the row an incoming unread message for zhangsan, so the chat
		// badge should read 1.
		chat.put("user", "zhangsan");
		chat.put("from_me", 0);
		chat.put("read", 0);
		chat.put("jid", "lisi@x");
		chat.put("message", "你好");
		chat.put("date", System.currentTimeMillis());
		chat.put("pid", "p1");
		home.getContentResolver().insert(ChatProvider.CONTENT_URI, chat);
		waitUntil(() -> home.findViewById(R.id.main_im_message_count).isShown());
		assertEquals("1", shown(home, R.id.main_im_message_count));
	}

	@Test
	public void aCarChosenInTheActionBarBecomesTheDefaultWithItsScoresAndTheNewsAreRefreshed() throws Exception {
		// A second car for user 101 whose exam score 70 and behavior score 30 must replace the
		// default car's 85 and 88 once it is chosen.
		String id = backend.newId();
		backend.list("vehicles").put(new JSONObject().put("objId", id).put("userId", "101").put("lpno", "京B67890").put("idName", "家用车")
				.put("vspId", "1").put("designateDriverPhone", "4000000002")
				.put("lastExam", new JSONObject().put("examScore", "70").put("examResultType", "1")).put("behavior", new JSONObject().put("score", "30")));
		HomePageActivity home = signIn("zhangsan", "123456");
		waitUntil(() -> shown(home, R.id.main_car_score_driver).equals("88") && text(home).contains("冬季用车保养指南"));
		// Dropping news 301 from the banners in the backend lets the test see, through the title
		// that later disappears, that choosing a car reloads the news.
		backend.find("news", "infoId", "301").put("isBanner", "0");

		OFActionBar bar = (OFActionBar) home.findViewById(R.id.actionbar);
		// The click is sent to the title text's parent, and performClick returning true shows a
		// listener is attached there.
		View carTitle = (View) find(bar, v -> v instanceof TextView && "我的车 ▼".equals(((TextView) v).getText().toString())).getParent();
		assertTrue(carTitle.performClick());
		ListView cars = (ListView) find(bar.getFolderView(), v -> v instanceof ListView);
		// Two rows: the default car and the one added above.
		waitUntil(() -> cars.isShown() && cars.getCount() == 2);
		// The count is already 2, so no condition on it can tell when the reply lands; a fixed
		// half-second wait is used instead.
		long end = System.currentTimeMillis() + 500; // the car list that opening the folder asked for is back
		waitUntil(() -> System.currentTimeMillis() > end);
		// Row 1 is the car added above; getView builds a row view for the click to carry.
		cars.performItemClick(cars.getAdapter().getView(1, null, cars), 1, 1);
		waitUntil(() -> shown(home, R.id.main_car_score).equals("70") && shown(home, R.id.main_car_score_driver).equals("30"));
		assertTrue(text(home).contains("家用车 ▼"));
		assertFalse(cars.isShown());
		assertEquals(id, MyApplication.getDefaultCar().objId);
		// The stored default index matches the clicked position, 1.
		assertEquals(1, MyApplication.getPref().defalutPriIndex);
		waitUntil(() -> !text(home).contains("冬季用车保养指南"));
		assertTrue(text(home).contains("年底购车优惠活动"));
		// The driver shortcut now dials the new car's designateDriverPhone.
		click(home, R.id.main_menu_driver);
		assertEquals(Intent.ACTION_DIAL + " tel:4000000002", started(home));
	}

	@Test
	public void theShortcutsOpenTheirScreensOrDialTheSosPanelDialsAndBackTwiceExits() throws Exception {
		HomePageActivity home = signIn("zhangsan", "123456");
		waitUntil(() -> MyApplication.getDefaultCar() != null && text(home).contains("年底购车优惠活动"));
		ViewPager pager = (ViewPager) home.findViewById(R.id.zinfopager);
		pager.setCurrentItem(1);
		// Runs pending main-thread work so the pager lays out page 1 before it is searched.
		ShadowLooper.idleMainLooper();
		View news = find(pager, v -> v instanceof TextView && "年底购车优惠活动".equals(((TextView) v).getText().toString()));
		((ViewGroup) news.getParent()).findViewById(R.id.pagerimage).performClick();
		Intent detail = shadowOf(home).getNextStartedActivity();
		assertEquals(ActivityInfoDetailsActivity.class.getName(), detail.getComponent().getClassName());
		// Page 1 holds news 302, which opens with menu id 2.
		assertEquals("302", detail.getStringExtra("newsId"));
		assertEquals("2", detail.getStringExtra("menuId"));

		// Pairs of shortcut id and the activity class it must start, checked in turn by the loop
		// below.
		Object[][] shortcuts = { { R.id.main_menu_4s, ActivityInfoDetailsActivity.class }, { R.id.main_menu_position, CarFormeMapActivity.class },
				{ R.id.main_menu_chat, CarNetMainActivity.class }, { R.id.main_menu_box, BoxActivityGroup.class },
				{ R.id.main_menu_msg, MessageTypeActivity.class } };
		for (Object[] s : shortcuts) {
			click(home, (Integer) s[0]);
			assertEquals(((Class<?>) s[1]).getName(), started(home));
		}
		click(home, R.id.main_menu_driver);
		// The default car's driver phone, 4000000001.
		assertEquals(Intent.ACTION_DIAL + " tel:4000000001", started(home));
		barButton(home, R.drawable.icon_pk).performClick();
		assertEquals(ChoosePKUserActivity.class.getName(), started(home));

		// The SOS buttons stay hidden until the sliding panel is opened; the two-second idle lets
		// the panel finish opening.
		assertFalse(home.findViewById(R.id.cxz_sos_button_help).isShown());
		click(home, R.id.slidingPanel_handle);
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		assertTrue(home.findViewById(R.id.hideview).isShown());
		click(home, R.id.cxz_sos_button_help);
		// Both the help and the insurance buttons dial 95518.
		assertEquals(Intent.ACTION_DIAL + " tel:95518", started(home));
		click(home, R.id.cxz_sos_button_insurance);
		assertEquals(Intent.ACTION_DIAL + " tel:95518", started(home));

		// The first back press only warns with a toast; a second one right after finishes the
		// activity.
		home.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertEquals(home.getString(R.string.double_back_exit), ShadowToast.getTextOfLatestToast());
		assertFalse(home.isFinishing());
		home.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertTrue(home.isFinishing());
	}

	@Test
	public void aUserWithNoCarSeesTheWeatherOfHisCityAndTheNoCarWarnings() throws Exception {
		// lisi has no car, so the scores show "--" and the car actions below only show toasts.
		HomePageActivity home = signIn("lisi", "654321");
		waitUntil(() -> shown(home, R.id.main_weather_text).equals("4~10℃"));
		assertTrue(text(home).contains(home.getString(R.string.of_no_car)));
		assertEquals("--", shown(home, R.id.main_car_score));
		barButton(home, R.drawable.icon_pk).performClick();
		assertEquals(home.getString(R.string.no_car_warn), ShadowToast.getTextOfLatestToast());
		click(home, R.id.main_menu_position);
		assertEquals(home.getString(R.string.has_not_add_car), ShadowToast.getTextOfLatestToast());
		// Neither the PK button nor the position shortcut started anything.
		assertNull(shadowOf(home).getNextStartedActivity());
	}

	@Test
	public void settingsOpensTheUsersScreensAndSwitchesTheCarsMessageReminders() throws Exception {
		HomePageActivity home = signIn("zhangsan", "123456");
		waitUntil(() -> MyApplication.getDefaultCar() != null);
		barButton(home, R.drawable.icon_setting).performClick();
		SettingActivity setting = next(home, SettingActivity.class);
		// Pairs of settings entry id and the activity class it must start.
		Object[][] entries = { { R.id.setting_mycars, CarBindActivity.class }, { R.id.setting_granted, CarIngrantedListActivity.class },
				{ R.id.setting_driver, CardriverActivity.class }, { R.id.setting_about, AboutActivity.class } };
		for (Object[] e : entries) {
			click(setting, (Integer) e[0]);
			assertEquals(((Class<?>) e[1]).getName(), started(setting));
		}

		ViewGroup remind = (ViewGroup) setting.findViewById(R.id.setting_remind);
		// The reminder checkboxes load asynchronously; index 0 starts checked and index 2, the
		// peccancy reminder, unchecked.
		waitUntil(() -> remind.getChildCount() == 3);
		CheckBox peccancy = (CheckBox) remind.getChildAt(2);
		assertEquals("违章提醒", peccancy.getText().toString());
		assertFalse(peccancy.isChecked());
		assertTrue(((CheckBox) remind.getChildAt(0)).isChecked());
		peccancy.performClick();
		JSONObject car = backend.find("vehicles", "objId", "201");
		// Checking the box is saved to the backend: car 201's third msgRemind entry becomes "1".
		waitUntil(() -> "1".equals(car.optJSONArray("msgRemind").optJSONObject(2).optString("attributeValue")));

		// a car without the service has no reminders to switch
		car.put("existsContract", "0");
		// A fresh SettingActivity reloads car 201, now marked as having no contract, and shows the
		// no-contract text instead of the switches.
		SettingActivity again = launch(SettingActivity.class);
		waitUntil(() -> text(again).contains(again.getString(R.string.remind_no_contract)));
	}

	@Test
	public void aboutShowsTheIconTheVersionAndTheCopyright() {
		AboutActivity about = launch(AboutActivity.class);
		assertEquals(about.getString(R.string.about), title(about));
		TextView version = (TextView) about.findViewById(R.id.shelp_version);
		// The version line is the version label followed by 1.1.3, with the launcher icon as its
		// left compound drawable (index 0).
		assertEquals(about.getString(R.string.version) + "1.1.3", version.getText().toString());
		assertEquals(R.drawable.cxz_ic_launcher, shadowOf(version.getCompoundDrawables()[0]).getCreatedFromResId());
		assertEquals(about.getString(R.string.copyright_text), shown(about, R.id.shelp_copyright_text));
	}

	@Test
	public void theMessageAlarmNotifiesNewMessagesAndTheMessageScreensShowTheTypesAndPageThroughAType() throws Exception {
		// Times run 10:00 to 10:20; pushed marks them as already sent, so they raise no new
		// notification but still count as unread.
		for (int i = 0; i < 21; i++) // older system messages, already pushed
			backend.list("messages").put(new JSONObject().put("userId", "101").put("msgType", "0").put("msg", "系统通知" + i)
					.put("time", String.format("2026-12-01 10:%02d:00", i)).put("pushed", true));
		// the push service's registration id, which syncPushId hands on to the backend
		UserPrefenrence.getSharedPreferences(RuntimeEnvironment.getApplication()).edit().putString("pushId", "P0001").commit();
		HomePageActivity home = signIn("zhangsan", "123456");
		AlarmManager am = (AlarmManager) home.getSystemService(Context.ALARM_SERVICE);
		waitUntil(() -> shadowOf(am).peekNextScheduledAlarm() != null);
		// The shadow AlarmManager only records alarms, so the test runs MessageService itself with
		// the intent the alarm's PendingIntent would deliver.
		Robolectric.buildService(MessageService.class, shadowOf(shadowOf(am).peekNextScheduledAlarm().operation).getSavedIntent()).create()
				.startCommand(0, 1);
		NotificationManager nm = (NotificationManager) home.getSystemService(Context.NOTIFICATION_SERVICE);
		// Three notifications for the new messages; the badge reads 24 = 21 system + 2
		// car-condition + 1 maintenance.
		waitUntil(() -> shadowOf(nm).size() == 3 && home.findViewById(R.id.main_message_count).isShown());
		assertEquals("24", shown(home, R.id.main_message_count));

		// a tap on the maintenance notification opens its list
		for (Notification n : shadowOf(nm).getAllNotifications())
			if (n.tickerText.toString().contains("保养"))
				n.contentIntent.send();
		ShadowLooper.idleMainLooper();
		// The PendingIntent starts the list from the application context, so the intent is taken
		// from the application's shadow, not the home activity's.
		Intent toList = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(MessageListActivity.class.getName(), toList.getComponent().getClassName());
		// The controller is kept so a new intent can be delivered to this same activity at the
		// end.
		ActivityController<MessageListActivity> c = Robolectric.buildActivity(MessageListActivity.class, toList).setup();
		MessageListActivity maintain = c.get();
		assertEquals(maintain.getString(R.string.msgtype_maintain), title(maintain));
		waitUntil(() -> text(maintain).contains("建议近期保养"));

		// the home's message button: the types with their unread counts; the system messages come in pages of 20
		click(home, R.id.main_menu_msg);
		MessageTypeActivity types = next(home, MessageTypeActivity.class);
		// Maintenance now reads 0 unread because its list was opened; 21 + 2 + 0 of the earlier
		// 24.
		assertTrue(text(types), text(types).contains("系统消息\n未读 21 条\n车况提醒\n未读 2 条\n保养提醒\n未读 0 条"));
		ListView typeList = (ListView) types.findViewById(R.id.listview);
		typeList.performItemClick(typeList.getAdapter().getView(0, null, typeList), 0, 0);
		MessageListActivity system = next(types, MessageListActivity.class);
		ListView list = (ListView) system.findViewById(R.id.listView1);
		// The first page holds the 20 newest, 系统通知20 down to 系统通知1.
		waitUntil(() -> list.getAdapter().getCount() == 21); // and the footer, for the next page
		assertTrue(text(system).startsWith(system.getString(R.string.msgtype_system) + "\n系统通知20\n2026-12-01 10:20:00\n系统通知19"));
		// Selecting the last loaded row loads the next page, the single remaining message; with
		// nothing left the footer goes, leaving 21 rows with 系统通知0 last.
		list.setSelection(19);
		waitUntil(() -> list.getFooterViewsCount() == 0);
		assertEquals(21, list.getAdapter().getCount());
		assertEquals("系统通知0", ((MsgListPageBean.MsgItem) list.getAdapter().getItem(20)).msg);

		// a new intent for another type retitles the open list
		c.newIntent(new Intent(toList).putExtra("msgType", "0"));
		// msgType "0" delivered through onNewIntent retitles the open maintenance list as system
		// messages.
		assertEquals(maintain.getString(R.string.msgtype_system), title(maintain));
	}
}
