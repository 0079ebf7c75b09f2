/*
 * Checks the box menu, the 4S side menu and the tools they open: violation queries with their
 * results and map, repair companies and online insurance. The class runs on an h800dp screen so
 * that lists are laid out whole. Tests sign in, open the box from home and click rows by position
 * through the adapter. Asynchronous screens are awaited with waitUntil. The violation tests also
 * read the query record the backend saved. The retry test points the static MyApplication.pecc_url
 * at a refused port and restores it in finally, so later tests see the original URL.
 */
package com.tordalia.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.SupportMapFragment;
import com.amap.api.maps.model.Marker;
import com.ixmerio.xfinder4personal.picc.R;
import com.tordalia.app.ui.activity.ComplaintActivity;
import com.tordalia.app.ui.activity.MarketingActivity;
import com.tordalia.app.ui.activity.PeccPositionMapActivity;
import com.tordalia.app.ui.activity.PeccQueryActivity;
import com.tordalia.app.ui.activity.PeccResultsActivity;
import com.tordalia.app.ui.activity.RentCarActivity;
import com.tordalia.app.ui.activity.box.BoxActivityGroup;
import com.tordalia.app.ui.activity.box.InsureWebActivity;
import com.tordalia.app.ui.activity.box.OnlineInsureActivity;
import com.tordalia.app.ui.activity.box.RepairActivity;
import com.tordalia.app.ui.widget.OFActionBar;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.ServerSocket;

/** The box menu, the 4S side menu and the tools (violations, repair, insurance), from the app's start. A tall screen shows a whole list. */
@Config(qualifiers = "h800dp")
public class ToolTest extends AppTest {
	private static BoxActivityGroup openBox(String user, String password) {
		Activity home = signIn(user, password);
		click(home, R.id.main_menu_box);
		return next(home, BoxActivityGroup.class);
	}

	private static void tap(AdapterView<?> list, int position) {
		// The row's view comes from getView, so positions beyond the screen work too.
		// performItemClick returns false when the list has no click listener, which fails the
		// assert.
		assertTrue(list.performItemClick(list.getAdapter().getView(position, null, list), position, position));
	}

	private static void pickInDialog(int position) {
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(position);
	}

	@Test
	public void boxShowsTheToolsTheSignInAllowsAndThe4sMenuAndOpensAnItem() {
		// The first account sees the violation tool but not repair. The second sees both tools and
		// the 4S section, so the tools shown depend on the signed-in account.
		BoxActivityGroup box = openBox("lisi", "654321");
		assertTrue(text(box).contains("违章查询"));
		assertFalse(text(box).contains("维修救援"));

		box = openBox("zhangsan", "123456");
		assertTrue(text(box).contains("工具\n违章查询\n维修救援\n4S店\n品牌资讯\n4S活动\n"));
		tap((AdapterView<?>) box.findViewById(R.id.box_tools), 0);
		next(box, PeccQueryActivity.class);
		// Position 7 of the 4S list opens ComplaintActivity with the COMPLAINT extra set to 0.
		tap((AdapterView<?>) box.findViewById(R.id.box_store), 7);
		assertEquals("0", next(box, ComplaintActivity.class).getIntent().getStringExtra(ComplaintActivity.COMPLAINT));
	}

