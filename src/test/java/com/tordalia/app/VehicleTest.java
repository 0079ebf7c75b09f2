/*
 * Tests the vehicle screens. They cover adding a car through the brand, model and style pickers,
 * and binding and unbinding a device. They also cover deleting a car and the paged lists of own
 * and granted vehicles. Designated drivers and the details editor are tested too. Each test seeds
 * or edits the backend's collections, signs in, launches a screen and awaits asynchronous loads
 * with waitUntil, then checks the rendered text and the records the backend holds. The helpers
 * find and click list rows by their text through the adapters, and read all text of a view tree.
 * pick and confirm act on the latest dialog, then idle the main looper so its listeners run before
 * the next step.
 */
package com.tordalia.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.SupportMapFragment;
import com.amap.api.maps.model.Marker;
import com.google.zxing.client.android.CaptureActivity;
import com.ixmerio.xfinder4personal.picc.R;
import com.tordalia.app.ui.activity.AppHelpActivity;
import com.tordalia.app.ui.activity.CarAddActivity;
import com.tordalia.app.ui.activity.CarBindActivity;
import com.tordalia.app.ui.activity.CarIngrantedListActivity;
import com.tordalia.app.ui.activity.CarSetHasActivity;
import com.tordalia.app.ui.activity.CarSetNoActivity;
import com.tordalia.app.ui.activity.CardriverActivity;
import com.tordalia.app.ui.activity.HomePageActivity;
import com.tordalia.app.ui.activity.MyVehicleDetailActivity;
import com.tordalia.app.ui.activity.SingleCarMapActivity;
import com.tordalia.app.ui.widget.MyEditText;
import com.tordalia.app.ui.widget.MyFootView;
import com.tordalia.app.ui.widget.OFActionBar;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import backend.Backend;

/** My vehicles: add, list, bind and unbind, delete, granted to me, designated drivers, details. */
public class VehicleTest extends AppTest {
	/** Picks the row with this text in the list dialog that is shown (once it has loaded). */
	private static void pick(String row) {
		// The one-element arrays let the waitUntil lambda pass the found list and row back out,
		// because captured locals must be effectively final.
		ListView[] list = new ListView[1];
		int[] at = { -1 };
		waitUntil(() -> {
			Dialog d = ShadowDialog.getLatestDialog();
			// A missing or dismissed dialog counts as not loaded, so a stale dialog left by the
			// previous pick is never searched.
			list[0] = d == null || !d.isShowing() ? null : (ListView) d.findViewById(R.id.open_list_listview);
			// Each row is rendered with getView and matched on the exact text of its
			// open_list_item_text view. The assignment inside the return stores the position, and
			// the result is true because i is never negative.
			for (int i = 0; list[0] != null && i < list[0].getCount(); i++)
				if (row.equals(((TextView) list[0].getAdapter().getView(i, null, list[0]).findViewById(R.id.open_list_item_text)).getText().toString()))
					return (at[0] = i) >= 0;
			return false;
		});
		// The view argument is null, so the dialog's item listener has to work from the position
		// alone.
		list[0].performItemClick(null, at[0], at[0]);
		ShadowLooper.idleMainLooper();
	}

	/** A field of a row of the backend's catalogue (brands, products, styles). */
	private static String name(String coll, String key, String value, String field) throws Exception {
		// Labels are read from the backend's catalogue, so the picks follow its data. find returns
		// null for a missing row, and getString would then throw.
		return backend.find(coll, key, value).getString(field);
	}

