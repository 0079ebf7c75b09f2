/*
 * Exercises the 4S screens: brand news and its articles, store activities with paging and joining,
 * the home's 4S page, service booking, test drives, complaints and app feedback. Each test seeds
 * or edits the backend's JSON collections, opens a screen through open4S, signIn or launch, and
 * awaits asynchronous loads with waitUntil. It then checks the rendered text and the records the
 * backend stored. Screens started by a click are taken with next. When a result must flow back,
 * they are built with Robolectric.buildActivity from the started intent. The private helpers read
 * list rows through the adapter and drive the store dialog and date pickers.
 */
package com.tordalia.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ixmerio.xfinder4personal.picc.R;
import com.tordalia.app.ui.activity.ActivityBrandNewsList;
import com.tordalia.app.ui.activity.ActivityInfoDetailsActivity;
import com.tordalia.app.ui.activity.BrandStoreListActivity;
import com.tordalia.app.ui.activity.BrandsNewsAcitvity;
import com.tordalia.app.ui.activity.ComplaintActivity;
import com.tordalia.app.ui.activity.HomePageActivity;
import com.tordalia.app.ui.activity.MarketingActivity;
import com.tordalia.app.ui.activity.OnlineBooking;
import com.tordalia.app.ui.activity.OnlineBookingHisListActivity;
import com.tordalia.app.ui.activity.OrderCarDriveActivity;
import com.tordalia.app.ui.activity.SettingActivity;
import com.tordalia.app.ui.activity.box.RightMenuHelp;
import com.tordalia.app.ui.widget.OFActionBar;
import com.tordalia.app.utils.TimeUtil;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

import backend.Backend;

/** The 4S menu of the box: brand news, activities and their articles, service booking, test drive, complaints. */
public class StoreTest extends AppTest {
	/** The texts of the list's rows (its footer too), adapter order. */
	private static String rows(ListView list) {
		// Each row is built with getView(i, null, list) instead of being read from the visible
		// children, so rows outside the screen count too. The footer row is included, which is why
		// one caller strips its text before comparing.
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			sb.append(texts(list.getAdapter().getView(i, null, list)));
		return sb.toString();
	}

