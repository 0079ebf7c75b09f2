package com.tordalia.app;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixmerio.xfinder4personal.picc.R;
import com.tordalia.app.net.OFNetWorkThread;
import com.tordalia.app.ui.activity.HomePageActivity;
import com.tordalia.app.ui.activity.SplashActivity;
import com.tordalia.app.ui.activity.box.BoxActivityGroup;
import com.tordalia.app.ui.activity.box.BoxMenuItem;
import com.tordalia.app.ui.activity.box.RightMenuHelp;
import com.tordalia.app.pref.UserPrefenrence;
import com.tordalia.app.ui.widget.OFActionBar;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.net.URI;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import backend.Backend;

/** Runs the app from its start on the backend replacement, as a user does: launch, type, click, read the screen. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	/** One backend for the whole run, on the port of the server setting (pom.xml: server.url). */
	protected static Backend backend;

	@Before
	public void startBackend() throws Exception {
		if (backend == null)
			backend = new Backend(URI.create(System.getProperty("server.url")).getPort());
		backend.reset();
		backend.serve();
		MyApplication.setDefaultCar(null);
	}

	/** The screens' requests still under way end in the test that sent them: no late reply reaches the next test's screens. */
	@After
	public void endRequests() throws InterruptedException {
		for (Thread t : Thread.getAllStackTraces().keySet())
			if (t instanceof OFNetWorkThread)
				t.join(10000);
	}

	/** Lets the main looper and the network threads run until the condition holds. */
	public static void waitUntil(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			ShadowLooper.idleMainLooper();
			try {
				Thread.sleep(5);
			} catch (InterruptedException e) {
				throw new IllegalStateException(e);
			}
		}
		ShadowLooper.idleMainLooper();
	}

	public static <T extends Activity> T launch(Class<T> screen) {
		return Robolectric.buildActivity(screen).setup().get();
	}

	public static <T extends Activity> T launch(Class<T> screen, Intent intent) {
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	/** Waits for the screen that the activity starts, checks its class and brings it up. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T next(Activity from, Class<T> screen) {
		Intent[] started = new Intent[1];
		waitUntil(() -> (started[0] = shadowOf(from).getNextStartedActivity()) != null);
		assertTrue(started[0].getComponent().getClassName(), started[0].getComponent().getClassName().equals(screen.getName()));
		return launch(screen, started[0]);
	}

	/** The app's start with a saved login: Splash signs in and opens the home, which loads the user's cars. */
	public static HomePageActivity signIn(String user, String password) {
		UserPrefenrence.getSharedPreferences(RuntimeEnvironment.getApplication()).edit().putString("username", user).putString("password", password)
				.commit();
		HomePageActivity home = next(launch(SplashActivity.class), HomePageActivity.class);
		try {
			String id = backend.find("users", "userName", user).getString("userId");
			if (backend.filter("vehicles", v -> v.optString("userId").equals(id)).length() > 0)
				waitUntil(() -> MyApplication.getDefaultCar() != null);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
		return home;
	}

	/** Waits until the image view shows the picture that the backend serves (stubs/backend/pic.png, 64x48). */
	public static void waitPicture(ImageView v) {
		waitUntil(() -> v.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) v.getDrawable()).getBitmap() != null
				&& ((BitmapDrawable) v.getDrawable()).getBitmap().getWidth() == 64);
	}

	/** All texts of the shown TextViews (buttons and edits too), in layout order, one a line. */
	public static String text(Activity activity) {
		return texts(activity.getWindow().getDecorView());
	}

	/** The texts of the view's shown TextViews, one a line. */
	public static String texts(View v) {
		if (v.getVisibility() != View.VISIBLE)
			return "";
		if (v instanceof TextView)
			return ((TextView) v).getText().length() == 0 ? "" : ((TextView) v).getText() + "\n";
		StringBuilder sb = new StringBuilder();
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++)
			sb.append(texts(((ViewGroup) v).getChildAt(i)));
		return sb.toString();
	}

	/** The text of the TextView. */
	public static String shown(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Clicks the row of the list that shows the text. */
	public static void clickRow(ListView list, String text) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			if (texts(row).contains(text)) {
				list.performItemClick(row, i, list.getItemIdAtPosition(i));
				return;
			}
		}
		throw new AssertionError("no row " + text);
	}

	/** The 4S store menu's item, from the home's box. */
	public static <T extends Activity> T open4S(BoxMenuItem item, Class<T> screen) {
		HomePageActivity home = signIn("zhangsan", "123456");
		click(home, R.id.main_menu_box);
		BoxActivityGroup box = next(home, BoxActivityGroup.class);
		GridView grid = (GridView) box.findViewById(R.id.box_store);
		int i = Arrays.asList(RightMenuHelp.STORELISTS).indexOf(item);
		grid.performItemClick(grid.getAdapter().getView(i, null, grid), i, i);
		return next(box, screen);
	}

	/** A location fix from the device. */
	public static void locate(double lat, double lng) {
		Location l = new Location(LocationManager.GPS_PROVIDER);
		l.setLatitude(lat);
		l.setLongitude(lng);
		l.setTime(System.currentTimeMillis());
		shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(l);
		ShadowLooper.idleMainLooper();
	}

	/** The title that the screen's action bar shows. */
	public static String title(Activity a) {
		return ((OFActionBar) a.findViewById(R.id.actionbar)).getTitles();
	}

	public static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	public static void click(Activity a, int id) {
		View v = a.findViewById(id);
		assertTrue("not shown: " + a.getResources().getResourceEntryName(id), v != null && v.isShown());
		assertTrue(v.performClick());
		ShadowLooper.idleMainLooper();
	}
}
