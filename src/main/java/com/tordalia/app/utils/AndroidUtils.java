package com.tordalia.app.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.ixmerio.xfinder4personal.picc.R;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Pattern;

// Common device, text and sharing helpers
public class AndroidUtils {
	private static final String TAG = "AndroidUtils";
	private static final Pattern PHONE = Pattern.compile("^1[3-9]\\d{9}$");

	public static boolean isStringEmpty(String s) {
		return s == null || s.trim().length() == 0;
	}

	// Mobile number: 11 digits starting with 1
	public static boolean checkPhone(String phone) {
		return phone != null && PHONE.matcher(phone.trim()).matches();
	}

	// User name part of a jid, "abc@server/res" -> "abc"
	public static String cutJid(String jid) {
		if (jid == null) {
			return "";
		}
		int at = jid.indexOf('@');
		return at >= 0 ? jid.substring(0, at) : jid;
	}

	// User text such as signatures; null shows as an empty string
	public static CharSequence initContent(Context context, String content) {
		return content == null ? "" : content;
	}

	// Displacement without a trailing unit L, "1.6L" -> "1.6", "1.6T" unchanged
	public static String getDisFormatL(String displacement) {
		if (displacement == null) {
			return "";
		}
		String s = displacement.trim();
		if (s.endsWith("L") || s.endsWith("l")) {
			s = s.substring(0, s.length() - 1).trim();
		}
		return s;
	}

	public static int dip2px(Context context, float dp) {
		float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dp * scale + 0.5f);
	}

	public static String getIMEI(Context context) {
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			String id = tm == null ? null : tm.getDeviceId();
			return id == null ? "" : id;
		} catch (Exception e) {// no permission
			return "";
		}
	}

	public static String getIMSI(Context context) {
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			String id = tm == null ? null : tm.getSubscriberId();
			return id == null ? "" : id;
		} catch (Exception e) {
			return "";
		}
	}

	public static String getLocalMacAddress(Context context) {
		try {
			WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
			WifiInfo info = wifi == null ? null : wifi.getConnectionInfo();
			String mac = info == null ? null : info.getMacAddress();
			return mac == null ? "" : mac;
		} catch (Exception e) {
			return "";
		}
	}

	// Opens the dialer
	public static void startDial(Context context, String phone) {
		if (isStringEmpty(phone)) {
			return;
		}
		Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone.trim()));
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	// Installs a downloaded update package
	public static void update(Context context, String filepath) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(new File(filepath)), "application/vnd.android.package-archive");
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			context.startActivity(intent);
		} catch (RuntimeException e) {
			Log.e(TAG, "install failed: " + e);
		}
	}

	// Cache directory for shared images, ending with a separator
	public static String getCacheDirectory(Context context) {
		File dir = context.getExternalCacheDir();
		if (dir == null) {
			dir = context.getCacheDir();
		}
		dir.mkdirs();
		return dir.getAbsolutePath() + File.separator;
	}

	// Screenshot of the current screen
	public static Bitmap getBackground(Context context) {
		if (!(context instanceof Activity)) {
			return null;
		}
		View view = ((Activity) context).getWindow().getDecorView();
		return drawView(view);
	}

	/**
	 * Draws the foreground (the map shot) over the background (the screen) at the place of the
	 * map view; without a map view it is drawn at the top left.
	 */
	public static Bitmap combineBitmap(Bitmap background, Bitmap foreground, Context context) {
		if (background == null) {
			return foreground;
		}
		if (foreground == null) {
			return background;
		}
		Bitmap result = Bitmap.createBitmap(background.getWidth(), background.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(result);
		canvas.drawBitmap(background, 0, 0, null);
		int left = 0, top = 0;
		if (context instanceof Activity) {
			View map = ((Activity) context).findViewById(R.id.mapFragment);
			if (map != null) {
				int[] loc = new int[2];
				map.getLocationInWindow(loc);
				left = loc[0];
				top = loc[1];
			}
		}
		canvas.drawBitmap(foreground, left, top, null);
		return result;
	}

	// Saves the current screen as an image file for sharing; null on failure
	public static File DrawCacheView(Activity activity) {
		Bitmap bitmap = drawView(activity.getWindow().getDecorView());
		if (bitmap == null) {
			return null;
		}
		String name = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss", Locale.US).format(new Date()) + ".png";
		File file = new File(getCacheDirectory(activity) + name);
		try {
			FileOutputStream out = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return file;
	}

	/**
	 * Opens the system share chooser with the text and, when the file exists, the image.
	 */
	public static void ShareSDK(Context context, String title, File image, String text) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.putExtra(Intent.EXTRA_SUBJECT, title == null ? "" : title);
		intent.putExtra(Intent.EXTRA_TEXT, text == null ? "" : text);
		if (image != null && image.exists()) {
			intent.setType("image/png");
			intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(image));
		} else {
			intent.setType("text/plain");
		}
		Intent chooser = Intent.createChooser(intent, TextUtils.isEmpty(title) ? "分享" : title);
		if (!(context instanceof Activity)) {
			chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		try {
			context.startActivity(chooser);
		} catch (RuntimeException e) {
			// if the file address may not be passed out, share the text only
			intent.removeExtra(Intent.EXTRA_STREAM);
			intent.setType("text/plain");
			Intent textChooser = Intent.createChooser(intent, TextUtils.isEmpty(title) ? "分享" : title);
			if (!(context instanceof Activity)) {
				textChooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			}
			context.startActivity(textChooser);
		}
	}

	private static Bitmap drawView(View view) {
		int w = view.getWidth(), h = view.getHeight();
		if (w <= 0 || h <= 0) {
			return null;
		}
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		return bitmap;
	}
}
