// Stand-in for the map SDK's AMap (the map controller): keeps the markers, lines, camera and
// my-location state in plain fields so the screens' logic runs and a test can read what the map
// holds; draws nothing (the map view is a plain view, see SupportMapFragment).
package com.amap.api.maps;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.View;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

public final class AMap {
	private static final float MIN_ZOOM = 3f, MAX_ZOOM = 19f;

	private final View mapView;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final UiSettings uiSettings = new UiSettings();
	private final List<Marker> markers = new ArrayList<Marker>();
	private final List<Polyline> polylines = new ArrayList<Polyline>();
	// Initial camera: Beijing
	private CameraPosition camera = new CameraPosition(new LatLng(39.90923, 116.397428), 10f, 0f);

	private LocationSource locationSource;
	private boolean myLocationEnabled;
	private boolean locationActive;
	private Location myLocation;
	private boolean trafficEnabled;
	private boolean loaded;

	private OnMapLoadedListener mapLoadedListener;
	private OnCameraChangeListener cameraChangeListener;
	private OnInfoWindowClickListener infoWindowClickListener;

	private Runnable pendingAnimation;
	private CancelableCallback pendingCallback;

	private final LocationSource.OnLocationChangedListener myLocationListener = new LocationSource.OnLocationChangedListener() {
		@Override
		public void onLocationChanged(Location location) {
			myLocation = location;
		}
	};

	AMap(View mapView) {
		this.mapView = mapView;
	}

	public UiSettings getUiSettings() {
		return uiSettings;
	}

	// ---- My location ----

	public void setLocationSource(LocationSource source) {
		stopLocation();
		locationSource = source;
		startLocation();
	}

	/** Switching the layer on activates the location source; switching it off deactivates it. */
	public void setMyLocationEnabled(boolean enabled) {
		myLocationEnabled = enabled;
		if (enabled) {
			startLocation();
		} else {
			stopLocation();
		}
	}

	public boolean isMyLocationEnabled() {
		return myLocationEnabled;
	}

	/** The last fix the location source handed to the map (the blue dot), or null. */
	public Location getMyLocation() {
		return myLocation;
	}

	private void startLocation() {
		if (myLocationEnabled && locationSource != null && !locationActive) {
			locationActive = true;
			locationSource.activate(myLocationListener);
		}
	}

	private void stopLocation() {
		if (locationActive && locationSource != null) {
			locationActive = false;
			locationSource.deactivate();
		}
	}

	/** Map view resumed / paused: the my-location layer follows it. */
	void onResume() {
		startLocation();
	}

	void onPause() {
		stopLocation();
	}

	public void setTrafficEnabled(boolean enabled) {
		trafficEnabled = enabled;
	}

	public boolean isTrafficEnabled() {
		return trafficEnabled;
	}

	// ---- Overlays ----

	public Marker addMarker(MarkerOptions options) {
		Marker marker = new Marker(markers, options);
		markers.add(marker);
		return marker;
	}

	public Polyline addPolyline(PolylineOptions options) {
		Polyline polyline = new Polyline(polylines, options);
		polylines.add(polyline);
		return polyline;
	}

	/** Every marker the map holds. */
	public List<Marker> getMapScreenMarkers() {
		return new ArrayList<Marker>(markers);
	}

	/** Every line the map holds. */
	public List<Polyline> getPolylines() {
		return new ArrayList<Polyline>(polylines);
	}

	// ---- Camera ----

	public CameraPosition getCameraPosition() {
		return camera;
	}

	public void moveCamera(CameraUpdate update) {
		cancelAnimation();
		applyCamera(update);
	}

	/** The camera arrives after durationMs; a newer move cancels it (callback.onCancel()). */
	public void animateCamera(final CameraUpdate update, long durationMs, final CancelableCallback callback) {
		cancelAnimation();
		pendingCallback = callback;
		pendingAnimation = new Runnable() {
			@Override
			public void run() {
				pendingAnimation = null;
				pendingCallback = null;
				applyCamera(update);
				if (callback != null) {
					callback.onFinish();
				}
			}
		};
		handler.postDelayed(pendingAnimation, durationMs);
	}

