/*
 * Exercises the 4S screens for new models, rentals and used cars. Lists fill from the backend, are
 * filtered by city, year or brand, page on scroll, and open into detail screens whose texts and
 * outgoing intents are checked. Most tests start through open4S with a RightMenuHelp entry; the
 * price test launches the style list directly with a Series built by series(). Lists are compared
 * as the joined texts of adapter-built rows, through rows() and the base class helpers. The last
 * two tests change or stop the backend to cover a refused page and an unreachable server.
 */
package com.tordalia.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.ixmerio.xfinder4personal.picc.R;
import com.tordalia.app.info.Series;
import com.tordalia.app.ui.activity.BrandStoreListActivity;
import com.tordalia.app.ui.activity.RentCarActivity;
import com.tordalia.app.ui.activity.RentCarDetailActivity;
import com.tordalia.app.ui.activity.SecondHandCarActivity;
import com.tordalia.app.ui.activity.SecondHandCarDetailActivity;
import com.tordalia.app.ui.activity.VehicleStyleDetailActivity;
import com.tordalia.app.ui.activity.VehicleStyleImagePagerActivity;
import com.tordalia.app.ui.activity.VehicleStyleListActivity;
import com.tordalia.app.ui.activity.VehicleTypeListActivity;
import com.tordalia.app.ui.activity.box.RightMenuHelp;
import com.tordalia.app.ui.widget.OFActionBar;
import com.tordalia.oxygen.xthird.actioncontent.ActionsContentView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

/** 4S vehicles: models on sale and their styles, rental cars, used cars. */
public class SaleTest extends AppTest {
	/** The rows' texts of a list, adapter order. */
	private static String rows(Activity a) {
		// Every adapter position is included, footers too, so a footer's loading or login text can
		// be matched. The list must already have an adapter.
		ListView list = (ListView) a.findViewById(R.id.listview);
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			sb.append(texts(list.getAdapter().getView(i, null, list)));
		return sb.toString();
	}

