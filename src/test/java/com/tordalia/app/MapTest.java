/*
 * Exercises the car map and the screens it reaches after a real sign-in. These are the position
 * map with its markers, toggles and popup menu, vehicle details, the car switcher, track history
 * by day and time, a trip's map and share link, live condition, POI search with navigation, and
 * business history. Every test enters through carMap() or dec15(), which signs in as zhangsan and
 * opens the map from home, so each screen works on the backend data for car 201. The private
 * helpers read the map fragment's AMap, markers, adapter-built list rows, popups, dialogs and
 * started intents. Backend records are edited mid-test to change what the next request returns.
 */
package com.tordalia.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.SupportMapFragment;
import com.amap.api.maps.model.Marker;
import com.ixmerio.xfinder4personal.picc.R;
import com.tordalia.app.ui.activity.AddBusinessHisActivity;
import com.tordalia.app.ui.activity.BusinessHistoryListActivity;
import com.tordalia.app.ui.activity.CarFormeMapActivity;
import com.tordalia.app.ui.activity.CarHistoryListActivity;
import com.tordalia.app.ui.activity.MyVehicleDetailActivity;
import com.tordalia.app.ui.activity.OilConsumeActivity;
import com.tordalia.app.ui.activity.PoiSearchListActivity;
import com.tordalia.app.ui.activity.PoiSearchMapActivity;
import com.tordalia.app.ui.activity.PoiSearchResultMapActivity;
import com.tordalia.app.ui.activity.RealConditionAcitivity;
import com.tordalia.app.ui.activity.RealConditionDetailActivity;
import com.tordalia.app.ui.activity.RoadRecodeMapActivity;
import com.tordalia.app.ui.widget.MyEditText;
import com.tordalia.app.ui.widget.OFActionBar;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

/** Maps and trips, from the app's start: the car's position, track history, a trip, condition, POI search, business history. */
public class MapTest extends AppTest {
	@Test
	public void theCarMapShowsAndRefreshesTheDefaultCarAndItsTogglesAndMenu() throws Exception {
		// The controller is kept, not just the activity, so the test can pause and resume the
		// screen later.
		ActivityController<CarFormeMapActivity> c = carMap();
		CarFormeMapActivity map = c.get();
		// The info window joins the car name, online status, speed and last fix time with
		// newlines. It comes from the server, so it is polled for.
		waitShows(map, "我的车\n在线\n0km/h\n2026-12-15 18:40:00");
		assertEquals(39.9087, marker(map, "201").getPosition().latitude, 1e-6);

		// my position, traffic
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		// locate supplies a position fix, and btn_positionme centres on it. Both the my-location
		// latitude and the camera target must read 39.95.
		locate(39.95, 116.35);
		click(map, R.id.btn_positionme);
		// Two seconds of main-looper time let the queued location and camera updates run before
		// they are read.
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		assertEquals(39.95, aMap(map).getMyLocation().getLatitude(), 1e-6);
		assertEquals(39.95, aMap(map).getCameraPosition().target.latitude, 1e-6);
		click(map, R.id.btn_real);
		assertTrue(aMap(map).isTrafficEnabled());

		// the car moved: back on the screen, its marker goes there
		backend.db.getJSONObject("tracks").getJSONArray("201").put(new JSONArray("['2026-12-16 09:00:00', 39.9200, 116.4000, 30, 0]"));
		// After a point is appended to car 201's track in the backend, pause and resume make the
		// screen ask again. The speed becomes 30km/h, and once the looper has run the marker sits
		// at 39.92.
		c.pause().resume();
		waitShows(map, "30km/h");
		ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
		assertEquals(39.92, marker(map, "201").getPosition().latitude, 1e-6);

		// public with a station, hidden
		map.findViewById(R.id.toogle_publiccar).performClick();
		((MyEditText) ShadowDialog.getLatestDialog().findViewById(R.id.et_publicinfo)).setText("东单站");
		// The public toggle asks for a station name in a dialog. Confirming it stores ispublic 1
		// and the name, which are read back from the backend vehicle once carPublicStatus shows.
		ShadowDialog.getLatestDialog().findViewById(R.id.alert_dialog_OkBtn).performClick();
		JSONObject v = backend.find("vehicles", "objId", "201");
		waitUntil(() -> map.findViewById(R.id.carPublicStatus).isShown());
		assertEquals(1, v.getInt("ispublic"));
		assertEquals("东单站", v.getString("stationName"));
		// The hide toggle has no dialog; it sets invisibleStatus to 1 and shows carHideStatus.
		map.findViewById(R.id.toogle_hidelocation).performClick();
		waitUntil(() -> map.findViewById(R.id.carHideStatus).isShown());
		assertEquals(1, v.getInt("invisibleStatus"));

		// the menu
		click(map, R.id.btn_navigation);
		assertEquals(PoiSearchMapActivity.class.getName(), started(map).getComponent().getClassName());
		click(map, R.id.btn_carhistory);
		assertEquals(CarHistoryListActivity.class.getName(), started(map).getComponent().getClassName());
		// items and screens are parallel arrays, so popup item i must start screens[i]. Both must
		// keep the same length and order.
		int[] items = { R.id.fuelcount, R.id.carcondition, R.id.carhistory, R.id.carfiles };
		Class<?>[] screens = { OilConsumeActivity.class, RealConditionAcitivity.class, BusinessHistoryListActivity.class, MyVehicleDetailActivity.class };
		for (int i = 0; i < items.length; i++) {
			menu(map, items[i]);
			assertEquals(screens[i].getName(), started(map).getComponent().getClassName());
			rightButton(map).performClick();
		}
	}