	/** Picks the store in the 4S store dialog, once it has loaded. */
	private static void pickStore(String store) {
		// The store dialog's list fills after a request. Both a shown dialog and a non-empty list
		// are awaited, because clicking earlier would find no matching row.
		waitUntil(() -> ShadowDialog.getLatestDialog() != null
				&& ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.open_list_listview)).getCount() > 0);
		clickRow((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.open_list_listview), store);
	}

	private static TextView rightBtn(Activity a) {
		// The activity must have an OFActionBar with id actionbar whose right button is a
		// TextView; otherwise a cast fails.
		return (TextView) ((OFActionBar) a.findViewById(R.id.actionbar)).getRightBtn();
	}

	@Test
	public void brandNewsOpensAnArticleWhoseMoreButtonSwitchesToAnother() {
		BrandsNewsAcitvity news = open4S(RightMenuHelp.BRANDNEWS, BrandsNewsAcitvity.class);
		assertEquals(news.getString(R.string.brandsnews_title), title(news));
		ListView list = (ListView) news.findViewById(R.id.listview);
		// The three adapter entries are the two seeded articles plus the footer row, whose text is
		// removed in the comparison below.
		waitUntil(() -> list.getAdapter().getCount() == 3);
		assertEquals("冬季用车保养指南\n北京一店\n2026-12-10 10:00:00\n新款朗逸到店\n北京一店\n2026-12-14 10:00:00\n", rows(list).replace("获取全部数据\n", ""));

		clickRow(list, "冬季用车保养指南");
		Intent open = shadowOf(news).getNextStartedActivity();
		// The clicked article's id travels to the details screen as the menuId extra; here it is
		// 1.
		assertEquals("1", open.getStringExtra("menuId"));
		// The controller is kept in c so the test can pause and resume the article around
		// delivering the picker's result.
		ActivityController<ActivityInfoDetailsActivity> c = Robolectric.buildActivity(ActivityInfoDetailsActivity.class, open).setup();
		ActivityInfoDetailsActivity article = c.get();
		waitUntil(() -> text(article).contains("冬季用车保养指南\n北京一店\n12-10 10:00\n\t\t\t入冬前请检查防冻液和蓄电池。\n"));
		assertTrue(((LinearLayout) article.findViewById(R.id.marketing_msgcontent_LinearLayout)).getChildAt(1) instanceof ImageView);

		// "更多": the brand news list, whose pick comes back as the article to show
		assertEquals(article.getString(R.string.brandsnewslist_title), rightBtn(article).getText().toString());
		rightBtn(article).performClick();
		// The more button starts the list for a result. Its intent is used twice: once to build
		// the picker and once to hand the result back through receiveResult.
		ShadowActivity.IntentForResult toList = shadowOf(article).getNextStartedActivityForResult();
		ActivityBrandNewsList picker = Robolectric.buildActivity(ActivityBrandNewsList.class, toList.intent).setup().get();
		ListView more = (ListView) picker.findViewById(R.id.listview);
		waitUntil(() -> more.getAdapter().getCount() == 3);
		clickRow(more, "新款朗逸到店");
		assertTrue(picker.isFinishing());
		// Pausing before receiveResult and resuming after it reproduces the return from the
		// picker. The wait below then checks that the picked article replaces the first one.
		c.pause();
		shadowOf(article).receiveResult(toList.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
		c.resume();
		waitUntil(() -> text(article).contains("新款朗逸到店\n北京一店\n12-14 10:00\n\t\t\t新款朗逸已到店, 欢迎试驾。\n"));
	}

	@Test
	public void activitiesOfThePickedStorePageOnAndOneIsJoined() throws Exception {
		// Ten extra activities of store 12 are seeded, each with a distinct infoId built from i.
		// Together with the store's own activity, the store's list arrives over two requests: 11
		// entries first, then 12.
		for (int i = 0; i < 10; i++)
			backend.list("news").put(new JSONObject().put("infoId", "40" + i).put("infoTitle", "二店活动" + i).put("publishTime", "2026-12-0" + i + " 09:00:00")
					.put("carrierDeptName", "北京二店").put("infoTypeId", "2").put("storeId", "12").put("vspId", "1").put("brandId", "1"));
		MarketingActivity m = open4S(RightMenuHelp.MARKETS, MarketingActivity.class);
		assertEquals(m.getString(R.string.marketing_title), title(m));
		ListView list = (ListView) m.findViewById(R.id.listview);
		waitUntil(() -> list.getAdapter().getCount() == 2);
		assertTrue(rows(list).startsWith("年底购车优惠活动\n北京一店\n"));

		click(m, R.id.search_rigth_btn);
		pickStore("北京二店");
		waitUntil(() -> list.getAdapter().getCount() == 11);
		// scrolled to the end: the next page, of the same store
		list.setSelection(9);
		// Idling the main looper runs the scroll callback, which asks for the next page of the
		// same store before the wait starts.
		ShadowLooper.idleMainLooper();
		waitUntil(() -> list.getAdapter().getCount() == 12);
		assertFalse(rows(list).contains("北京一店"));
		assertTrue(rows(list).contains("周末试驾节") && rows(list).contains("二店活动9"));

		clickRow(list, "周末试驾节");
		ActivityInfoDetailsActivity article = next(m, ActivityInfoDetailsActivity.class);
		// The right button's label comes only after the participation state has loaded, so it is
		// awaited before the click. After the click it must turn into the joined label.
		waitUntil(() -> "参加活动".contentEquals(rightBtn(article).getText()));
		assertTrue(text(article).contains("本周末到店试驾送精美礼品。"));
		rightBtn(article).performClick();
		waitUntil(() -> "已经参加".contentEquals(rightBtn(article).getText()));
		// The backend stores the join as newsId, userId and vehicleId. The comparison depends on
		// that key order.
		assertEquals("{\"newsId\":\"304\",\"userId\":\"101\",\"vehicleId\":\"201\"}", backend.list("participations").get(0).toString());
		// Opening the same activity a second time must show the joined label again, read afresh
		// for the new screen.
		clickRow(list, "周末试驾节");
		ActivityInfoDetailsActivity again = next(m, ActivityInfoDetailsActivity.class);
		waitUntil(() -> "已经参加".contentEquals(rightBtn(again).getText()));
	}

	@Test
	public void theHomes4SButtonShowsTheBrandsStorePageOrTheServersNote() throws Exception {
		HomePageActivity home = signIn("zhangsan", "123456");
		click(home, R.id.main_menu_4s);
		ActivityInfoDetailsActivity page = next(home, ActivityInfoDetailsActivity.class);
		assertEquals(page.getString(R.string.main_4s), title(page));
		waitUntil(() -> text(page).contains("北京一店欢迎您\n北京一店\n12-01 09:00\n\t\t\t品牌授权4S店, 销售、维修、保养一站服务。\n"));

		// Removing news 305, the brand's store page, makes the 4S button show the empty-state
		// message. The removed object is kept so it can be put back for the retry.
		JSONObject brandPage = backend.find("news", "infoId", "305");
		backend.remove("news", brandPage);
		click(home, R.id.main_menu_4s);
		ActivityInfoDetailsActivity none = next(home, ActivityInfoDetailsActivity.class);
		waitUntil(() -> none.findViewById(R.id.loading_fail).isShown());
		assertEquals("暂无4S店资讯", ((TextView) none.findViewById(R.id.failtv)).getText().toString());
		// its retry asks for the brand's page again
		backend.list("news").put(brandPage);
		click(none, R.id.btn_loadcontacts);
		waitUntil(() -> text(none).contains("北京一店欢迎您\n北京一店\n"));
	}

	@Test
	public void the4sPageThatCouldNotLoadIsAskedAgainByItsRetry() throws Exception {
		HomePageActivity home = signIn("zhangsan", "123456");
		// The port is saved before stopping, so a new Backend can serve the retry on the same
		// address after the first request fails.
		int port = backend.port();
		backend.stop();
		backend = null;
		click(home, R.id.main_menu_4s);
		ActivityInfoDetailsActivity page = next(home, ActivityInfoDetailsActivity.class);
		waitUntil(() -> page.findViewById(R.id.loading_fail).isShown());
		backend = new Backend(port);
		click(page, R.id.btn_loadcontacts);
		waitUntil(() -> text(page).contains("北京一店欢迎您\n北京一店\n"));
	}

	/** Sets the date in the date picker that the view opens. */
	private static void pickDate(Activity a, int id, int daysFromToday) {
		click(a, id);
		// The day is taken from the current clock, so 0 is today and 3 is three days ahead. Idling
		// the looper at the end lets the dialog's listener write the date into the form.
		Calendar day = Calendar.getInstance();
		day.add(Calendar.DAY_OF_MONTH, daysFromToday);
		DatePickerDialog d = (DatePickerDialog) ShadowDialog.getLatestDialog();
		d.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void aServiceBookingAtAPickedStoreAndDateIsListedInTheHistory() throws Exception {
		// Blanking the vehicle's authId and authName leaves the form without a preset store. The
		// first submit is therefore refused with the select-store toast.
		backend.find("vehicles", "objId", "201").put("authId", "").put("authName", "");
		OnlineBooking book = open4S(RightMenuHelp.SERVICEBOOK, OnlineBooking.class);
		assertTrue(text(book).contains("京A12345\n"));
		// The date field starts two days ahead, in the format of TimeUtil.afterFormatDate(2).
		assertEquals(TimeUtil.afterFormatDate(2), ((TextView) book.findViewById(R.id.appointdate)).getText().toString());
		click(book, R.id.bookingbtn);
		assertEquals(book.getString(R.string.select4s2), ShadowToast.getTextOfLatestToast());

		click(book, R.id.appoint4sname_view);
		pickStore("北京二店");
		assertEquals("北京二店", ((TextView) book.findViewById(R.id.appoint4sname)).getText().toString());
		book.findViewById(R.id.appointtype_maintain).performClick();
		// Today is refused with the abovetoday message, and three days ahead is accepted below.
		pickDate(book, R.id.appointdate_view, 0);
		click(book, R.id.bookingbtn);
		assertEquals(book.getString(R.string.abovetoday), ShadowToast.getTextOfLatestToast());
		pickDate(book, R.id.appointdate_view, 3);
		click(book, R.id.bookingbtn);
		waitUntil(() -> book.getString(R.string.bookingsucc).equals(ShadowToast.getTextOfLatestToast()));
		JSONObject booking = backend.list("bookings").getJSONObject(0);
		// The stored booking carries storeId 12 of the picked store, vehicle 201, bookType 2 for
		// the maintain type clicked above, and the chosen date.
		assertEquals("12 201 2 " + TimeUtil.afterFormatDate(3), booking.get("storeId") + " " + booking.get("objId") + " " + booking.get("bookType") + " "
				+ booking.get("bookDate"));

		click(book, R.id.bookinghistorybtn);
		OnlineBookingHisListActivity his = next(book, OnlineBookingHisListActivity.class);
		ListView list = (ListView) his.findViewById(R.id.listview);
		waitUntil(() -> list.getAdapter().getCount() == 1);
		assertEquals("北京二店\n" + TimeUtil.afterFormatDate(3) + "  保养\n", rows(list));
	}

	@Test
	public void aTestDriveIsBookedAtAStoreOfTheUsersCity() throws Exception {
		signIn("zhangsan", "123456");
		// as the models' screen opens it for a series
		BrandStoreListActivity stores = launch(BrandStoreListActivity.class, new Intent().putExtra("brandId", "1").putExtra("productId", "1001"));
		assertEquals(stores.getString(R.string.select4s), title(stores));
		ListView list = (ListView) stores.findViewById(R.id.stickylistview);
		waitUntil(() -> list.getAdapter().getCount() == 2);
		assertEquals("北京\n北京一店\n销售电话：010-88880001\n北京二店\n销售电话：010-88880011\n", rows(list));

		clickRow(list, "北京二店");
		OrderCarDriveActivity order = next(stores, OrderCarDriveActivity.class);
		assertEquals("北京二店", ((TextView) order.findViewById(R.id.tv_store)).getText().toString());
		type(order, R.id.et_name, "张三");
		type(order, R.id.et_phone, "1380000");
		click(order, R.id.btn_order);
		// A seven-digit phone is refused as incomplete. The eleven-digit one below is accepted and
		// the screen finishes.
		assertEquals(order.getString(R.string.input_whole_phone), ShadowToast.getTextOfLatestToast());
		type(order, R.id.et_phone, "13800000001");
		click(order, R.id.btn_order);
		waitUntil(order::isFinishing);
		// bookTime is one day ahead even though no date was picked here, so it comes from the
		// form's default.
		assertEquals("{\"storeId\":\"12\",\"userName\":\"张三\",\"userId\":\"101\",\"productId\":\"1001\",\"mobilephone\":\"13800000001\",\"bookTime\":\""
				+ TimeUtil.afterFormatDate(1) + "\"}", backend.list("testdrives").get(0).toString());
	}

	/** Clicks the reason of the complaint form's RadioFrame. */
	private static void reason(Activity a, String reason) {
		// Walks two levels of the RadioFrame, rows and then their buttons, and clicks each
		// TextView whose text equals the reason. Buttons nested deeper would not be found.
		ViewGroup frame = (ViewGroup) a.findViewById(R.id.radioFrame);
		for (int i = 0; i < frame.getChildCount(); i++)
			for (int j = 0; j < ((ViewGroup) frame.getChildAt(i)).getChildCount(); j++) {
				View b = ((ViewGroup) frame.getChildAt(i)).getChildAt(j);
				if (b instanceof TextView && reason.contentEquals(((TextView) b).getText()))
					b.performClick();
			}
	}

	@Test
	public void aComplaintOnTheStoreAndAFeedbackOnTheAppAreSent() throws Exception {
		ComplaintActivity c = open4S(RightMenuHelp.COMPLAIT, ComplaintActivity.class);
		assertEquals(c.getString(R.string.complaintSuggest), title(c));
		c.findViewById(R.id.saleRadio).performClick();
		reason(c, "车辆价格");
		click(c, R.id.commitButton);
		assertEquals(c.getString(R.string.notNullSuggest), ShadowToast.getTextOfLatestToast());
		// new String(new char[121]) gives 121 NUL characters, and replace turns each into one
		// visible character. That is one over the 120 limit of the lessThan120 message.
		type(c, R.id.contentEdit, new String(new char[121]).replace('\0', '字'));
		click(c, R.id.commitButton);
		assertEquals(c.getString(R.string.lessThan120), ShadowToast.getTextOfLatestToast());
		type(c, R.id.contentEdit, "交车一再推迟");
		click(c, R.id.commitButton);
		waitUntil(c::isFinishing);
		JSONObject sent = backend.list("complaints").getJSONObject(0);
		// The stored complaint holds vehicle 201 and the type and target values the form sent for
		// the sale radio and the chosen reason.
		assertEquals("201 2 11 交车一再推迟", sent.get("vehicleId") + " " + sent.get("complainType") + " " + sent.get("complainTarget") + " " + sent.get("content"));

		// the settings' entry: the feedback on the app
		SettingActivity setting = launch(SettingActivity.class);
		click(setting, R.id.setting_feedback);
		ComplaintActivity app = next(setting, ComplaintActivity.class);
		assertEquals(app.getString(R.string.useBack), title(app));
		// The feedback form hides the type group, so only a reason and the text are entered.
		assertFalse(app.findViewById(R.id.feedTypeGroup).isShown());
		reason(app, "使用问题");
		type(app, R.id.contentEdit, "希望增加夜间模式");
		click(app, R.id.commitButton);
		waitUntil(app::isFinishing);
		sent = backend.list("complaints").getJSONObject(1);
		// The feedback lands in the same complaints collection as its second entry, marked by the
		// gidAppSuggest command and the user id instead of a vehicle.
		assertEquals("gidAppSuggest 101 2 希望增加夜间模式", sent.get("cmd") + " " + sent.get("userId") + " " + sent.get("suggestType") + " " + sent.get("content"));
	}
}
