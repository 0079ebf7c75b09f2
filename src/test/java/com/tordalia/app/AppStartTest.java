package com.tordalia.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.pm.ActivityInfo;

import com.ixmerio.xfinder4personal.picc.R;
import com.tordalia.app.ui.activity.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
	@Test
	public void applicationStartsAndSplashShowsItsLayoutWithTheAppTheme() throws Exception {
		assertTrue(RuntimeEnvironment.getApplication() instanceof MyApplication);
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		ActivityInfo info = splash.getPackageManager().getActivityInfo(splash.getComponentName(), 0);
		assertEquals(R.style.AppTheme, info.getThemeResource());
		assertTrue(Screen.text(splash).contains(splash.getString(R.string.app_name)));
		assertTrue(MyApplication.APP_URL.startsWith("http://127.0.0.1:18089/"));
	}
}
