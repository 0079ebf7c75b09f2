package com.tordalia.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.tordalia.app.pref.UserPrefenrence;
import com.tordalia.app.ui.activity.SplashActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * The README's start command: launches the app (SplashActivity) on the backend replacement, lets it run its
 * requests and prints the screen that it reaches. -Dstart.user and -Dstart.password start it with that login saved.
 */
public class StartApp extends AppTest {
	@Test
	public void start() throws Exception {
		String user = System.getProperty("start.user", "");
		if (!user.isEmpty())
			UserPrefenrence.getSharedPreferences(RuntimeEnvironment.getApplication()).edit().putString("username", user)
					.putString("password", System.getProperty("start.password", "")).commit();
		Activity splash = launch(SplashActivity.class);
		Intent[] next = new Intent[1];
		waitUntil(() -> (next[0] = shadowOf(splash).getNextStartedActivity()) != null);
		Activity screen = Robolectric.buildActivity(Class.forName(next[0].getComponent().getClassName()).asSubclass(Activity.class), next[0])
				.setup().get();
		long end = System.currentTimeMillis() + 3000;
		waitUntil(() -> System.currentTimeMillis() > end);
		System.out.println("== " + screen.getClass().getSimpleName() + " ==\n" + text(screen));
	}
}
