/*
 * Drives the app's start through SplashActivity under Robolectric, against the backend field that
 * every test here inherits. A fresh install reaches LoginActivity and a saved login reaches home.
 * A newer latest version in the backend's version record raises an update dialog, and a stopped
 * backend raises an error dialog. Each test changes the backend's data or state before launching,
 * then polls with waitUntil, because the splash finishes its requests asynchronously.
 */
package com.tordalia.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.ixmerio.xfinder4personal.picc.R;
import com.tordalia.app.ui.activity.HomePageActivity;
import com.tordalia.app.ui.activity.LoginActivity;
import com.tordalia.app.ui.activity.SplashActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import backend.Backend;

/** The app's start: the splash, its init and the saved login. */
public class StartTest extends AppTest {
	@Test
	public void splashShowsItsLayoutWithTheAppThemeAndANewInstallGoesToLogin() throws Exception {
		// The check at the end reads MyApplication.getInitPref(), so the application Robolectric
		// runs must be MyApplication.
		assertTrue(RuntimeEnvironment.getApplication() instanceof MyApplication);
		SplashActivity splash = launch(SplashActivity.class);
		assertEquals(R.style.AppTheme, splash.getPackageManager().getActivityInfo(splash.getComponentName(), 0).getThemeResource());
		assertTrue(text(splash).contains(splash.getString(R.string.app_name)));
		next(splash, LoginActivity.class);
		// init stored the sysConfig
		assertEquals(backend.address() + "/pic/vehicle/", MyApplication.getInitPref().vehicle_picUrl);
	}

	@Test
	public void aSavedLoginSignsInStartsTheMessageAlarmAndOpensHome() {
		HomePageActivity home = signIn("zhangsan", "123456");
		assertEquals("101", MyApplication.getPref().userId);
		waitPicture((ImageView) home.findViewById(R.id.main_my_car_mark));
		AlarmManager am = (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
		waitUntil(() -> shadowOf(am).getNextScheduledAlarm() != null);
	}

	@Test
	public void anOlderAppIsOfferedTheUpdateAndSkipGoesOnButAForcedOneHasNoSkip() throws Exception {
		// Setting the backend's latest version to 1.2.0 makes the splash offer an update, and
		// skipping it with the cancel button must still lead on to login.
		backend.db.getJSONObject("version").put("latest", "1.2.0");
		SplashActivity splash = launch(SplashActivity.class);
		waitUntil(() -> ShadowDialog.getLatestDialog() != null);
		Dialog update = ShadowDialog.getLatestDialog();
		update.findViewById(R.id.alert_dialog_CancelBtn).performClick();
		next(splash, LoginActivity.class);

		// This is the same version record, now with isForce set to 1. ShadowDialog.reset clears
		// the earlier dialog, so the wait below only ends on the dialog of this second launch.
		backend.db.getJSONObject("version").put("isForce", 1);
		ShadowDialog.reset();
		launch(SplashActivity.class);
		waitUntil(() -> ShadowDialog.getLatestDialog() != null);
		assertFalse(ShadowDialog.getLatestDialog().findViewById(R.id.alert_dialog_CancelBtn).isShown());
	}

	@Test
	public void aServerThatCantBeReachedShowsTheErrorDialogWhoseOkExits() throws Exception {
		// With the backend stopped, the splash's first request fails, and the wait ends on the
		// error dialog.
		backend.stop();
		SplashActivity splash;
		try {
			splash = launch(SplashActivity.class);
			waitUntil(() -> ShadowDialog.getLatestDialog() != null);
		} finally {
			// The backend is recreated on the same port in finally, so the field stays usable for
			// later tests even if the launch or the wait throws.
			backend = new Backend(backend.port());
		}
		View ok = ShadowDialog.getLatestDialog().findViewById(R.id.alert_dialog_OkBtn);
		assertNotNull(ok);
		ok.performClick();
		assertTrue(splash.isFinishing());
	}
}
