/*
 * Robolectric tests that drive the app from sign-in through the vehicle check, the driving score,
 * the monthly fuel figures and charts, the shake-to-find PK and the maintenance screens. They
 * assert shown text, star drawables, chart data and share intents. Each test edits the JSON held
 * by the inherited `backend` before or between steps, so the next server reply a screen gets
 * carries the new values. The helpers at the bottom either navigate or read views. The navigating
 * ones idle the main looper after each click, so posted UI work has run before an assertion reads
 * the screen.
 */
package com.tordalia.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.SoundPool;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ixmerio.xfinder4personal.picc.R;
import com.tordalia.app.ui.activity.CarFormeMapActivity;
import com.tordalia.app.ui.activity.CheckedConditionActivity;
import com.tordalia.app.ui.activity.ChoosePKUserActivity;
import com.tordalia.app.ui.activity.DetectionActivity;
import com.tordalia.app.ui.activity.DriverPKDetailActivity;
import com.tordalia.app.ui.activity.FaultHistoryListActivity;
import com.tordalia.app.ui.activity.HomePageActivity;
import com.tordalia.app.ui.activity.MaintainActivity;
import com.tordalia.app.ui.activity.MaintainGuideActvity;
import com.tordalia.app.ui.activity.OilConsumeActivity;
import com.tordalia.app.ui.activity.StatisticsChartActivity;
import com.tordalia.app.ui.activity.VehicleExamDetailActivity;
import com.tordalia.app.ui.activity.box.BoxActivityGroup;
import com.tordalia.app.ui.fragment.FourHurryFragment;
import com.tordalia.app.ui.widget.OFActionBar;

import org.achartengine.GraphicalView;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.Date;
import java.util.concurrent.TimeUnit;

/** Vehicle check, driving score, fuel statistics, PK and maintenance, from the app's start. */
public class CheckTest extends AppTest {
	@Test
	public void theCheckScansThenShowsScoreStarsAndFaultsPerSystemWithTheirListsHistoryShareAndGivesTheScoreBack() throws Exception {
		// A short exam time keeps the scan, and so this test, brief. The value is a string, like
		// the rest of the backend's JSON.
		backend.db.getJSONObject("sysConfig").put("examTime", "4");
		DetectionActivity check = check("85").get();
		// the scan runs over the built-in fault codes for examTime seconds
		assertEquals(check.getString(R.string.checking), shown(check, R.id.scroe));
		ListView codes = (ListView) check.findViewById(R.id.trouble);
		// Waiting for all 26 rows keeps the adapter from being read while it is still filling.
		waitUntil(() -> codes.getCount() == 26);
		assertEquals("P0100", first(codes.getAdapter().getView(0, null, codes).findViewById(R.id.trouble_code)));
		// After the scan, the backend's faults give one each to the power, body and other systems.
		// The chassis has none, so its counter stays hidden.
		waitUntil(() -> "车况检测完成".equals(shown(check, R.id.detectionmessage)));
		assertEquals("85", shown(check, R.id.scroe));
		assertEquals("1", shown(check, R.id.power_count));
		assertEquals("1", shown(check, R.id.body_count));
		assertEquals("1", shown(check, R.id.others_count));
		assertFalse(check.findViewById(R.id.chasis_count).isShown());
		// A score of 85 lights four stars and leaves the fifth gray. Stars light one after
		// another, hence the wait rather than a direct check.
		waitUntil(() -> star(check, R.id.ratingBar4) == R.drawable.icon_redstarlarge);
		assertEquals(R.drawable.icon_graystarlarge, star(check, R.id.ratingBar5));

		// clickText climbs from the label's TextView to its nearest clickable ancestor, so the
		// whole system row is clicked.
		clickText(check, check.getString(R.string.ly_sys_power));
		VehicleExamDetailActivity power = next(check, VehicleExamDetailActivity.class);
		assertEquals("动力系统当前故障", title(power));
		assertTrue(text(power).contains("P0171\n混合气过稀\n"));
		// A system with no faults answers with a toast instead of opening the detail screen.
		clickText(check, check.getString(R.string.ly_sys_chasis));
		assertEquals("暂无底盘系统故障", ShadowToast.getTextOfLatestToast());

		right(check);
		FaultHistoryListActivity his = next(check, FaultHistoryListActivity.class);
		waitUntil(() -> text(his).contains("P0300  随机多缸失火\n出现：2026-11-02 09:10　消失：2026-11-03 10:00"));
		// The history lists P0171 above P0300.
		assertTrue(text(his).indexOf("P0171  混合气过稀") < text(his).indexOf("P0300"));

		// shared() unwraps the chooser to the intent actually being shared.
		click(check, R.id.btn_tanpoints);
		Intent share = shared(check);
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("我的车况指数达到了85"));
		assertEquals("image/png", share.getType());

