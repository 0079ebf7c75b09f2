/*
 * Application subclass that builds process-wide state at startup and exposes it through static
 * fields and getters. The endpoint fields are read from Constants for the RELEASE stage when the
 * class loads, before onCreate runs; onCreate then sets up the image loader, preferences, device
 * identifiers, the input method manager, the trust manager and the chat configuration. Other code
 * reaches the instance through getApp, and the preference getters rebuild their objects from
 * APP_CONTEXT if they are asked before onCreate. The instance also drives a repeating alarm for
 * MessageService, the XMPPService lifetime and a one-shot hand-off map.
 */
package com.tordalia.app;

import android.app.AlarmManager;
import android.app.Application;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.inputmethod.InputMethodManager;

import com.tordalia.app.bean.CarInfo;
import com.tordalia.app.manager.LocManager;
import com.tordalia.app.pref.InitPrefenrence;
import com.tordalia.app.pref.UserPrefenrence;
import com.tordalia.app.service.MessageService;
import com.tordalia.app.ui.activity.message.DNAMessageType;
import com.tordalia.app.utils.AndroidUtils;
import com.tordalia.client.data.ChatConfiguration;
import com.tordalia.client.service.XMPPService;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import de.duenndns.ssl.MemorizingTrustManager;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class MyApplication extends Application
{
	public static Context APP_CONTEXT;
	public static String imei, imsi, mac;
	public static int screenWidth;
	public static int screenHeight;
	/**
	 * Selects which CONFIG array feeds the endpoint fields below; these are static initializers,
	 * so the values are fixed once the class is loaded.
	 */
	public static final int CONFIG = Constants.RELEASE;
	public static File mCurrentPhotoFile;

	/**
	 * Each field reads one slot, 0 to 7 in order, so any server.url override takes effect only if
	 * the property is set before this class loads.
	 */
	public static String base_url = Constants.getConfig(CONFIG, 0);
	public static String peccquery_url = Constants.getConfig(CONFIG, 1);
	public static String peccquery_update_url = Constants.getConfig(CONFIG, 2);
	public static String CHAT_URL = Constants.getConfig(CONFIG, 3);
	public static String UPFILE_URL = Constants.getConfig(CONFIG, 4);
	public static String XMPP_CUSTOMSERVER = Constants.getConfig(CONFIG, 5);
	public static String XMPP_SERVERNAME = Constants.getConfig(CONFIG, 6);
	public static String XMPP_RESOURSE = Constants.getConfig(CONFIG, 7);
	/**
	 * Built by appending to base_url, so these follow whatever host getConfig returned, including
	 * an override.
	 */
	public static String APP_URL = base_url + "/saasapi";
	public static String pecc_url = base_url + "/peccancy";
	public static String help_service_url = base_url + "/CheXingZhePICC_serviceitem.html";

	public final static String deviceName = Build.MODEL;
	public final static String sdk = Build.VERSION.SDK;

	private static InitPrefenrence mInitPref;
	private static UserPrefenrence mPref;
	public static final String MSG_RECIVIER = "com.tordalia.msg.receiver";
	public static final String CARS_RECIVIER = "com.tordalia.cars.receiver";
	public static DisplayImageOptions options;
	public static int MAPZOOM = 14;
	private static CarInfo defaultCar;

	/**
	 * Entries are removed when read through getFromTransfer, so each stored value is handed over
	 * once.
	 */
	private static Map<String, Object> transfer = new HashMap<String, Object>();
	/**
	 * Keyed by the string form of a DNAMessageType type number; getMessageAllCount sums these
	 * counts.
	 */
	public static HashMap<String, Integer> messageCounts = new HashMap<String, Integer>();

	public static InputMethodManager imm;
	public MemorizingTrustManager mMTM;

	private static int messageAll = 0;
	/**
	 * Sums the counts for each type returned by DNAMessageType.getTypes, counting a missing key as
	 * zero, and stores the total in messageAll; e.g. if the types were 1, 2, 3 and the map held
	 * "1"=2 and "3"=5, the result is 7.
	 */
	public static int getMessageAllCount(){
		int count = 0;
		if(messageCounts!=null){
			Integer[] mType = DNAMessageType.getTypes();
			for(int i=0;i<mType.length;i++){
				Integer s = 	messageCounts.get(String.valueOf(mType[i]));
				if(s!=null){
					count  += s;
				}
			}
			messageAll =count;
			return messageAll;
		}
		return count;
	}
	/**
	 * Caches the car at defalutPriIndex in the stored privateCars; while the list is absent or the
	 * index is out of range it returns null and tries again on the next call. Once cached, later
	 * preference changes are not picked up until setDefaultCar replaces it.
	 */
	public static CarInfo getDefaultCar()
	{
		if (defaultCar == null)
		{
			UserPrefenrence usepre = getPref();

			if (usepre.privateCars != null && usepre.defalutPriIndex < usepre.privateCars.size())
			{
				defaultCar = usepre.privateCars.get(usepre.defalutPriIndex);
			}
		}
		return defaultCar;
	}

	public static void setDefaultCar(CarInfo defaultCar)
	{
		MyApplication.defaultCar = defaultCar;
	}

	public static int notificationNum = 0;

	@Override
	public void onCreate()
	{
		super.onCreate();
		Log.i("test", "Myapplication onCreate");

		LocManager.init(this);
		APP_CONTEXT = getApplicationContext();
		// The ImageLoader singleton must be initialized here before any adapter calls
		// displayImage; it keeps a 2 MB memory cache, one size per image in memory, MD5-named disc
		// files and last-in-first-out loading.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getApplicationContext()).threadPriority(Thread.NORM_PRIORITY - 2).memoryCacheSize(2 * 1024 * 1024).denyCacheImageMultipleSizesInMemory()
				.discCacheFileNameGenerator(new Md5FileNameGenerator()).tasksProcessingOrder(QueueProcessingType.LIFO).enableLogging()
				.build();
		ImageLoader.getInstance().init(config);

		mPref = new UserPrefenrence(UserPrefenrence.getSharedPreferences(this));

		mInitPref = new InitPrefenrence(getApplicationContext());

		imei = AndroidUtils.getIMEI(getApplicationContext());
		mac = AndroidUtils.getLocalMacAddress(getApplicationContext());
		imsi = AndroidUtils.getIMSI(getApplicationContext());

		imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

		mMTM = new MemorizingTrustManager(this);

		// Held per instance and reached through getConfig(Context), so that getter only works
		// after onCreate has run.
		mConfig = new ChatConfiguration(PreferenceManager.getDefaultSharedPreferences(this));

	}

	/**
	 * Fallback for callers that run before onCreate; it depends on APP_CONTEXT having been set.
	 */
	public static UserPrefenrence getPref()
	{
		if (mPref == null)
		{
			mPref = new UserPrefenrence(UserPrefenrence.getSharedPreferences(APP_CONTEXT));
		}
		return mPref;
	}

	public static InitPrefenrence getInitPref()
	{
		if (mInitPref == null)
		{

			mInitPref = new InitPrefenrence(APP_CONTEXT);
		}

		return mInitPref;
	}

	@Override
	public void onTerminate()
	{
		super.onTerminate();

	}

	PendingIntent mAlarmSender;

	/**
	 * Starts MessageService at once and then every two minutes of elapsed time, waking the device;
	 * FLAG_UPDATE_CURRENT yields the same PendingIntent, so calling this again replaces the
	 * earlier alarm instead of adding a second one.
	 */
	public void startMsgService()
	{

		mAlarmSender = PendingIntent.getService(this, 0, new Intent(this, MessageService.class), PendingIntent.FLAG_UPDATE_CURRENT);
		AlarmManager am = (AlarmManager) getSystemService(ALARM_SERVICE);
		final int INTERVAL = 1000 * 60 * 2;// 每两分钟检查一次
		long firstTime = SystemClock.elapsedRealtime();
		am.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, firstTime, INTERVAL, mAlarmSender);
	}

	/**
	 * Cancels with the PendingIntent saved by startMsgService, so it has effect only after that
	 * method ran on this instance.
	 */
	public void stopMsgService()
	{

		AlarmManager am = (AlarmManager) getSystemService(ALARM_SERVICE);
		am.cancel(mAlarmSender);
	}

	public static void putToTransfer(String key, Object value)
	{
		transfer.put(key, value);

	}

	/**
	 * A second read of the same key returns null, and a stored null looks the same as a missing
	 * key.
	 */
	public static Object getFromTransfer(String key)
	{

		Object obj = transfer.get(key);
		if (obj != null)
			transfer.remove(key);
		return obj;
	}

	public static MyApplication getApp(Context ctx)
	{
		// Casts the application context, so any Context of this process can be passed.
		return (MyApplication) ctx.getApplicationContext();

	}
	private ChatConfiguration mConfig;

	public static ChatConfiguration getConfig(Context ctx)
	{
		return getApp(ctx).mConfig;
	}

	private Intent xmppServiceIntent;

	/**
	 * When an earlier intent is held, the service is stopped first, so repeated calls restart
	 * XMPPService rather than only delivering another start command.
	 */
	public void startXmppService()
	{
		if (xmppServiceIntent != null)
		{
			stopXmppService();
			xmppServiceIntent = null;
		}
		xmppServiceIntent = new Intent(this, XMPPService.class);
		startService(xmppServiceIntent);
	}

	public void stopXmppService()
	{
		if (xmppServiceIntent != null)
		{
			stopService(xmppServiceIntent);
		}
	}
}
