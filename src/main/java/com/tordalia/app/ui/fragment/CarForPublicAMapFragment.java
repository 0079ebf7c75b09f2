/*
 * Shows the user's position and nearby public cars on an AMap map. Location arrives as a
 * MyLocUpdateEvent through EventBus while the view exists. The first event moves the camera and
 * sends one findVehicleListByPoint request. The reply adds one marker per car and records it in a
 * marker-to-car map, which the info-window click handler reads. A failed request clears the guard
 * flag so the next location event tries again. When the tab starts, the host activity's title bar
 * gets a "List" button.
 */
package com.tordalia.app.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.SupportMapFragment;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.ixmerio.xfinder4personal.picc.R;
import com.tordalia.app.MyApplication;
import com.tordalia.app.bean.VehicleListBean;
import com.tordalia.app.event.MyLocUpdateEvent;
import com.tordalia.app.manager.LocManager;
import com.tordalia.app.net.OFNetHandler;
import com.tordalia.app.net.OFNetMessage;
import com.tordalia.app.net.OFNetWorkThread;
import com.tordalia.app.net.PackagePostData;
import com.tordalia.client.ui.activity.SingleCarForChatMapActivity;
import com.tordalia.client.ui.tab.CarNetMainActivity;
import com.tordalia.client.ui.tab.TabFragmentActivity;

import java.util.HashMap;
import java.util.Map;

import de.greenrobot.event.EventBus;

/**
 * "Nearby" map of the car friends page: after locating, shows nearby public cars (findVehicleListByPoint); tapping a car's
 * info window opens its position (SingleCarForChatMapActivity). While the tab shows, the title bar's right button "List"
 * switches to the nearby car friends list (CarNetMainActivity.switchList).
 */
public class CarForPublicAMapFragment extends SupportMapFragment implements TabFragmentActivity.TabListener {
	/**
	 * Links each marker placed by the network reply to its car, so an info-window click can hand
	 * the right car over; entries are only ever added.
	 */
	private final Map<Marker, VehicleListBean.Vehicle> mCars = new HashMap<Marker, VehicleListBean.Vehicle>();
	/**
	 * Set once the first request is under way, so later location updates do not reload the cars;
	 * onFailure clears it.
	 */
	private boolean mRequested;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		getMap().setOnInfoWindowClickListener(new AMap.OnInfoWindowClickListener() {
			@Override
			public void onInfoWindowClick(Marker marker) {
				if (mCars.containsKey(marker)) {
					MyApplication.putToTransfer(SingleCarForChatMapActivity.SHOW_CAR, mCars.get(marker));
					startActivity(new Intent(getActivity(), SingleCarForChatMapActivity.class));
				}
			}
		});
		// Registration comes before acceptLastEvent, so any event that call delivers through the
		// bus already reaches onEventMainThread.
		EventBus.getDefault().register(this);
		LocManager.getInstance().acceptLastEvent();
	}

	@Override
	public void onDestroyView() {
		// Unregistering here pairs with the registration in onActivityCreated, so no events arrive
		// after the view is gone.
		EventBus.getDefault().unregister(this);
		super.onDestroyView();
	}

	/** After the first location fix: moves the camera to the current position and requests nearby public cars */
	public void onEventMainThread(MyLocUpdateEvent event) {
		// Returns early while a request is pending or done, and also when the map is not ready
		// yet; in that second case the flag stays false, so a later event can still trigger the
		// request.
		if (mRequested || getMap() == null)
			return;
		mRequested = true;
		// Centres on the reported position at the app's standard zoom, with no tilt.
		getMap().moveCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(new LatLng(event.getLat(), event.getLon()), MyApplication.MAPZOOM, 0)));
		new OFNetWorkThread("findVehicleListByPoint", mNetHandler).post(MyApplication.APP_URL, VehicleListBean.class,
				PackagePostData.findVehicleListByPoint(String.valueOf(event.getLat()), String.valueOf(event.getLon()), 1), null);
	}

	private final OFNetHandler mNetHandler = new OFNetHandler() {
		@Override
		public void onSuccess(OFNetMessage msg) {
			VehicleListBean bean = (VehicleListBean) msg.responsebean;
			// The reply can arrive after the fragment has left its activity, and getResources then
			// fails, so that case and an empty reply are skipped.
			if (!isAdded() || bean == null || bean.detail == null || bean.detail.vehicleList == null)
				return;
			for (VehicleListBean.Vehicle car : bean.detail.vehicleList) {
				// Each car gets a marker titled with its plate; the bitmap is decoded again for
				// each car in the list.
				mCars.put(getMap().addMarker(new MarkerOptions().position(new LatLng(car.latitude, car.longitude)).title(car.licensePlateNo)
						.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.cxz_common_map_car)))), car);
			}
		}

		@Override
		public void onFailure(OFNetMessage msg) {
			mRequested = false;
		}
	};

	@Override
	public void onTabStart(final Activity activity) {
		// Only a CarNetMainActivity host has the chat title bar; with any other host nothing
		// changes.
		if (activity instanceof CarNetMainActivity) {
			((CarNetMainActivity) activity).getChatActionBar().setRightOnclickListener(R.string.list, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					((CarNetMainActivity) activity).switchList();
				}
			});
		}
	}

	@Override
	public void onTabStop() {
	}
}
