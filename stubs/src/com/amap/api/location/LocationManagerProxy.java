// Stand-in for the location SDK's LocationManagerProxy: hands requests on to the platform
// android.location.LocationManager ("lbs" = the gps and network providers) and passes each fix
// on as an AMapLocation, with its city name from android.location.Geocoder.
package com.amap.api.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Each AMapLocationListener is wrapped in one platform listener kept in the map, so a new request
 * for the same listener first drops its old one, and removeUpdates or destory stop it. Fixes
 * arrive on the main looper. A missing provider or location permission leaves the request silent
 * instead of failing.
 */
public class LocationManagerProxy {
	private final Context context;
	private final LocationManager manager;
	private final Map<AMapLocationListener, LocationListener> listeners = new HashMap<AMapLocationListener, LocationListener>();

	private LocationManagerProxy(Context context) {
		this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		this.manager = (LocationManager) this.context.getSystemService(Context.LOCATION_SERVICE);
	}

	/** Each caller gets its own proxy, so destory() only ends that caller's requests. */
	public static LocationManagerProxy getInstance(Context context) {
		return new LocationManagerProxy(context);
	}

	public void requestLocationUpdates(String provider, long minTime, float minDistance, final AMapLocationListener listener) {
		removeUpdates(listener);
		LocationListener platform = new LocationListener() {
			@Override
			public void onLocationChanged(Location location) {
				listener.onLocationChanged(toAMapLocation(location));
			}

			@Override
			public void onStatusChanged(String p, int status, Bundle extras) {
				listener.onStatusChanged(p, status, extras);
			}

			@Override
			public void onProviderEnabled(String p) {
				listener.onProviderEnabled(p);
			}

			@Override
			public void onProviderDisabled(String p) {
				listener.onProviderDisabled(p);
			}
		};
		listeners.put(listener, platform);
		List<String> providers = new ArrayList<String>();
		if ("lbs".equals(provider)) {
			providers.add(LocationManager.GPS_PROVIDER);
			providers.add(LocationManager.NETWORK_PROVIDER);
		} else {
			providers.add(provider);
		}
		for (String p : providers) {
			try {
				if (manager != null && manager.getAllProviders().contains(p)) {
					manager.requestLocationUpdates(p, minTime, minDistance, platform, Looper.getMainLooper());
				}
			} catch (SecurityException e) {
				// No location permission: no locations received
			}
		}
	}

	public void removeUpdates(AMapLocationListener listener) {
		LocationListener platform = listeners.remove(listener);
		if (platform != null && manager != null) {
			manager.removeUpdates(platform);
		}
	}

	public void destory() {
		for (AMapLocationListener listener : new ArrayList<AMapLocationListener>(listeners.keySet())) {
			removeUpdates(listener);
		}
	}

	private AMapLocation toAMapLocation(Location location) {
		AMapLocation aLoc = new AMapLocation(location);
		if (Geocoder.isPresent()) {
			try {
				List<Address> found = new Geocoder(context).getFromLocation(location.getLatitude(), location.getLongitude(), 1);
				if (found != null && !found.isEmpty()) {
					aLoc.setPlace(found.get(0));
				}
			} catch (Exception e) {
				// Reverse geocoding failed: no place name
			}
		}
		return aLoc;
	}
}
