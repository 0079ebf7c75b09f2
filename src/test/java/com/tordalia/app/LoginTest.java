/*
 * Drives sign-in and sign-up end to end under Robolectric, starting each test at SplashActivity
 * and following the activities it starts. Input goes in through the AppTest helpers type and
 * click. Results are checked in three places: toasts and started intents, the preferences and chat
 * config held by MyApplication, and the records in the backend. Server replies arrive
 * asynchronously and are polled for with waitUntil.
 */
package com.tordalia.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.text.method.PasswordTransformationMethod;
import android.widget.EditText;
import android.widget.ListView;

import com.ixmerio.xfinder4personal.picc.R;
import com.tordalia.app.ui.activity.HomePageActivity;
import com.tordalia.app.ui.activity.LoginActivity;
import com.tordalia.app.ui.activity.RegisterActivity;
import com.tordalia.app.ui.activity.SplashActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Login and sign-up, from the app's start. */
public class LoginTest extends AppTest {
	/**
	 * Each test starts at the splash screen and follows it to the LoginActivity it starts, rather
	 * than launching that screen directly.
	 */
	private LoginActivity login() {
		return next(launch(SplashActivity.class), LoginActivity.class);
	}

	@Test
	public void signInStoresTheLoginForTheAppAndTheChatAndOpensHome() {
		LoginActivity login = login();
		type(login, R.id.et_username, "zhangsan");
		type(login, R.id.et_password, "123456");
		click(login, R.id.btn_login);
		next(login, HomePageActivity.class);
		// The city and department ids are never typed; they can only come from the backend's
		// record for zhangsan, so they show that the sign-in reply was stored.
		assertEquals("zhangsan", MyApplication.getPref().username);
		assertEquals("110100", MyApplication.getPref().cityId);
		assertEquals("11", MyApplication.getPref().operatorDeptId);
		// The chat ID is the username joined to MyApplication.XMPP_SERVERNAME with an @.
		assertEquals("zhangsan@" + MyApplication.XMPP_SERVERNAME, MyApplication.getConfig(login).jabberID);
	}

	@Test
	public void aWrongPasswordShowsTheServersNoteAndAnEmptyFieldSendsNothing() {
		LoginActivity login = login();
		type(login, R.id.et_username, "zhangsan");
		click(login, R.id.btn_login);
		// With the password empty, the local check shows the scr_input_password toast. It is
		// asserted at once, with no wait, because nothing goes to the server.
		assertEquals(login.getString(R.string.scr_input_password), ShadowToast.getTextOfLatestToast());

		type(login, R.id.et_password, "wrong");
		click(login, R.id.btn_login);
		// The wrong-password text comes from the server's reply, so it is polled for.
		waitUntil(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
		// A refused sign-in leaves the user on this screen: the activity stays open and starts
		// nothing.
		assertFalse(login.isFinishing());
		assertNull(shadowOf(login).getNextStartedActivity());
	}

	@Test
	public void signUpRegistersAddsAndBindsTheCarThenOpensHomeSignedIn() throws Exception {
		LoginActivity login = login();
		click(login, R.id.tv_register);
		// The login extra tells RegisterActivity it was opened from sign-in. The recorded intent
		// is launched by hand to get the next screen.
		Intent toRegister = shadowOf(login).getNextStartedActivity();
		assertEquals(RegisterActivity.LOGINACTIVITY, toRegister.getStringExtra("login"));
		RegisterActivity reg = launch(RegisterActivity.class, toRegister);
		assertEquals(reg.getString(R.string.register_title), title(reg));

		type(reg, R.id.et_account, "zhangsan");
		type(reg, R.id.et_password, "pw1234");
		click(reg, R.id.btn_hide);
		// btn_hide shows the password as plain text, so its transformation method is no longer a
		// PasswordTransformationMethod.
		assertFalse(((EditText) reg.findViewById(R.id.et_password)).getTransformationMethod() instanceof PasswordTransformationMethod);
		type(reg, R.id.et_phone, "13900000009");
		click(reg, R.id.et_slect_city);
		// The city list fills from the server, so the wait needs both the dialog and at least one
		// row before the last row is clicked.
		waitUntil(() -> ShadowDialog.getLatestDialog() != null
				&& ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.open_list_listview)).getCount() > 0);
		ListView cities = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.open_list_listview);
		int last = cities.getCount() - 1;
		cities.performItemClick(cities.getAdapter().getView(last, null, cities), last, cities.getItemIdAtPosition(last));
		click(reg, R.id.btn_register);
		// zhangsan already exists, so the first attempt is refused and the form is kept for a
		// second try.
		waitUntil(() -> "用户名已存在".equals(ShadowToast.getTextOfLatestToast()));

		type(reg, R.id.et_account, "wangwu");
		click(reg, R.id.btn_register);
		// The same RegisterActivity moves on to its add-vehicle step; only its title shows the
		// change.
		waitUntil(() -> title(reg).equals(reg.getString(R.string.addvehicle_title)));
		JSONObject user = backend.find("users", "userName", "wangwu");
		assertEquals("13900000009", user.getString("mobile"));

		type(reg, R.id.et_lpno, "沪B54321");
		type(reg, R.id.et_vin, "LSVAB2183E2100002");
		click(reg, R.id.btn_next);
		waitUntil(() -> title(reg).equals(reg.getString(R.string.bindvehicle_title)));
		AlarmManager am = (AlarmManager) reg.getSystemService(Context.ALARM_SERVICE);
		waitUntil(() -> shadowOf(am).peekNextScheduledAlarm() != null);
		assertTrue(user.has("pushId"));
		JSONObject car = backend.find("vehicles", "lpno", "沪B54321");
		// The new car must belong to the newly registered user, matched by userId.
		assertEquals(user.getString("userId"), car.getString("userId"));
		assertEquals("LSVAB2183E2100002", car.getString("vin"));

		type(reg, R.id.et_device, "D0002");
		click(reg, R.id.btn_bind);
		// Binding the device completes sign-up: home opens, the car is marked bound, the new user
		// is signed in and the registration screen finishes.
		next(reg, HomePageActivity.class);
		assertEquals("1", car.getString("isbind"));
		assertEquals("wangwu", MyApplication.getPref().username);
		assertTrue(reg.isFinishing());
	}
}