		// the re-run asks the server again: a new exam and the power fault gone
		backend.find("vehicles", "objId", "201").getJSONObject("lastExam").put("examScore", "91");
		// A disappear time on P0171 makes it no longer current, which is why the power counter
		// hides after the re-run below.
		backend.find("troubleCodes", "tcCode", "P0171").put("tcDisappearTime", "2026-12-16 09:00");
		click(check, R.id.redetection);
		// The checking text shows at once on click, before any reply arrives.
		assertEquals(check.getString(R.string.checking), shown(check, R.id.scroe));
		waitUntil(() -> "91".equals(shown(check, R.id.scroe)));
		assertFalse(check.findViewById(R.id.power_count).isShown());
		// At 91 the fifth star lights too.
		waitUntil(() -> star(check, R.id.ratingBar5) == R.drawable.icon_redstarlarge);
		// an exam without a result shows "--", and the check runs again from it
		backend.find("vehicles", "objId", "201").getJSONObject("lastExam").put("examResultType", "0");
		click(check, R.id.redetection);
		waitUntil(() -> "--".equals(shown(check, R.id.scroe)));
		click(check, R.id.redetection);
		assertEquals(check.getString(R.string.checking), shown(check, R.id.scroe));
		waitUntil(() -> "--".equals(shown(check, R.id.scroe)));
		// Going back hands the last shown score to the caller with RESULT_OK.
		check.onBackPressed();
		assertEquals(Activity.RESULT_OK, shadowOf(check).getResultCode());
		assertEquals("--", shadowOf(check).getResultIntent().getStringExtra("examScore"));
	}

	@Test
	public void theDrivingScoreShowsTheLatestFiguresAndRefreshesTheHome() throws Exception {
		HomePageActivity home = signIn("zhangsan", "123456");
		// The home shows the backend's starting driving score before it is changed.
		waitUntil(() -> shown(home, R.id.main_car_score_driver).equals("88"));
		// The chained puts change the behavior the score screen fetches when it opens.
		backend.find("vehicles", "objId", "201").getJSONObject("behavior").put("score", "93").put("scoreDate", "2026-12-16").put("countSharpTurn", "1");
		click(home, R.id.main_home_driver);
		CheckedConditionActivity score = next(home, CheckedConditionActivity.class);
		waitUntil(() -> shown(score, R.id.score).equals("93"));
		assertEquals("驾驶达人", shown(score, R.id.scoreTitle));
		assertEquals("驾驶平稳, 继续保持", shown(score, R.id.scoreNote));
		assertEquals("2026-12-16", shown(score, R.id.driverData));
		// The two arrays are read in step, so they must keep the same length and order.
		String[] figures = { "1", "3", "1", "2", "520", "42", "7.8", "12.5", "1.5" };
		int[] ids = { R.id.tv_countRapidAcceleration, R.id.tv_countRapidDeceleration, R.id.tv_countSharpTurn, R.id.tv_countHardBrake, R.id.tv_mileage,
				R.id.speed, R.id.tv_fuelConsumption, R.id.tv_duration, R.id.tv_durationNight };
		for (int i = 0; i < ids.length; i++)
			assertEquals(figures[i], shown(score, ids[i]));
		waitUntil(() -> star(score, R.id.ratingBar1) == R.drawable.icon_bluestarlarge);
		// Leaving the score screen refreshes the home's driving score without a new sign-in.
		waitUntil(() -> shown(home, R.id.main_car_score_driver).equals("93"));
	}

	@Test
	public void fuelFiguresOfTheChosenMonthAndItsDailyChartsInEachTab() throws Exception {
		OilConsumeActivity oil = fuel();
		// The default month follows the device clock, formatted the same way.
		assertEquals(new SimpleDateFormat("yyyy-MM").format(new Date()), shown(oil, R.id.date));

		// pickMonth takes a zero-based month, as DatePicker does. A year far ahead is refused with
		// a toast.
		pickMonth(oil, 2099, 0);
		assertEquals("您选择的查询时间已超出当前月份范围！", ShadowToast.getTextOfLatestToast());
		// Month index 10 is shown as "-11" in the date below.
		pickMonth(oil, 2026, 10);
		waitUntil(() -> shown(oil, R.id.month_mileage).equals("200.0 KM"));
		assertEquals("2026-11", shown(oil, R.id.date));
		// The figures agree with each other: 16.0 L over 200.0 km is 8.0 L per 100 km, 16.0 L at
		// 7.2 is 115.2, and 200.0 km over 4.5 hours is 44.4 km/h.
		String[] figures = { "8.0", "7.8", "8.1", "44.4 KM/H", "16.0 升", "115.2 元", "7.2", "击败全国同车型100%的车辆:", "击败全国同排量50%的车辆:" };
		int[] ids = { R.id.bcpjyh, R.id.gfyh, R.id.tlcpjyh, R.id.avgSpeed, R.id.monthFuel, R.id.monthFuelFee, R.id.fuelPrice, R.id.tv_defeatSameStyleRate,
				R.id.tv_defeatSameDisplRate };
		for (int i = 0; i < ids.length; i++)
			assertEquals(figures[i], shown(oil, ids[i]));
		// A hidden nonsupport view means this car's fuel data is supported.
		assertFalse(oil.findViewById(R.id.nonsupport).isShown());
		click(oil, R.id.oil_share_info_layout);
		assertEquals("我的油耗是8.0升/百公里，本月油费115.2 元，还要加油省油哦！", shared(oil).getStringExtra(Intent.EXTRA_TEXT));

		right(oil);
		StatisticsChartActivity chart = next(oil, StatisticsChartActivity.class);
		waitUntil(() -> text(chart).contains("200.0 KM"));
		assertEquals("2026-11", shown(chart, R.id.tv_month));
		// The three driving days, labeled in the hurry page below, give the averages: 200.0 km / 3
		// = 66.7, 16.0 L / 3 = 5.3 and 4.5 h / 3 = 1.5.
		assertEquals("66.7 KM", shown(chart, R.id.day_avg_mileage));
		// The achartengine chart is the container's first child.
		GraphicalView bars = (GraphicalView) ((LinearLayout) chart.findViewById(R.id.mileChartContainer)).getChildAt(0);
		assertEquals("11月 日里程统计柱图", bars.getChart().getRenderer().getChartTitle());
		// Bar index 9 of the first series holds 120.0 km.
		assertEquals(120.0, bars.getChart().getDataset().getSeriesAt(0).getY(9), 0.01);
		tab(chart, R.id.rb_fuel);
		assertEquals("16.0 L", shown(chart, R.id.month_total_oil));
		assertEquals("5.3 L", shown(chart, R.id.day_avg_oil));
		tab(chart, R.id.rb_time);
		// The time and cost tabs share the month_total_cost view.
		assertEquals("4.5小时", shown(chart, R.id.month_total_cost));
		assertEquals("1.5小时", shown(chart, R.id.avgText));
		tab(chart, R.id.rb_cost);
		assertEquals("115.2 元", shown(chart, R.id.month_total_cost));
		tab(chart, R.id.rb_hurry);
		int[] hurry = { R.id.upTimes, R.id.downTimes, R.id.turnTimes, R.id.brakeTimes, R.id.avgUpTimes, R.id.avgBrakeTimes };
		// The averages are the counts over three days: 3 / 3 = 1.0 for both ups and brakes.
		String[] counts = { "3", "2", "1", "3", "1.0", "1.0" };
		for (int i = 0; i < hurry.length; i++)
			assertEquals(counts[i], shown(chart, hurry[i]));
		// what the chart page draws: the bridge's values per day
		FourHurryFragment page = (FourHurryFragment) chart.getSupportFragmentManager().findFragmentById(R.id.chart_content);
		// The page hands its data to the bridge as JSON arrays: one value per day, zero-padded day
		// labels and an axis end of 8.
		assertEquals("[1,0,2]", page.getChartValue1());
		assertEquals("[\"03\",\"10\",\"21\"]", page.getBottomText());
		assertEquals(8, page.getEnd_scale());
		click(chart, R.id.btn_nextmonth);
		// The next-month arrow loads and shows the following month.
		waitUntil(() -> shown(chart, R.id.tv_month).equals("2026-12"));
	}

	@Test
	@Config(qualifiers = "xxhdpi")
	public void aMonthWithoutDrivingHasNoRatesAndTheHurryPageAskedBeforeItsDataGetsNoneAtItsSizeInDp() throws Exception {
		// The xxhdpi qualifier sets a density of 3.0, so pixel sizes are three times dp.
		OilConsumeActivity oil = fuel();
		// Month index 9 has no driving, and zero mileage gives a 0% rate.
		pickMonth(oil, 2026, 9);
		waitUntil(() -> shown(oil, R.id.month_mileage).equals("0.0 KM"));
		assertEquals("击败全国同车型0%的车辆:", shown(oil, R.id.tv_defeatSameStyleRate));
		assertFalse(oil.findViewById(R.id.nonsupport).isShown());

		right(oil);
		StatisticsChartActivity chart = next(oil, StatisticsChartActivity.class);
		// another month, and the hurry tab before its reply: the page asks the bridge before its data and its layout
		chart.findViewById(R.id.btn_premonth).performClick();
		chart.findViewById(R.id.rb_hurry).performClick();
		// Executing the pending transactions attaches the hurry page now, before its data arrives.
		chart.getSupportFragmentManager().executePendingTransactions();
		FourHurryFragment page = (FourHurryFragment) chart.getSupportFragmentManager().findFragmentById(R.id.chart_content);
		assertEquals("[]", page.getChartValue1());
		assertEquals("[]", page.getBottomText());
		// The bridge gets the size in dp: at xxhdpi a 960-pixel width reads as 320.
		assertEquals(320, page.getChartWidth());
		assertEquals(240, page.getChartHeight());
	}

	@Test
	public void leavingTheCheckWhileItScansEndsTheScan() throws Exception {
		// A long exam time keeps the scan going well after the list fills, so the back press lands
		// mid-scan.
		backend.db.getJSONObject("sysConfig").put("examTime", "30");
		ActivityController<DetectionActivity> c = check("85");
		ListView codes = (ListView) c.get().findViewById(R.id.trouble);
		waitUntil(() -> codes.getCount() == 26);
		c.get().onBackPressed();
		// Runs the full teardown that leaving the screen would. The scan's worker must then stop
		// on its own.
		c.pause().stop().destroy();
		waitUntil(() -> !running(DetectionActivity.class));
	}

	@Test
	public void aCheckRunAgainWhileItsStarsLightUpEndsWithItsFiveStars() throws Exception {
		backend.find("vehicles", "objId", "201").getJSONObject("lastExam").put("examScore", "91");
		// Both the home and the exam show 91 here.
		DetectionActivity check = check("91").get();
		waitUntil(() -> "91".equals(shown(check, R.id.scroe)));
		// Runs the check again as soon as the score shows, while its stars are still lighting up.
		click(check, R.id.redetection);
		waitUntil(() -> "91".equals(shown(check, R.id.scroe)));
		// Once every worker of the screen has ended, the fifth star must still be red.
		waitUntil(() -> !running(DetectionActivity.class));
		assertEquals(R.drawable.icon_redstarlarge, star(check, R.id.ratingBar5));
	}

	@Test
	@Config(shadows = Pools.class)
	public void shakingFindsFourOpponentsAndThePkShowsBarsWinnersRecordsAndTheVerdict() throws Exception {
		// A user without a car is turned away from the PK with a toast.
		HomePageActivity none = signIn("lisi", "654321");
		right(none);
		assertEquals(none.getString(R.string.no_car_warn), ShadowToast.getTextOfLatestToast());

		// The accelerometer is registered before sign-in, so the PK screen finds it when it starts
		// listening.
		SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
		Sensor acc = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		shadowOf(sensors).addSensor(acc);
		HomePageActivity home = signIn("zhangsan", "123456");
		right(home);
		// Builds the screen from the intent the home started, so its extras carry over. setup()
		// runs create, start and resume.
		ActivityController<ChoosePKUserActivity> c = Robolectric.buildActivity(ChoosePKUserActivity.class, shadowOf(home).getNextStartedActivity()).setup();
		// left for a moment and back: the screen's sounds are loaded again, and the pool left is released
		c.pause().resume();
		// After a pause and resume, the counter of setups minus releases is 1.
		assertEquals(1, Pools.open);
		ChoosePKUserActivity choose = c.get();
		ListView list = (ListView) choose.findViewById(R.id.pk_customer_list);
		assertFalse(list.isShown());
		// Two readings 100 ms apart, from rest to a large value on every axis, make the shake.
		shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(acc).setValues(new float[] { 0, 0, 0 }).build());
		Thread.sleep(100);
		shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(acc).setValues(new float[] { 60, 60, 60 }).build());
		// Advances the main looper two seconds, so delayed posts from the shake run.
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		waitUntil(() -> list.isShown() && list.getCount() == 4);
		// Four opponents, one under each category label, each shown with its plate.
		assertTrue(text(choose).contains("同车型\n沪E10001\n同城\n京F20002\n同排量\n粤G30003\n随机PK\n沪H40004\n"));

		list.performItemClick(list.getChildAt(0), 0, 0);
		DriverPKDetailActivity pk = next(choose, DriverPKDetailActivity.class);
		waitUntil(() -> pk.findViewById(R.id.my_win_or_lose).isShown());
		assertEquals(pk.getString(R.string.you_win), shown(pk, R.id.my_win_or_lose));
		assertEquals("京A12345", shown(pk, R.id.pk_my_car_num));
		assertEquals("沪E10001", shown(pk, R.id.pk_user_car_num));
		// Two wins in three games is 66.7%, which is shown as 66.
		assertEquals("胜2 负1 平0 胜率66%", shown(pk, R.id.pk_my_car_result));
		assertEquals("胜0 负1 平0 胜率0%", shown(pk, R.id.pk_user_car_result));
		assertEquals("61.0分", shown(pk, R.id.oil_text));
		assertEquals("40.0公里/小时", shown(pk, R.id.user_speed_text));
		// Hearts mark the side that won each category: three for mine and two for theirs, matching
		// the 3 to 2 in the share text.
		int[] mine = { R.id.oil_my_heart, R.id.driver_my_heart, R.id.speed_my_heart, R.id.my_win_image_three }, theirs = { R.id.mile_user_heart,
				R.id.condition_user_heart, R.id.user_win_image_two };
		for (int id : mine)
			assertTrue(pk.findViewById(id).isShown());
		for (int id : theirs)
			assertTrue(pk.findViewById(id).isShown());
		assertFalse(pk.findViewById(R.id.oil_user_heart).isShown());
		assertFalse(pk.findViewById(R.id.user_win_image_three).isShown());
		// Bar lengths are read from layout params, so no measure pass is needed.
		assertTrue(width(pk, R.id.my_oil_base) > width(pk, R.id.user_oil_base));
		assertTrue(width(pk, R.id.user_mile_base) > width(pk, R.id.my_mile_base));
		right(pk);
		assertEquals("我的爱车京A12345与沪E10001驾驶PK, 3比2胜出!", shared(pk).getStringExtra(Intent.EXTRA_TEXT));
		// After this PK the backend holds three PK records.
		assertEquals(3, backend.list("pkRecords").length());
	}

	@Test
	public void maintenanceShowsTheNextServiceAndTheModelsGuide() throws Exception {
		HomePageActivity home = signIn("zhangsan", "123456");
		click(home, R.id.main_menu_box);
		BoxActivityGroup box = next(home, BoxActivityGroup.class);
		GridView store = (GridView) box.findViewById(R.id.box_store);
		// Grid position 4 opens maintenance. A null view is enough for performItemClick.
		store.performItemClick(null, 4, 4);
		MaintainActivity m = next(box, MaintainActivity.class);
		waitUntil(() -> shown(m, R.id.tv_remaind_maintain_miles).equals("2320公里"));
		// The remaining days are counted from today to the next service date, so the assertion
		// holds on any day.
		assertEquals(ChronoUnit.DAYS.between(LocalDate.now(), LocalDate.of(2027, 4, 18)) + "天", shown(m, R.id.tv_remaind_maintain_days));
		assertEquals("京A12345", shown(m, R.id.tv_vehicle_no));
		assertEquals("12680公里", shown(m, R.id.tv_cur_mileage));
		assertEquals("北京一店", shown(m, R.id.tv_maintain_4s));
		// The next service's items come first, then the items label, then the longer item list.
		assertTrue(text(m).contains("更换机油\n更换机油滤清器\n" + m.getString(R.string.ly_mt_items) + "\n更换机油\n更换机油滤清器\n更换空气滤清器\n"));

		click(m, R.id.btn_maintain_guide);
		MaintainGuideActvity guide = next(m, MaintainGuideActvity.class);
		ListView list = (ListView) guide.findViewById(R.id.listview);
		// The guide sets its adapter only once its reply arrives.
		waitUntil(() -> list.getAdapter() != null);
		StringBuilder rows = new StringBuilder();
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			rows.append(first(list.getAdapter().getView(i, null, list))).append('\n');
		// Headers and numbered items are separate rows, each read from its first TextView.
		assertEquals("每5000公里\n1. 更换机油\n2. 更换机油滤清器\n每20000公里\n1. 更换空气滤清器\n2. 更换汽油滤清器\n3. 检查刹车片\n冬季用车\n1. 检查防冻液\n", rows.toString());
	}

	/** The sound pools made and not released: the device's audio resources. */
	@Implements(SoundPool.class)
	public static class Pools extends ShadowSoundPool {
		/**
		 * Static, so it counts pools across every instance this shadow covers.
		 */
		static int open;

		@Implementation
		protected int native_setup(int maxStreams, Object attributes, String opPackageName) {
			open++;
			return 0;
		}

		@Implementation
		protected void release() {
			open--;
		}
	}

	/** The vehicle check, from the home once it shows the car's score. */
	private static ActivityController<DetectionActivity> check(String score) {
		// Waiting for the home's score ensures the exam data has loaded before the check opens.
		// The controller is returned so callers can drive the screen's lifecycle.
		HomePageActivity home = signIn("zhangsan", "123456");
		waitUntil(() -> shown(home, R.id.main_car_score).equals(score));
		click(home, R.id.main_home_checking_car);
		return Robolectric.buildActivity(DetectionActivity.class, shadowOf(home).getNextStartedActivity()).setup();
	}

	/** The fuel figures, from the car map's menu. */
	private static OilConsumeActivity fuel() {
		// Granting location lets the car map open without a permission prompt.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
		HomePageActivity home = signIn("zhangsan", "123456");
		click(home, R.id.main_menu_position);
		CarFormeMapActivity map = next(home, CarFormeMapActivity.class);
		right(map);
		// The right action bar button opens a popup menu, and its fuel item leads to the fuel
		// screen.
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.fuelcount).performClick();
		return next(map, OilConsumeActivity.class);
	}

	/** Whether a thread runs code of the screen (its inner classes), such as a worker it started. */
	private static boolean running(Class<?> screen) {
		// Scans the stack of every live thread. Only frames of the screen's nested classes count,
		// since the name must start with the class name plus "$".
		for (StackTraceElement[] stack : Thread.getAllStackTraces().values())
			for (StackTraceElement e : stack)
				if (e.getClassName().startsWith(screen.getName() + "$"))
					return true;
		return false;
	}

	private static int star(Activity a, int id) {
		android.graphics.drawable.Drawable d = ((ImageView) a.findViewById(id)).getBackground();
		// Reads which resource the background was made from, or 0 when there is no background.
		return d == null ? 0 : shadowOf(d).getCreatedFromResId();
	}

	private static int width(Activity a, int id) {
		// This is the width the screen set in its layout params, not a measured one.
		return a.findViewById(id).getLayoutParams().width;
	}

	private static void right(Activity a) {
		// performClick returns true only when a listener handled the click, so a button without
		// one fails here.
		assertTrue(((OFActionBar) a.findViewById(R.id.actionbar)).getRightBtn().performClick());
		ShadowLooper.idleMainLooper();
	}

	/** What the share chooser carries. */
	private static Intent shared(Activity a) {
		return (Intent) shadowOf(a).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
	}

	private static void tab(Activity a, int id) {
		a.findViewById(id).performClick();
		ShadowLooper.idleMainLooper();
	}

	private static void pickMonth(Activity a, int year, int month) {
		click(a, R.id.date);
		// The latest dialog is taken to be the picker that the date click opened. The day is fixed
		// at 1.
		DatePickerDialog d = (DatePickerDialog) ShadowDialog.getLatestDialog();
		d.updateDate(year, month, 1);
		// Confirming with the positive button delivers the date to the screen's listener.
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
	}

	/** Clicks the row that shows the text. */
	private static void clickText(Activity a, String label) {
		View v = find(a.getWindow().getDecorView(), label);
		// Walks up the parents until it reaches a clickable view.
		while (!v.isClickable())
			v = (View) v.getParent();
		assertTrue(v.performClick());
		ShadowLooper.idleMainLooper();
	}

	private static View find(View v, String label) {
		// Matches only a TextView whose whole text equals the label.
		if (v instanceof TextView && ((TextView) v).getText().toString().equals(label))
			return v;
		// Searches depth-first, returning the first match in child order. Leaves skip the loop
		// because of the instanceof check.
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			View f = find(((ViewGroup) v).getChildAt(i), label);
			if (f != null)
				return f;
		}
		return null;
	}

	private static String first(View v) {
		if (v instanceof TextView)
			return ((TextView) v).getText().toString();
		// Follows first children down until it reaches a TextView.
		return first(((ViewGroup) v).getChildAt(0));
	}
}