	/** Clicks the OK button of the dialog that is shown. */
	private static void confirm() {
		assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.alert_dialog_OkBtn).performClick());
		ShadowLooper.idleMainLooper();
	}

	/** The position of the list's row that shows this text, or -1. */
	private static int row(Activity a, int listId, String text) {
		// Every adapter item is rendered with getView, so rows off the screen are found too.
		// Matching uses contains, so text that is part of a longer row text also matches, and the
		// first such row wins.
		ListView list = (ListView) a.findViewById(listId);
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			if (text(list.getAdapter().getView(i, null, list)).contains(text))
				return i;
		return -1;
	}

	private static void clickRow(Activity a, int listId, String text) {
		ListView list = (ListView) a.findViewById(listId);
		// The test waits until the row exists, then looks its position up again, because the
		// lambda can only return a boolean.
		waitUntil(() -> row(a, listId, text) >= 0);
		int at = row(a, listId, text);
		list.performItemClick(list.getAdapter().getView(at, null, list), at, at);
		ShadowLooper.idleMainLooper();
	}

	private static String text(View v) {
		// Joins the text of each TextView in the tree in depth-first child order, each followed by
		// a newline. A TextView that is also a ViewGroup gives its own text before its children's.
		StringBuilder sb = new StringBuilder(v instanceof TextView ? ((TextView) v).getText() + "\n" : "");
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++)
			sb.append(text(((ViewGroup) v).getChildAt(i)));
		return sb.toString();
	}

	@Test
	public void addAVehicleFromTheEmptyListPickingBrandModelAndStyleAfterTheChecks() throws Exception {
		HomePageActivity home = signIn("lisi", "654321");
		CarBindActivity list = launch(CarBindActivity.class);
		OFActionBar bar = (OFActionBar) list.findViewById(R.id.actionbar);
		// The add label shows in the action bar once this account's list has loaded with no
		// vehicle, so it is awaited before the click.
		waitUntil(() -> list.getString(R.string.addvehicle_title).equals(((TextView) bar.getRightBtn()).getText().toString()));
		assertTrue(bar.getRightBtn().performClick());
		CarAddActivity add = next(list, CarAddActivity.class);

		click(add, R.id.btn_add);
		// The checks run in order: first the plate, then the brand. The model picker refuses to
		// open until a brand is picked.
		assertEquals("车牌号不能为空!", ShadowToast.getTextOfLatestToast());
		type(add, R.id.et_lpno, "沪C11111");
		type(add, R.id.et_idName, "小白");
		click(add, R.id.btn_add);
		assertEquals(add.getString(R.string.selectCarBrand), ShadowToast.getTextOfLatestToast());
		click(add, R.id.et_model);
		assertEquals(add.getString(R.string.selectBrand), ShadowToast.getTextOfLatestToast());

		click(add, R.id.tv_brand);
		pick(name("brands", "id", "1", "name"));
		click(add, R.id.et_model);
		pick(name("products", "id", "1001", "name"));
		click(add, R.id.et_styleId);
		pick(name("styles", "styleId", "10001", "styleName"));
		// Picking a style fills in the displacement and the transmission from that style.
		assertEquals("1.6L", ((EditText) add.findViewById(R.id.et_displacement)).getText().toString());
		assertEquals(add.getString(R.string.AT), ((EditText) add.findViewById(R.id.et_transmission)).getText().toString());
		click(add, R.id.fueltype);
		pick(add.getString(R.string.nineThreeOil));

		// A 16-character VIN fails the length check. The next one has 17 characters but contains a
		// hyphen and fails the character check. The assert below confirms neither reached the
		// backend.
		type(add, R.id.et_vin, "LSVAB2183E210000");
		click(add, R.id.btn_add);
		assertEquals(add.getString(R.string.vin_length_error), ShadowToast.getTextOfLatestToast());
		type(add, R.id.et_vin, "LSVAB2183E21000-3");
		click(add, R.id.btn_add);
		assertEquals(add.getString(R.string.vinerror), ShadowToast.getTextOfLatestToast());
		assertEquals(null, backend.find("vehicles", "lpno", "沪C11111"));

		click(add, R.id.explain);
		AppHelpActivity help = next(add, AppHelpActivity.class);
		assertEquals(help.getString(R.string.scr_help_addcar_title), title(help));

		type(add, R.id.et_vin, "LSVAB2183E2100003");
		click(add, R.id.btn_add);
		waitUntil(add::isFinishing);
		JSONObject car = backend.find("vehicles", "lpno", "沪C11111");
		// Backend.pick keeps only these keys in this order, so the string comparison ignores other
		// fields. The screen showed 1.6L and automatic, but the backend gets displacement 1.6 and
		// transmissionType 0.
		assertEquals("{\"brandId\":\"1\",\"productId\":\"1001\",\"styleId\":\"10001\",\"displacement\":\"1.6\",\"transmissionType\":\"0\",\"fuelType\":\"93\","
				+ "\"vin\":\"LSVAB2183E2100003\",\"idName\":\"小白\",\"userId\":\"102\",\"existsContract\":\"1\"}",
				Backend.pick(car, "brandId", "productId", "styleId", "displacement", "transmissionType", "fuelType", "vin", "idName", "userId", "existsContract")
						.toString());
		waitUntil(() -> text(list).contains("沪C11111"));
		assertTrue(text(list).contains(list.getString(R.string.car_list_unbind)));
		assertEquals("", ((TextView) bar.getRightBtn()).getText().toString());

		// five seconds later the home hears of the new car and shows it
		ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
		waitUntil(() -> text(home).contains("小白"));
	}

	@Test
	public void aNewBrandDropsTheStyleAndTheDisplacementIsPickedOrTypedWithItsUnit() throws Exception {
		// Blanking product 2001's displacementList makes that model offer only the
		// custom-displacement entry later on.
		backend.find("products", "id", "2001").put("displacementList", "");
		signIn("lisi", "654321");
		CarAddActivity add = launch(CarAddActivity.class);
		type(add, R.id.et_lpno, "沪C22222");
		click(add, R.id.tv_brand);
		pick(name("brands", "id", "1", "name"));
		click(add, R.id.et_model);
		pick(name("products", "id", "1001", "name"));
		click(add, R.id.et_styleId);
		pick(name("styles", "styleId", "10002", "styleName"));

		// another model of the brand: its displacements to pick from
		click(add, R.id.et_model);
		pick(name("products", "id", "1101", "name"));
		click(add, R.id.et_displacement);
		pick("1.4T");
		assertEquals("1.4T", ((EditText) add.findViewById(R.id.et_displacement)).getText().toString());

		// another brand whose model has no displacements: typed, with the turbo unit
		click(add, R.id.tv_brand);
		pick(name("brands", "id", "2", "name"));
		click(add, R.id.et_model);
		pick(name("products", "id", "2001", "name"));
		click(add, R.id.et_displacement);
		pick("自定义排量");
		Dialog typed = ShadowDialog.getLatestDialog();
		((MyEditText) typed.findViewById(R.id.et_input)).setText("1.8");
		((CheckBox) typed.findViewById(R.id.unit)).setChecked(true);
		// With the unit box checked, the typed 1.8 gets a T appended and becomes 1.8T.
		assertTrue(typed.findViewById(R.id.alert_dialog_OkBtn).performClick());
		assertEquals("1.8T", ((EditText) add.findViewById(R.id.et_displacement)).getText().toString());
		click(add, R.id.et_transmission);
		pick(add.getString(R.string.MT));
		click(add, R.id.fueltype);
		pick(add.getString(R.string.nineSevenOil));
		click(add, R.id.btn_add);
		waitUntil(add::isFinishing);
		JSONObject car = backend.find("vehicles", "lpno", "沪C22222");
		// styleId is empty because the brand changed after a style was picked. transmissionType 1
		// and fuelType 97 come from the manual and fuel picks above.
		assertEquals("{\"brandId\":\"2\",\"productId\":\"2001\",\"styleId\":\"\",\"displacement\":\"1.8T\",\"transmissionType\":\"1\",\"fuelType\":\"97\"}",
				Backend.pick(car, "brandId", "productId", "styleId", "displacement", "transmissionType", "fuelType").toString());
	}

	@Test
	public void unbindingADeviceOpensTheUnboundSettingsWhereAScannedDeviceIsBound() throws Exception {
		signIn("zhangsan", "123456");
		CarBindActivity list = launch(CarBindActivity.class);
		clickRow(list, R.id.carInfoListView, "京A12345");
		CarSetHasActivity has = next(list, CarSetHasActivity.class);
		assertEquals("我的车", ((TextView) has.findViewById(R.id.title)).getText().toString());
		click(has, R.id.unBindSelect);
		confirm();
		CarSetNoActivity no = next(has, CarSetNoActivity.class);
		// Unbinding clears both sides: the vehicle's isbind becomes 0 and device D0001 loses its
		// objId.
		assertEquals("0", backend.find("vehicles", "objId", "201").getString("isbind"));
		assertEquals("", backend.find("devices", "deviceId", "D0001").getString("objId"));
		waitUntil(() -> text(list).contains(list.getString(R.string.car_list_unbind)));

		click(no, R.id.bindButton);
		assertEquals("请输入设备号", ShadowToast.getTextOfLatestToast());
		type(no, R.id.equipIdEdit, "D0009");
		click(no, R.id.bindButton);
		// An unknown device id is refused by the backend, so its toast is awaited instead of read
		// at once.
		waitUntil(() -> "设备不存在".equals(ShadowToast.getTextOfLatestToast()));

		// the device's barcode, scanned
		click(no, R.id.quickMarkBtn);
		Intent scan = shadowOf(no).getNextStartedActivity();
		assertEquals(CaptureActivity.class.getName(), scan.getComponent().getClassName());
		// The scanner never runs. Its result is delivered directly with the SCAN_RESULT extra,
		// which fills the device field.
		shadowOf(no).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", "D0002"));
		assertEquals("D0002", ((EditText) no.findViewById(R.id.equipIdEdit)).getText().toString());
		click(no, R.id.bindButton);
		next(no, CarSetHasActivity.class);
		assertEquals(no.getString(R.string.bindSuss), ShadowToast.getTextOfLatestToast());
		// Binding links both ways: the vehicle gets the device id and the device gets the vehicle
		// id.
		assertEquals("D0002", backend.find("vehicles", "objId", "201").getString("deviceId"));
		assertEquals("201", backend.find("devices", "deviceId", "D0002").getString("objId"));
		waitUntil(() -> text(list).contains(list.getString(R.string.car_list_bind)));
	}

	@Test
	public void deletingAnUnboundVehicleTakesItOffTheList() throws Exception {
		// Marking the vehicle as unbound makes its row open the unbound settings, where delete is
		// offered.
		backend.find("vehicles", "objId", "201").put("isbind", "0");
		signIn("zhangsan", "123456");
		CarBindActivity list = launch(CarBindActivity.class);
		clickRow(list, R.id.carInfoListView, "京A12345");
		CarSetNoActivity no = next(list, CarSetNoActivity.class);
		click(no, R.id.delEquip);
		confirm();
		waitUntil(no::isFinishing);
		assertEquals(null, backend.find("vehicles", "objId", "201"));
		assertEquals(list.getString(R.string.delSuss), ShadowToast.getTextOfLatestToast());
		assertFalse(text(list).contains("京A12345"));
		// With the list empty again, the action bar offers add once more.
		assertEquals(list.getString(R.string.addvehicle_title), ((TextView) ((OFActionBar) list.findViewById(R.id.actionbar)).getRightBtn()).getText().toString());
	}

	@Test
	public void aListOfMoreVehiclesThanAPageLoadsTheNextPageAtItsEnd() throws Exception {
		// Twenty copies of vehicle 201 get plates whose numbers run from 10 to 29, because i is
		// added to 10. The last of them only shows after scrolling, so the first page stops short
		// of it.
		for (int i = 0; i < 20; i++)
			backend.list("vehicles").put(new JSONObject(backend.find("vehicles", "objId", "201").toString()).put("objId", "5" + i).put("lpno", "京A500" + (10 + i)));
		signIn("zhangsan", "123456");
		CarBindActivity list = launch(CarBindActivity.class);
		ListView rows = (ListView) list.findViewById(R.id.carInfoListView);
		waitUntil(() -> row(list, R.id.carInfoListView, "京A50028") >= 0);
		assertEquals(-1, row(list, R.id.carInfoListView, "京A50029"));
		// Selecting row 19 scrolls the list to its end, which asks for the next page.
		rows.setSelection(19);
		waitUntil(() -> row(list, R.id.carInfoListView, "京A50029") >= 0);
		assertEquals(22, rows.getAdapter().getCount());
	}

	/** 20 more vehicles granted to zhangsan, farther than the others: the list's second page holds the last two. */
	private static void grantTwenty() throws Exception {
		// The copies of vehicle 203 sit at latitude 40.5, farther from the located point than the
		// other vehicles, so they sort last. Their plate numbers run from 10 to 29.
		for (int i = 0; i < 20; i++)
			backend.list("vehicles").put(new JSONObject(backend.find("vehicles", "objId", "203").toString()).put("objId", "6" + i).put("lpno", "京C600" + (10 + i))
					.put("latitude", 40.5));
	}

	@Test
	public void aGrantedVehiclesPageThatFailedIsAskedAgainByTheFootersRetry() throws Exception {
		grantTwenty();
		signIn("zhangsan", "123456");
		locate(39.9087, 116.3975);
		CarIngrantedListActivity granted = launch(CarIngrantedListActivity.class);
		ListView rows = (ListView) granted.findViewById(R.id.listview);
		waitUntil(() -> row(granted, R.id.listview, "京C60027") >= 0);
		// The backend is stopped while the first page is shown, so the next page's request fails
		// and the footer offers its refresh button.
		int port = backend.port();
		backend.stop();
		backend = null;
		rows.setSelection(19);
		// The footer is the adapter's last item, and getView on it reaches its refresh button.
		MyFootView foot = (MyFootView) rows.getAdapter().getView(rows.getAdapter().getCount() - 1, null, rows);
		waitUntil(() -> foot.getRefreshButton().isShown());
		assertTrue(text(foot).contains(granted.getString(R.string.of_connect_failed)));
		backend = new Backend(port);
		// The recreated backend is seeded again, so the second page exists when the refresh asks
		// for it.
		grantTwenty();
		assertTrue(foot.getRefreshButton().performClick());
		waitUntil(() -> row(granted, R.id.listview, "京C60029") >= 0);
		assertTrue(row(granted, R.id.listview, "京C60028") >= 0);
		assertEquals(23, rows.getAdapter().getCount());
	}

	@Test
	public void theVehiclesGrantedToMeAreListedNearestFirstAndOneOpensOnTheMap() {
		signIn("zhangsan", "123456");
		// The location is set near the granted cars. Distances such as 0.3km and 4.6km can then be
		// shown, and the nearer car must be listed first.
		locate(39.9087, 116.3975);
		CarIngrantedListActivity granted = launch(CarIngrantedListActivity.class);
		waitUntil(() -> text(granted).contains("老赵的车"));
		String shown = text(granted);
		assertTrue(shown, shown.indexOf("京C88888") < shown.indexOf("老赵的车"));
		assertTrue(shown, shown.contains("0.3km") && shown.contains("4.6km"));

		clickRow(granted, R.id.listview, "老赵的车");
		SingleCarMapActivity map = next(granted, SingleCarMapActivity.class);
		assertEquals("京B66666", title(map));
		AMap amap = ((SupportMapFragment) map.getSupportFragmentManager().findFragmentById(R.id.mapFragment)).getMap();
		// The map shows one marker, for the picked car at its stored position.
		waitUntil(() -> amap.getMapScreenMarkers().size() == 1);
		Marker car = amap.getMapScreenMarkers().get(0);
		assertEquals(39.95, car.getPosition().latitude, 1e-6);
		assertEquals(116.40, car.getPosition().longitude, 1e-6);
	}

	@Test
	public void theDesignatedDriversOfTheUsersCityAreShownNearestFirstPageByPage() throws Exception {
		// Twenty drivers of the user's city are seeded at latitude 40.5, farther than the existing
		// ones. This adds a second page, and those drivers fill it.
		for (int i = 0; i < 20; i++)
			backend.list("sosDepts").put(new JSONObject().put("deptId", "6" + i).put("type", "2").put("cityId", "110100").put("deptName", "远处代驾" + i)
					.put("contactPhone", "").put("address", "").put("price", "").put("note", "").put("icon", "").put("latitude", 40.5).put("longitude", 116.4));
		signIn("zhangsan", "123456");
		locate(39.9087, 116.3975);
		CardriverActivity drivers = launch(CardriverActivity.class);
		waitUntil(() -> text(drivers).contains("第1页/共2页"));
		String shown = text(drivers);
		assertTrue(shown, shown.contains("安途代驾西城店") && shown.indexOf("安途代驾西城店") < shown.indexOf("安途代驾朝阳店"));
		// Drivers of another city must not be listed.
		assertFalse(shown, shown.contains("浦东"));

		click(drivers, R.id.afterbtn);
		waitUntil(() -> text(drivers).contains("第2页/共2页"));
		assertFalse(text(drivers).contains("安途代驾"));
		assertTrue(text(drivers).contains("远处代驾"));
		click(drivers, R.id.beforebtn);
		waitUntil(() -> text(drivers).contains("第1页/共2页"));
	}

	@Test
	public void theVehicleDetailsShowTheDefaultCarAndAnEditIsSaved() throws Exception {
		signIn("zhangsan", "123456");
		MyVehicleDetailActivity detail = launch(MyVehicleDetailActivity.class);
		waitUntil(() -> text(detail).contains("京A12345"));
		assertTrue(text(detail).contains(name("products", "id", "1001", "name")));

		// Each property row opens an edit dialog. confirm sends the value, and the row then shows
		// it.
		clickRow(detail, R.id.listview, "颜色");
		((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.et_property)).setText("白色");
		confirm();
		waitUntil(() -> row(detail, R.id.listview, "白色") >= 0);
		clickRow(detail, R.id.listview, "保单号");
		((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.et_property)).setText("P2026001");
		confirm();
		waitUntil(() -> row(detail, R.id.listview, "P2026001") >= 0);
		JSONObject car = backend.find("vehicles", "objId", "201");
		// The color is saved under basicProperty and the policy number under insurProperty.
		assertEquals("白色", car.getJSONObject("basicProperty").getString("color"));
		assertEquals("P2026001", car.getJSONObject("insurProperty").getString("policyNo"));
	}
}
