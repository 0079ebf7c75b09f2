package com.tordalia.app.manager;

import android.content.Context;
import android.location.Location;
import android.os.Bundle;
import android.text.TextUtils;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.tordalia.app.event.MyLocUpdateEvent;

import de.greenrobot.event.EventBus;

/**
 * Follows the phone's position for the whole app (started from MyApplication). Every fix is
 * posted on the EventBus as a MyLocUpdateEvent; a change of city is told to the listener.
 */
public class LocManager implements AMapLocationListener {
	private static final long MIN_TIME = 60 * 1000;// location interval (ms)
	private static final float MIN_DISTANCE = 100;// min location distance (m)

	private static LocManager instance;

	private LocationManagerProxy mProxy;
	private MyLocUpdateEvent lastEvent;
	private String cityName;
	private LocationChangeListenner mListener;

	public interface LocationChangeListenner {
		void cityChange(String city);
	}

	private LocManager() {
	}

	// Once per start (MyApplication.onCreate): starts locating afresh
	public static synchronized void init(Context context) {
		instance = new LocManager();
		instance.mProxy = LocationManagerProxy.getInstance(context);
		instance.mProxy.requestLocationUpdates("lbs", MIN_TIME, MIN_DISTANCE, instance);
	}

	public static synchronized LocManager getInstance() {
		if (instance == null) {
			instance = new LocManager();
		}
		return instance;
	}

	// Located city, null before the first fix
	public String getCityName() {
		return cityName;
	}

	public void setLocationChangeListenner(LocationChangeListenner listener) {
		mListener = listener;
	}

	// Posts the last position again (for newly registered receivers); does nothing if there is none
	public void acceptLastEvent() {
		if (lastEvent != null) {
			EventBus.getDefault().post(lastEvent);
		}
	}

	@Override
	public void onLocationChanged(AMapLocation location) {
		if (location == null) {
			return;
		}
		lastEvent = new MyLocUpdateEvent(location.getLatitude(), location.getLongitude());
		EventBus.getDefault().post(lastEvent);
		String city = location.getCity();
		if (!TextUtils.isEmpty(city) && !city.equals(cityName)) {
			cityName = city;
			if (mListener != null) {
				mListener.cityChange(city);
			}
		}
	}

	@Override
	public void onLocationChanged(Location location) {
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onProviderDisabled(String provider) {
	}
}