	@Test
	public void the4sSideMenuMovesBetween4sScreensAndTheSearchButtonSearches() {
		BoxActivityGroup box = openBox("zhangsan", "123456");
		tap((AdapterView<?>) box.findViewById(R.id.box_store), 1);
		MarketingActivity marketing = next(box, MarketingActivity.class);
		assertTrue(((OFActionBar) marketing.findViewById(R.id.actionbar)).getRightBtn().performClick());
		AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
		// The side menu offers eight entries, and item 5 opens RentCarActivity.
		assertEquals(8, menu.getListView().getCount());
		pickInDialog(5);
		next(marketing, RentCarActivity.class);

		click(marketing, R.id.search_rigth_btn);
		// The search button must open a new dialog, distinct from the side menu that was the
		// latest one, and it must be showing.
		assertTrue(ShadowDialog.getLatestDialog() != menu && ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void violationsAreAskedWithTheFieldsTheCityNeedsListedNewestFirstSavedAndShownOnTheMap() throws Exception {
		BoxActivityGroup box = openBox("zhangsan", "123456");
		// The query screen fills from the default car, so the car is awaited before the screen is
		// opened.
		waitUntil(() -> MyApplication.getDefaultCar() != null);
		tap((AdapterView<?>) box.findViewById(R.id.box_tools), 0);
		PeccQueryActivity query = next(box, PeccQueryActivity.class);
		waitUntil(() -> text(query).startsWith("违章查询\n北京\n京A12345\n"));
		click(query, R.id.btn_query);
		// The default city asks for an engine number. After the second city (item 1) is picked, a
		// VIN is asked as well.
		assertEquals("该城市需要发动机号", ShadowToast.getTextOfLatestToast());
		click(query, R.id.tv_pecc_city);
		pickInDialog(1);
		type(query, R.id.et_engine, "654321");
		click(query, R.id.btn_query);
		assertEquals("该城市需要车架号", ShadowToast.getTextOfLatestToast());
		type(query, R.id.et_vin, "2100001");
		click(query, R.id.btn_query);

		PeccResultsActivity results = next(query, PeccResultsActivity.class);
		// Both the list footer and the saved record are awaited, because the record may be stored
		// after the rows are shown.
		waitUntil(() -> text(results).contains("获取全部数据") && savedRecord() != null);
		assertEquals("京A12345", title(results));
		// Rows come newest first. Only the older row has a map link, and the newer one shows an
		// unknown ticket number.
		assertTrue(text(results), text(results).contains("2026-12-16 星期三 09:30:00\n单号：未知\n中关村大街\n违章停车\n"
				+ "2026-12-15 星期二 08:10:02\n地图\n单号：1101001234\n北二环德胜门桥\n超速行驶\n获取全部数据"));
		JSONObject saved = savedRecord();
		assertEquals("310100 654321 2100001", saved.get("cityId") + " " + saved.get("engineNumber") + " " + saved.get("vin"));

		// the car's place at that time (its track) on the map
		assertTrue(((ListView) results.findViewById(R.id.pecc_list)).getChildAt(1).findViewById(R.id.peccMap).performClick());
		PeccPositionMapActivity map = next(results, PeccPositionMapActivity.class);
		AMap aMap = ((SupportMapFragment) map.getSupportFragmentManager().findFragmentById(R.id.mapFragment)).getMap();
		waitUntil(() -> !aMap.getMapScreenMarkers().isEmpty());
		Marker car = aMap.getMapScreenMarkers().get(0);
		assertEquals("北二环德胜门桥 39.93 116.36", car.getTitle() + " " + car.getPosition().latitude + " " + car.getPosition().longitude);

		// the next query starts from the saved record
		tap((AdapterView<?>) box.findViewById(R.id.box_tools), 0);
		PeccQueryActivity again = next(box, PeccQueryActivity.class);
		// The next query screen is filled from the saved record: the city picked above, then the
		// engine number and the VIN.
		waitUntil(() -> text(again).startsWith("违章查询\n上海\n京A12345\n654321\n2100001\n查询\n"));
	}

	@Test
	public void aFailedViolationQueryOffersARetryThatListsTheRowsOnce() throws Exception {
		signIn("zhangsan", "123456");
		waitUntil(() -> MyApplication.getDefaultCar() != null);
		String url = MyApplication.pecc_url;
		int closed;
		// Binding port 0 yields a free port. Once the socket is closed, nothing listens there, so
		// requests to it are refused.
		try (ServerSocket s = new ServerSocket(0)) {
			closed = s.getLocalPort();
		}
		// Only the port inside pecc_url is swapped. The finally puts the URL back even if an
		// assertion fails.
		MyApplication.pecc_url = url.replace(":" + backend.port() + "/", ":" + closed + "/");
		try {
			Intent intent = new Intent().putExtra("brandId", "京A12345").putExtra("engineNo", "").putExtra("vinNo", "").putExtra("city", "110100");
			PeccResultsActivity results = launch(PeccResultsActivity.class, intent);
			waitUntil(() -> text(results).contains("网络连接失败网络连接错误\n重试\n"));
			MyApplication.pecc_url = url;
			assertTrue(tapText(results.getWindow().getDecorView(), "重试"));
			waitUntil(() -> text(results).contains("超速行驶\n获取全部数据\n"));
			// Splitting on the violation text gives one more part than there are occurrences, so 2
			// parts means 1 row. This shows the retry did not add the rows twice.
			assertEquals(1, text(results).split("超速行驶").length - 1);
		} finally {
			MyApplication.pecc_url = url;
		}
	}

	@Test
	public void repairListsTheCompaniesOfTheUsersCityAndOpensOnesPage() {
		BoxActivityGroup box = openBox("zhangsan", "123456");
		tap((AdapterView<?>) box.findViewById(R.id.box_tools), 1);
		RepairActivity repair = next(box, RepairActivity.class);
		// Only companies of the user's city are listed, so a company of another city must be
		// absent.
		waitUntil(() -> text(repair).startsWith("汽修汽配\n城东汽修厂\n城西汽配城\n"));
		assertFalse(text(repair).contains("浦东汽修厂"));
		assertWebPage(repair, 1, "https://repair.example.com/2");
	}

	@Test
	public void onlineInsuranceListsTheInsurersAndOpensOnesPage() {
		signIn("zhangsan", "123456");
		OnlineInsureActivity insure = launch(OnlineInsureActivity.class);
		waitUntil(() -> text(insure).startsWith("在线投保\n车险公司一\n车险公司二\n"));
		assertWebPage(insure, 0, "https://insure.example.com/1");
	}

	/** Taps the row and checks the web page that opens. */
	private static void assertWebPage(Activity list, int row, String url) {
		tap((AdapterView<?>) list.findViewById(R.id.listView1), row);
		InsureWebActivity web = next(list, InsureWebActivity.class);
		assertEquals("详情", title(web));
		assertEquals(url, shadowOf((WebView) web.findViewById(R.id.weblayout)).getLastLoadedUrl());
	}

	private static JSONObject savedRecord() {
		try {
			// Wrapping the backend's checked exception lets savedRecord be called inside
			// waitUntil's lambda.
			return backend.find("peccOperRecords", "vehicleId", "201");
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** Clicks the shown button with the text. */
	private static boolean tapText(View v, String label) {
		// A depth-first search that clicks the first shown Button whose text equals the label and
		// returns its performClick result. It returns false when no such button exists.
		if (v instanceof Button && v.isShown() && label.equals(((Button) v).getText().toString()))
			return v.performClick();
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++)
			if (tapText(((ViewGroup) v).getChildAt(i), label))
				return true;
		return false;
	}
}