	private static void pickCity(Activity a, String city) {
		click(a, R.id.search_rigth_btn);
		// The city list fills from the server, so both the dialog and at least one row are awaited
		// before the row with this city's text is clicked.
		waitUntil(() -> ShadowDialog.getLatestDialog() != null
				&& ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.open_list_listview)).getCount() > 0);
		clickRow((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.open_list_listview), city);
	}

	@Test
	public void modelsOnSaleBrandSeriesStylesPhotosAndTestDrive() {
		VehicleTypeListActivity types = open4S(RightMenuHelp.VEHICLESALE, VehicleTypeListActivity.class);
		ListView brands = (ListView) types.findViewById(R.id.indexertypelist);
		// Three brand rows each carry an index letter and a name. Once they have loaded, the
		// footer is no longer shown.
		waitUntil(() -> brands.getAdapter().getCount() == 3);
		assertEquals("B\n本田\nD\n大众\nF\n丰田\n", texts(brands.getAdapter().getView(0, null, brands)) + texts(brands.getAdapter().getView(1, null, brands))
				+ texts(brands.getAdapter().getView(2, null, brands)));
		assertFalse(types.findViewById(R.id.indexerfootview).isShown());

		clickRow(brands, "大众");
		ListView series = (ListView) types.findViewById(R.id.vehicleserieslist);
		waitUntil(() -> series.getAdapter().getCount() == 3);
		// Series rows start with the maker, then the series name and its price range.
		assertTrue(texts(series.getAdapter().getView(0, null, series)).startsWith("上汽大众\n朗逸\n10.29-15.49万"));
		assertTrue(texts(series.getAdapter().getView(2, null, series)).startsWith("一汽-大众\n速腾"));
		// Choosing a brand shows its series without opening the side actions panel.
		assertFalse(((ActionsContentView) types.findViewById(R.id.actionsContentView)).isActionsShown());
		clickRow(series, "朗逸");

		VehicleStyleListActivity styles = next(types, VehicleStyleListActivity.class);
		// The style list takes the series name as its title, and its header counts 3 styles.
		assertEquals("朗逸", title(styles));
		ListView styleList = (ListView) styles.findViewById(R.id.vehiclestylelist);
		waitUntil(() -> styleList.getAdapter().getCount() == 3);
		assertTrue(text(styles).contains("3\n朗逸\n1.6L 1.4T\n紧凑型车\n"));
		assertTrue(texts(styleList.getAdapter().getView(2, null, styleList)).contains("2013款\n1.6L 手动风尚版\n指导价：112900\n报价：102900"));

		click(styles, R.id.imagelayout);
		VehicleStyleImagePagerActivity photos = next(styles, VehicleStyleImagePagerActivity.class);
		// The counter is awaited before the picture on the pager's first page is.
		waitUntil(() -> ((TextView) photos.findViewById(R.id.imagecounts)).getText().toString().equals("第1张/共3张"));
		waitPicture((ImageView) ((ViewPager) photos.findViewById(R.id.imagepager)).getChildAt(0).findViewById(R.id.imageview));
		((ViewPager) photos.findViewById(R.id.imagepager)).setCurrentItem(2);
		assertEquals("3/3", ((TextView) photos.findViewById(R.id.imagecounts)).getText().toString());

		clickRow(styleList, "1.6L 自动舒适版");
		// Clicking a style starts its detail screen, which is only checked as an intent. The right
		// button then starts the store list with brand 1 and product 1001.
		assertEquals(VehicleStyleDetailActivity.class.getName(), shadowOf(styles).getNextStartedActivity().getComponent().getClassName());
		assertTrue(((OFActionBar) styles.findViewById(R.id.actionbar)).getRightBtn().performClick());
		Intent drive = shadowOf(styles).getNextStartedActivity();
		assertEquals(BrandStoreListActivity.class.getName(), drive.getComponent().getClassName());
		assertEquals("1", drive.getStringExtra("brandId"));
		assertEquals("1001", drive.getStringExtra("productId"));
	}

	@Test
	public void aStylesDetailAndItsPricePaidInFullAndOnLoan() {
		signIn("zhangsan", "123456");
		// The style list is launched directly with the brand id and the Series from series(),
		// skipping the brand and series lists.
		VehicleStyleListActivity styles = launch(VehicleStyleListActivity.class, new Intent().putExtra("brandId", "1").putExtra("series", series()));
		ListView styleList = (ListView) styles.findViewById(R.id.vehiclestylelist);
		waitUntil(() -> styleList.getAdapter().getCount() == 3);
		clickRow(styleList, "1.6L 自动舒适版");
		VehicleStyleDetailActivity detail = next(styles, VehicleStyleDetailActivity.class);
		waitUntil(() -> rows(detail).contains("排量\n1.6L\n变速箱\n自动\n座位数\n5\n"));
		assertTrue(rows(detail).startsWith("车型\n1.6L 自动舒适版\n年款\n2014\n厂商指导价\n135900\n经销商报价\n125900\n"));

		click(detail, R.id.btn_paidinfull);
		TextView calc = (TextView) detail.findViewById(R.id.txt_pricecalc);
		waitUntil(() -> calc.getText().length() > 0);
		// Paid in full is the sum of price, purchase tax, the two insurances and the plate fee:
		// 125900 + 11142 + 950 + 3208 + 500 = 141700.
		assertEquals("车价：125900元\n购置税：11142元\n交强险：950元\n商业险：3208元\n上牌费：500元\n首次支付合计：141700元", calc.getText().toString());

		click(detail, R.id.btn_paidinloan);
		waitUntil(() -> calc.getText().toString().startsWith("首付"));
		// The down payment is 30% of 125900, which is 37770, and the same fees on top give 53570.
		// The total cost is the full 141700 plus 8605 interest, so 150305. The amount borrowed is
		// 125900 - 37770 = 88130.
		assertEquals("首付：37770元\n购置税：11142元\n交强险：950元\n商业险：3208元\n上牌费：500元\n首次支付合计：53570元\n"
				+ "等额本息：月供2687元，总利息8605元，总花费150305元\n等额本金：首月2900元，每月递减13元，总利息8356元", calc.getText().toString());

		// A loan term of 0 months is refused with a toast instead of a result.
		type(detail, R.id.et_loanmonths, "0");
		click(detail, R.id.btn_paidinloan);
		waitUntil(() -> "请输入正确的数字".equals(ShadowToast.getTextOfLatestToast()));
	}

	private static Series series() {
		// Only the id, the name and an image URL pattern are set; the style screens are given
		// these three.
		Series s = new Series();
		s.iD = "1001";
		s.name = "朗逸";
		s.imageUrl = "/pic/product/1001_{0}.jpg";
		return s;
	}

	@Test
	public void rentalCarsOfTheCityPagedThenOneCarsDetailAndDialTheStore() throws Exception {
		// Twenty copies of R002, with recUids X0 to X19, are added so the city's list runs past
		// one page.
		for (int i = 0; i < 20; i++)
			backend.list("rentCars").put(new JSONObject(backend.find("rentCars", "recUid", "R002").toString()).put("recUid", "X" + i));
		RentCarActivity rent = open4S(RightMenuHelp.VEHILCERENT, RentCarActivity.class);
		ListView list = (ListView) rent.findViewById(R.id.listview);
		// The first page fills 21 adapter positions, and the default city shown is 北京.
		waitUntil(() -> list.getAdapter().getCount() == 21);
		assertEquals("北京", ((TextView) rent.findViewById(R.id.search_title)).getText().toString());
		assertTrue(rows(rent).startsWith("朗逸 1.6L 自动\n日租：220元/天\n白色\n1.6L\n北京一店\n帕萨特 1.8T 自动\n日租：380元/天\n黑色\n1.8T\n"));
		// Each round scrolls half a list height and runs 20 ms of looper time, until the next page
		// brings the count to 23.
		waitUntil(() -> {
			list.scrollListBy(list.getHeight() / 2);
			ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
			return list.getAdapter().getCount() == 23;
		});
		assertFalse(rows(rent).contains("雅阁"));

		// Picking 上海 reloads the list with its 2 cars and updates the title.
		pickCity(rent, "上海");
		waitUntil(() -> list.getAdapter().getCount() == 2);
		assertEquals("上海", ((TextView) rent.findViewById(R.id.search_title)).getText().toString());
		clickRow(list, "卡罗拉");
		RentCarDetailActivity detail = next(rent, RentCarDetailActivity.class);
		assertTrue(text(detail).contains("卡罗拉 1.6L 自动"));
		waitUntil(() -> rows(detail).contains("月租价\n4800元/月\n"));
		assertTrue(rows(detail).startsWith("日租价\n200元/天\n月租价\n4800元/月\n颜色\n银色\n排量\n1.6L\n变速箱\nCVT\n所在城市\n上海\n所属门店\n上海租赁点\n"
				+ "押金\n3000元\n超时费\n30元/小时\n超里程费\n1元/公里\n驱动方式\n前驱\n"));
		assertTrue(((OFActionBar) detail.findViewById(R.id.actionbar)).getRightBtn().performClick());
		// ACTION_DIAL with a tel: URI opens the dialer on the store's number without placing a
		// call.
		Intent dial = shadowOf(detail).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:021-66660001", dial.getDataString());
	}

	@Test
	public void usedCarsFilteredByAgeBrandAndCityThenOneCarsTabs() {
		SecondHandCarActivity used = open4S(RightMenuHelp.VEHILCESECOND, SecondHandCarActivity.class);
		// The wait is for 雅阁, a later row in the list. Each row shows name, price, then age,
		// mileage and city.
		waitUntil(() -> rows(used).contains("本田 雅阁"));
		assertTrue(rows(used).startsWith("大众 朗逸 2011款 1.6L 自动\n6.8万\n3年  4.5万公里  北京\n丰田 卡罗拉"));
		((RadioGroup) used.findViewById(R.id.rg_year)).getChildAt(4).performClick();
		// Year button 4 drops 朗逸 but keeps 雅阁. Year button 0 brings all back, and brand button 1
		// keeps only 朗逸.
		waitUntil(() -> !rows(used).contains("朗逸") && rows(used).contains("雅阁"));
		((RadioGroup) used.findViewById(R.id.rg_year)).getChildAt(0).performClick();
		waitUntil(() -> rows(used).contains("朗逸"));
		((RadioGroup) used.findViewById(R.id.rg_brand)).getChildAt(1).performClick();
		waitUntil(() -> rows(used).contains("朗逸") && !rows(used).contains("雅阁") && !rows(used).contains("卡罗拉"));

		ListView list = (ListView) used.findViewById(R.id.listview);
		list.getAdapter().getView(0, null, list).performClick();
		SecondHandCarDetailActivity detail = next(used, SecondHandCarDetailActivity.class);
		waitUntil(() -> rows(detail).contains("行驶里程:\n4.5 万公里\n"));
		assertTrue(text(detail).contains("大众 朗逸 2011款 1.6L 自动\n6.8 万元\n"));
		assertTrue(rows(detail).startsWith("基本信息\n当前价格\n6.8 万\n市场价格:\n12.5 万\n上牌日期:\n2011-08\n已用年限:\n3 年\n"));
		assertTrue(rows(detail).contains("变速箱:\n自动\n驱动方式:\n前驱\n内饰颜色:\n米色\n"));
		// The pager holds 2 photos, and the first one's picture is awaited.
		assertEquals(2, ((ViewPager) detail.findViewById(R.id.secondcarpager)).getAdapter().getCount());
		waitPicture((ImageView) ((ViewPager) detail.findViewById(R.id.secondcarpager)).getChildAt(0));
		detail.findViewById(R.id.rb_describe).performClick();
		// The describe text needs only the queued main-thread work to run. The merchant tab is
		// polled for its store data.
		ShadowLooper.idleMainLooper();
		assertTrue(text(detail).contains("一手车, 按时保养, 无事故"));
		detail.findViewById(R.id.rb_merchant).performClick();
		waitUntil(() -> text(detail).contains("北京一店\n4S店\n北京市朝阳区汽车城1号\n010-88880002\n"));

		// Changing the city on the list screen drops Beijing's 朗逸 and loads Shanghai's 帕萨特.
		pickCity(used, "上海");
		waitUntil(() -> rows(used).contains("帕萨特"));
		assertFalse(rows(used).contains("朗逸"));
		assertEquals("上海", ((TextView) used.findViewById(R.id.search_title)).getText().toString());
	}

	@Test
	public void aUsedCarsPageThatFailedLoadsOnTheNextScroll() throws Exception {
		// Twelve copies of S003, named 二手车0 to 二手车11, make a second page; the first page shows 11
		// adapter positions.
		for (int i = 0; i < 12; i++)
			backend.list("usedCars").put(new JSONObject(backend.find("usedCars", "recUid", "S003").toString()).put("recUid", "U" + i).put("productName", "二手车" + i));
		SecondHandCarActivity used = open4S(RightMenuHelp.VEHILCESECOND, SecondHandCarActivity.class);
		ListView list = (ListView) used.findViewById(R.id.listview);
		waitUntil(() -> list.getAdapter().getCount() == 11);
		// the second page is refused (the password changed meanwhile), then asked again once the user scrolls on
		backend.find("users", "userName", "zhangsan").put("password", "changed");
		// Selecting row 9 near the end requests the next page, and the refusal shows as login
		// prompt text in the list.
		list.setSelection(9);
		waitUntil(() -> rows(used).contains("请先登录"));
		backend.find("users", "userName", "zhangsan").put("password", "123456");
		// With the password restored, the list jumps to the top and is flung down past the end
		// again. Two seconds of looper time let the fling run, and the retried page brings the
		// count to 16, ending with 二手车11.
		list.setSelection(0);
		list.fling(10000);
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		waitUntil(() -> list.getAdapter().getCount() == 16);
		assertTrue(rows(used).contains("二手车11"));
	}

	@Test
	public void loadingFootersComeDownWhenTheServerCannotBeReached() {
		signIn("zhangsan", "123456");
		// The backend is stopped after sign-in and before either screen is launched, so their
		// requests cannot reach it.
		backend.stop();
		backend = null;
		VehicleTypeListActivity types = launch(VehicleTypeListActivity.class);
		SecondHandCarActivity used = launch(SecondHandCarActivity.class);
		// Once the failure arrives, the brand list's footer must be hidden, and the used-car
		// list's last row must lose its loading text.
		waitUntil(() -> !types.findViewById(R.id.indexerfootview).isShown());
		ListView list = (ListView) used.findViewById(R.id.listview);
		View foot = list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
		waitUntil(() -> !texts(foot).contains(used.getString(R.string.footview_loading)));
	}
}