	private void cancelAnimation() {
		if (pendingAnimation != null) {
			handler.removeCallbacks(pendingAnimation);
			pendingAnimation = null;
			CancelableCallback callback = pendingCallback;
			pendingCallback = null;
			if (callback != null) {
				callback.onCancel();
			}
		}
	}

	private void applyCamera(CameraUpdate update) {
		camera = update.position != null ? update.position : fit(update.bounds, update.padding);
		if (cameraChangeListener != null) {
			cameraChangeListener.onCameraChange(camera);
			cameraChangeListener.onCameraChangeFinish(camera);
		}
	}

	/** Centre and zoom (web mercator, 256 px tiles) that show the whole box in the map view. */
	private CameraPosition fit(LatLngBounds bounds, int padding) {
		int width = mapView.getWidth(), height = mapView.getHeight();
		if (width == 0 || height == 0) {
			DisplayMetrics dm = mapView.getResources().getDisplayMetrics();
			width = dm.widthPixels;
			height = dm.heightPixels;
		}
		double south = mercatorY(bounds.southwest.latitude), north = mercatorY(bounds.northeast.latitude);
		double lngSpan = (bounds.northeast.longitude - bounds.southwest.longitude) / 360.0;
		double ySpan = (north - south) / (2 * Math.PI);
		double zoom = MAX_ZOOM;
		if (lngSpan > 0) {
			zoom = Math.min(zoom, log2(Math.max(1, width - 2 * padding) / (256.0 * lngSpan)));
		}
		if (ySpan > 0) {
			zoom = Math.min(zoom, log2(Math.max(1, height - 2 * padding) / (256.0 * ySpan)));
		}
		zoom = Math.max(MIN_ZOOM, zoom);
		double centerLat = Math.toDegrees(2 * Math.atan(Math.exp((south + north) / 2)) - Math.PI / 2);
		double centerLng = (bounds.southwest.longitude + bounds.northeast.longitude) / 2;
		return new CameraPosition(new LatLng(centerLat, centerLng), (float) zoom, 0f);
	}

	private static double mercatorY(double lat) {
		return Math.log(Math.tan(Math.PI / 4 + Math.toRadians(lat) / 2));
	}

	private static double log2(double v) {
		return Math.log(v) / Math.log(2);
	}

	// ---- Events ----

	public void setOnMapLoadedListener(OnMapLoadedListener listener) {
		mapLoadedListener = listener;
	}

	public void setOnCameraChangeListener(OnCameraChangeListener listener) {
		cameraChangeListener = listener;
	}

	public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
		infoWindowClickListener = listener;
	}

	/** A tap on a marker's info window (this stand-in draws none): the marker goes to the info-window listener. */
	public void clickInfoWindow(Marker marker) {
		if (infoWindowClickListener != null) {
			infoWindowClickListener.onInfoWindowClick(marker);
		}
	}

	/** Called once, when the map view is first laid out. */
	void onLoaded() {
		if (!loaded) {
			loaded = true;
			if (mapLoadedListener != null) {
				mapLoadedListener.onMapLoaded();
			}
		}
	}

	/** The map view drawn into a bitmap, handed over on the main thread (null while it has no size). */
	public void getMapScreenShot(final OnMapScreenShotListener listener) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				Bitmap bitmap = null;
				if (mapView.getWidth() > 0 && mapView.getHeight() > 0) {
					bitmap = Bitmap.createBitmap(mapView.getWidth(), mapView.getHeight(), Bitmap.Config.ARGB_8888);
					mapView.draw(new Canvas(bitmap));
				}
				listener.onMapScreenShot(bitmap);
			}
		});
	}

	public interface OnMapLoadedListener {
		void onMapLoaded();
	}

	public interface CancelableCallback {
		void onFinish();

		void onCancel();
	}

	public interface OnMapScreenShotListener {
		void onMapScreenShot(Bitmap bitmap);
	}

	public interface OnCameraChangeListener {
		void onCameraChange(CameraPosition position);

		void onCameraChangeFinish(CameraPosition position);
	}

	public interface OnInfoWindowClickListener {
		void onInfoWindowClick(Marker marker);
	}
}