	@Test
	public void vehicleDetailsNameTheTransmissionAndFuelAndEditThemFromTheAppsLists() throws Exception {
		CarFormeMapActivity map = carMap().get();
		menu(map, R.id.carfiles);
		MyVehicleDetailActivity d = next(map, MyVehicleDetailActivity.class);
		// Once loaded, the detail list has 19 rows. Rows 7 and 8 hold transmission and fuel, each
		// as its label followed by its value.
		waitUntil(() -> rows(d) == 19);
		assertEquals("变速箱\n自动\n燃料类型\n93号汽油\n", texts(row(d, 7)) + texts(row(d, 8)));
		((ListView) d.findViewById(R.id.listview)).performItemClick(null, 8, 8);
		// Clicking row 8 opens a choice list. Picking position 3 changes both the row and the
		// backend's basicProperty.fuelType to 97.
		ListView fuels = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.open_list_listview);
		fuels.performItemClick(fuels.getAdapter().getView(3, null, fuels), 3, 3);
		waitUntil(() -> texts(row(d, 8)).equals("燃料类型\n97号汽油\n"));
		assertEquals("97", backend.find("vehicles", "objId", "201").getJSONObject("basicProperty").getString("fuelType"));
	}

	@Test
	public void anotherCarFromTheSwitcherWithoutAContractGetsNoMarkerAndNoSpeed() throws Exception {
		// A second bound car with existsContract '0' is added to the backend before the map opens,
		// so the switcher lists it.
		backend.list("vehicles").put(new JSONObject("{objId:'7001',userId:'101',lpno:'京B67890',isbind:'1',existsContract:'0',latitude:39.93,longitude:116.41,onlineStatus:0}"));
		CarFormeMapActivity map = carMap().get();
		waitShows(map, "0km/h");
		((View) find(map.getWindow().getDecorView(), "我的车 \u25BC").getParent()).performClick();
		// The switcher opens when the parent of its title text is clicked. 100 ms of looper time
		// let its list show before the plate is searched for.
		ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
		ListView cars = (ListView) find(map.getWindow().getDecorView(), "京B67890").getParent();
		// The list's child 1 is the added car. After it is picked it becomes the default car, and
		// the map draws no marker for it.
		cars.performItemClick(cars.getChildAt(1), 1, 1);
		waitShows(map, "京B67890\n离线\n0.0km/h");
		assertTrue(aMap(map).getMapScreenMarkers().isEmpty());
		assertEquals("7001", MyApplication.getDefaultCar().objId);
	}

	@Test
	public void trackHistoryListsADaysTripsByDayAndTimeHidesOneAndOpensThemOnTheMap() throws Exception {
		CarHistoryListActivity h = dec15();
		// dec15() leaves the list on 2026-12-15 with two trips. The header shows their totals:
		// 1.8L, 22.1km, 8.0L/100km and 12.7元.
		waitShows(h, "1.8L\n22.1km\n8.0L/100km\n12.7元\n");
		// A row reads, in order: the swipe delete label, start time and place, end time and place,
		// distance and stay time.
		assertEquals("删除\n08:00\n北京市东城区东长安街1号\n08:25\n海淀区中关村大街27号\n11.3Km\n停留：9小时35分钟\n", texts(row(h, 0)));
		// preMonth moves the shown date back one day, to 2026-12-14, which has no trips. nextMonth
		// returns to the 15th and its two rows.
		click(h, R.id.preMonth);
		waitUntil(() -> text(h).contains("2026-12-14\n") && text(h).contains("该时段没有行程"));
		click(h, R.id.nextMonth);
		waitUntil(() -> rows(h) == 2);

		// 12:00 to 23:59 keeps the evening trip; an end before the start is refused
		click(h, R.id.txt_timestart);
		// setTime confirms the time picker that the click opened. With a 12:00 start, only the
		// 18:00 trip remains.
		setTime(12, 0);
		waitUntil(() -> rows(h) == 1);
		assertTrue(texts(row(h, 0)).startsWith("删除\n18:00\n"));
		click(h, R.id.txt_timeend);
		setTime(11, 0);
		assertEquals(h.getString(R.string.time_out), ShadowToast.getTextOfLatestToast());

		// swipe-delete hides the trip; back to the whole day, one is left and opens on the map
		row(h, 0).findViewById(R.id.delete).performClick();
		// After confirming, hiddenSegments holds an id made of the car objId, an underscore and
		// the trip start as yyyyMMddHHmmss. For example, car 201 and 2026-12-15 18:00:00 give
		// 201_20261215180000.
		ShadowDialog.getLatestDialog().findViewById(R.id.alert_dialog_OkBtn).performClick();
		waitUntil(() -> rows(h) == 0);
		assertEquals("201_20261215180000", backend.list("hiddenSegments").getString(0));
		// btn_reset returns to the whole day, but the hidden evening trip stays out, so one row is
		// left.
		click(h, R.id.btn_reset);
		waitUntil(() -> rows(h) == 1);
		// The row's front view opens its trip as one polyline of 7 points.
		row(h, 0).findViewById(R.id.front).performClick();
		RoadRecodeMapActivity trip = next(h, RoadRecodeMapActivity.class);
		assertEquals(1, aMap(trip).getPolylines().size());
		assertEquals(7, aMap(trip).getPolylines().get(0).getPoints().size());
		// The whole-day track also draws a single polyline, because the day's other trip is
		// hidden.
		h.findViewById(R.id.ll_alldaytrack).performClick();
		assertEquals(1, aMap(next(h, RoadRecodeMapActivity.class)).getPolylines().size());
	}

	@Test
	public void aTripOnTheMapShowsItsPathSummaryAndHarshEventsAndSharesItsLink() throws Exception {
		CarHistoryListActivity h = dec15();
		h.findViewById(R.id.ll_alldaytrack).performClick();
		RoadRecodeMapActivity trip = next(h, RoadRecodeMapActivity.class);
		// With no trip hidden, the whole day draws two polylines. The start marker is at longitude
		// 116.3975 and the end marker at latitude 39.9087.
		assertEquals(2, aMap(trip).getPolylines().size());
		assertEquals(116.3975, marker(trip, "start").getPosition().longitude, 1e-6);
		assertEquals(39.9087, marker(trip, "end").getPosition().latitude, 1e-6);
		// Six markers are the start and end plus one for each of the four harsh-event kinds, each
		// counted once in the summary.
		waitUntil(() -> aMap(trip).getMapScreenMarkers().size() == 6);
		waitShows(trip, "22.1km\n里程\n1小时5分钟\n时长\n20.4km/h\n平均速度\n1.8L\n油耗\n8.0L/100km\n平均油耗\n12.7元\n参考油耗\n1\n急加速次数\n1\n急减速次数\n1\n急刹车次数\n1\n急转弯次数\n");
		// hurryBtn turns the event markers off; this is checked on sosusercar0.
		click(trip, R.id.hurryBtn);
		assertFalse(marker(trip, "sosusercar0").isVisible());

		rightButton(trip).performClick();
		// Sharing starts a chooser whose EXTRA_INTENT carries the message. That message must end
		// with the local backend's share/track URL and a numeric id.
		String link = ((Intent) started(trip).getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
		assertTrue(link, link.matches(".*详情点击http://127\\.0\\.0\\.1:\\d+/share/track\\?id=\\d+"));
		// The stored share spans the whole day, from the 08:00 start of the first trip to 18:40.
		JSONObject shared = backend.list("trackShares").getJSONObject(0);
		assertEquals("2026-12-15 08:00:00", shared.getString("startTime"));
		assertEquals("2026-12-15 18:40:00", shared.getString("endTime"));
	}

	@Test
	public void realTimeConditionShowsTheCarsLiveValuesAndTheDetectionTable() throws Exception {
		CarFormeMapActivity map = carMap().get();
		menu(map, R.id.carcondition);
		RealConditionAcitivity cond = next(map, RealConditionAcitivity.class);
		waitShows(cond, "12580km\n行驶里程\n7.6L/100km\n平均油耗\n1006L\n累计油耗\n车速\n发动机转速\n800rpm\n电瓶电压\n12.6V\n冷却液温度\n88℃");
		rightButton(cond).performClick();
		RealConditionDetailActivity detail = next(cond, RealConditionDetailActivity.class);
		// The right button opens the detail table, which lists 6 rows under a header of item,
		// value and note.
		waitUntil(() -> ((ListView) detail.findViewById(R.id.listview)).getCount() == 6);
		waitShows(detail, "检测项目\n检测值\n说明\n发动机转速\n800rpm\n");

		// readings that the reply leaves out show as unknown
		JSONObject c = backend.db.getJSONObject("conditions").getJSONObject("201");
		// With these three readings dropped from the stored condition, a newly opened screen shows
		// -- for each of them.
		c.remove("rotateSpeed");
		c.remove("storageBatteryVoltage");
		c.remove("coolLiquidTemp");
		// menu starts a new RealConditionAcitivity, which requests the condition again.
		menu(map, R.id.carcondition);
		waitShows(next(map, RealConditionAcitivity.class), "1006L\n累计油耗\n车速\n发动机转速\n--\n电瓶电压\n--\n冷却液温度\n--");
	}

	@Test
	public void poiSearchListsThePlacesAroundMeShowsOneOnTheMapAndNavigates() throws Exception {
		CarFormeMapActivity map = carMap().get();
		map.findViewById(R.id.btn_navigation).performClick();
		PoiSearchMapActivity picker = next(map, PoiSearchMapActivity.class);
		find(picker.getWindow().getDecorView(), picker.getString(R.string.shop4S)).performClick();
		// Before any position fix, choosing the 4S category only shows the nolocation toast. After
		// locate, the same choice opens the list.
		assertEquals(picker.getString(R.string.nolocation), ShadowToast.getTextOfLatestToast());
		locate(39.9087, 116.3975);
		find(picker.getWindow().getDecorView(), picker.getString(R.string.shop4S)).performClick();
		PoiSearchListActivity list = next(picker, PoiSearchListActivity.class);
		// Each row runs index, name, distance and category, then address and phone. Distances are
		// measured from the located point at 39.9087, 116.3975.
		assertTrue(texts(row(list, 0)), texts(row(list, 0)).startsWith("1\n北京一店\n1.3公里\n4S店\n"));
		assertTrue(texts(row(list, 1)), texts(row(list, 1)).contains("北京二店\n10.9公里\n4S店\n地址：北京市海淀区中关村大街1号\n电话：010-88880003\n"));
		waitShows(list, "第1页/共1页");

		// the list's map shows both
		rightButton(list).performClick();
		PoiSearchMapActivity all = next(list, PoiSearchMapActivity.class);
		assertEquals(2, aMap(all).getMapScreenMarkers().size());

		// The row's map button opens just that place, whose marker is titled 602.
		row(list, 1).findViewById(R.id.poi_mapbtn).performClick();
		PoiSearchResultMapActivity one = next(list, PoiSearchResultMapActivity.class);
		assertEquals(39.98, marker(one, "602").getPosition().latitude, 1e-6);
		waitShows(one, "北京二店\n北京市海淀区中关村大街1号\n010-88880003\n");
		// The user's position is fixed after btn_positionme. Then the right button's confirm
		// dialog starts an intent for a navigation app package, with the place's latitude as the
		// destination.
		click(one, R.id.btn_positionme);
		locate(39.9087, 116.3975);
		rightButton(one).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.alert_dialog_OkBtn).performClick();
		Intent navi = started(one);
		assertEquals("com.baidu.BaiduMap", navi.getPackage());
		assertTrue(navi.getDataString(), navi.getDataString().contains("destination=latlng:39.98"));
	}

	@Test
	public void businessHistoryListsTheCarsRecordsAndAnAddedOneRefreshesIt() throws Exception {
		CarFormeMapActivity map = carMap().get();
		menu(map, R.id.carhistory);
		BusinessHistoryListActivity list = next(map, BusinessHistoryListActivity.class);
		waitShows(list, "首次保养\n2026-11-20  保养");
		// The right button's intent is taken and launched by hand, so the add screen's result can
		// later be handed back to this list.
		rightButton(list).performClick();
		Intent toAdd = shadowOf(list).getNextStartedActivity();
		AddBusinessHisActivity add = launch(AddBusinessHisActivity.class, toAdd);
		click(add, R.id.btn_selecttime);
		// Month 11 means December, because DatePickerDialog counts months from 0; the backend
		// stores 2026-12-01.
		pickDate(2026, 11, 1);
		click(add, R.id.btn_selectcategory);
		ListView types = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.open_list_listview);
		// Category position 1 is stored as type "2" and shown as 维修 in the list.
		types.performItemClick(types.getAdapter().getView(1, null, types), 1, 1);
		type(add, R.id.et_caption, "更换刹车片");
		type(add, R.id.et_cost, "420");
		click(add, R.id.btn_save);
		waitUntil(add::isFinishing);
		// The two activities were launched separately, so the 1000 result is passed to the list
		// with receiveResult. The list then reloads and shows the new record.
		assertEquals(1000, shadowOf(add).getResultCode());
		JSONObject rec = backend.filter("businessHis", r -> r.optString("topic").equals("更换刹车片")).getJSONObject(0);
		assertEquals("2026-12-01", rec.getString("handleDate"));
		assertEquals("2", rec.getString("type"));
		shadowOf(list).receiveResult(toAdd, 1000, null);
		waitShows(list, "更换刹车片\n2026-12-01  维修");
	}

	// ---- helpers ----

	private ActivityController<CarFormeMapActivity> carMap() {
		// Fine and coarse location are granted before sign-in and before the map activity exists.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
		Activity home = signIn("zhangsan", "123456");
		click(home, R.id.main_menu_position);
		Intent i = started(home);
		assertEquals(CarFormeMapActivity.class.getName(), i.getComponent().getClassName());
		// setup() takes the map through create, start, resume and visible. Callers get the
		// controller so they can drive later lifecycle steps.
		return Robolectric.buildActivity(CarFormeMapActivity.class, i).setup();
	}

	/** Track history from the car map: today has no trip; 2026-12-15, picked, has two. */
	private CarHistoryListActivity dec15() {
		CarFormeMapActivity map = carMap().get();
		click(map, R.id.btn_carhistory);
		CarHistoryListActivity h = next(map, CarHistoryListActivity.class);
		// Today has no trips, so the empty text shows before the date changes. curMonth opens the
		// date picker, and 11 means December.
		waitShows(h, "该时段没有行程");
		click(h, R.id.curMonth);
		pickDate(2026, 11, 15);
		waitUntil(() -> rows(h) == 2);
		return h;
	}

	private static void pickDate(int y, int m, int d) {
		// The latest dialog must be a DatePickerDialog, or the cast fails. The new date only takes
		// effect when the positive button is clicked.
		DatePickerDialog p = (DatePickerDialog) ShadowDialog.getLatestDialog();
		p.updateDate(y, m, d);
		p.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}

	private static void menu(Activity map, int item) {
		// The right button opens a popup, and the item is looked up in the application's latest
		// popup window. So this works only right after that click.
		rightButton(map).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(item).performClick();
	}

	private static void setTime(int h, int m) {
		// Same pattern as pickDate: the latest dialog must be a TimePickerDialog, and the time is
		// applied only by its positive button.
		TimePickerDialog d = (TimePickerDialog) ShadowDialog.getLatestDialog();
		d.updateTime(h, m);
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}

	private static int rows(Activity a) {
		ListView l = (ListView) a.findViewById(R.id.listview);
		// The adapter count includes footer views, which are subtracted; for example, a count of 3
		// with one footer gives 2 rows. A list with no adapter yet counts as 0.
		return l.getAdapter() == null ? 0 : l.getAdapter().getCount() - l.getFooterViewsCount();
	}

	/** The row at this position, as the list's adapter makes it. */
	private static View row(Activity a, int position) {
		// PoiSearchListActivity keeps its list under poi_list; every other screen uses listview.
		ListView l = (ListView) a.findViewById(a instanceof PoiSearchListActivity ? R.id.poi_list : R.id.listview);
		// The row is built fresh by the adapter rather than taken from the screen, so it does not
		// depend on scrolling. measure(0, 0) measures it with unspecified size, since it is never
		// attached.
		View v = l.getAdapter().getView(position, null, l);
		v.measure(0, 0);
		return v;
	}

	private static void waitShows(Activity a, String s) {
		try {
			// On timeout, the error is rethrown carrying the screen's whole text, with the
			// original as cause, so a failure shows what was actually displayed.
			waitUntil(() -> text(a).contains(s));
		} catch (AssertionError e) {
			throw new AssertionError(text(a), e);
		}
	}

	private static AMap aMap(Activity a) {
		// Works only for a FragmentActivity that holds a SupportMapFragment under mapFragment; any
		// other screen fails a cast.
		return ((SupportMapFragment) ((FragmentActivity) a).getSupportFragmentManager().findFragmentById(R.id.mapFragment)).getMap();
	}

	private static Marker marker(Activity a, String title) {
		// Only markers currently on the map screen are searched, and the first with this title is
		// returned. If none matches, the test fails.
		for (Marker m : aMap(a).getMapScreenMarkers())
			if (title.equals(m.getTitle()))
				return m;
		throw new AssertionError("no marker " + title);
	}

	/** The intent of the screen that the activity starts. */
	private static Intent started(Activity a) {
		// A one-element array lets the lambda store the intent, because captured locals must be
		// effectively final. getNextStartedActivity also removes what it returns, so each call
		// yields the next intent.
		Intent[] i = new Intent[1];
		waitUntil(() -> (i[0] = shadowOf(a).getNextStartedActivity()) != null);
		return i[0];
	}

	private static View rightButton(Activity a) {
		return ((OFActionBar) a.findViewById(R.id.actionbar)).getRightBtn();
	}

	/** The shown TextView with this text. */
	private static View find(View v, String text) {
		// Searches depth-first, and an invisible view hides its whole subtree. It returns the
		// first TextView whose text equals the string exactly, or null.
		if (v.getVisibility() != View.VISIBLE)
			return null;
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString()))
			return v;
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View f = find(((ViewGroup) v).getChildAt(i), text);
				if (f != null)
					return f;
			}
		return null;
	}
}
