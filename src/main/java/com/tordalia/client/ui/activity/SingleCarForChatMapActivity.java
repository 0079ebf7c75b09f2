/*
 * Shows one vehicle, taken from MyApplication's transfer store under SHOW_CAR, as a car marker on
 * an AMap map, with buttons to navigate to it, centre on the user, or centre on the car. The other
 * overrides are hooks of BaseChatPoiMapActivity: initMap stops centring on the user's own
 * position, initScreen wires the buttons, initMapStatus installs the camera and info-window
 * listeners, and onMapLoaded centres on the car and adds its marker to markLayer. Tapping the
 * marker's info window opens chat info for the vehicle's user when a cached Card exists.
 */
package com.tordalia.client.ui.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.Marker;
import com.ixmerio.xfinder4personal.picc.R;
import com.tordalia.app.MyApplication;
import com.tordalia.app.bean.VehicleListBean;
import com.tordalia.app.map.amap.Mark;
import com.tordalia.app.net.OFNetMessage;
import com.tordalia.client.iqprovider.Card;
import com.tordalia.client.util.XMPPHelper;

public class SingleCarForChatMapActivity extends BaseChatPoiMapActivity {
	public static final String SHOW_CAR = "show_car";

	private VehicleListBean.Vehicle mVehicle;

	private View mNavBtn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mVehicle = (VehicleListBean.Vehicle) MyApplication.getFromTransfer(SHOW_CAR);
		// A coordinate below 0.1, such as an unset 0.0, counts as having no position. The activity
		// then shows a toast and finishes, returning before any layout is set.
		if (mVehicle.latitude < 0.1 || mVehicle.longitude < 0.1) {
			Toast.makeText(this, R.string.vehicle_position_none, Toast.LENGTH_SHORT).show();
			finish();
			return;
		}
		setContentView(R.layout.chat_single_car);
		setNeedRequest(true);
	}

	@Override
	protected void initMap() {
		super.initMap();
		// Turned off here and turned back on only by the position-me button.
		setInitMyPos(false);
	}

	@Override
	protected void initScreen() {
		setLeftBack();
		setTitles(mVehicle.licensePlateNo);
		mNavBtn = findView(R.id.btn_navi);
		mNavBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showBaiDduNavi(mVehicle.latitude, mVehicle.longitude);
			}
		});
		Button positionMe = (Button) findView(R.id.btn_positionme);
		positionMe.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				setInitMyPos(true);
				// Turns on AMap's my-location layer before moving the camera to the user.
				getAMap().setMyLocationEnabled(true);
				changeCameraToMyPosition();
			}
		});
		Button positionCar = (Button) findView(R.id.btn_positioncar);
		positionCar.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				changeCamera(mVehicle.latitude, mVehicle.longitude);
			}
		});
	}

	@Override
	protected void initMapStatus() {

		getAMap().setOnCameraChangeListener(
				new AMap.OnCameraChangeListener() {
					CameraPosition lastCp;

					@Override
					public void onCameraChange(CameraPosition cp) {

					}

					@Override
					public void onCameraChangeFinish(CameraPosition cp) {

						// lastCp is replaced on the first finished move, after a pan of more than
						// 100 metres, or when zooming out. For example, going from zoom 15 to 14
						// makes Float.compare return a positive value.
						if (lastCp == null
								|| lastCp != null
								&& (AMapUtils.calculateLineDistance(
										lastCp.target, cp.target) > 100 || Float
										.compare(lastCp.zoom, cp.zoom) > 0)) {
							lastCp = cp;
						}
					}
				});

		getAMap().setOnInfoWindowClickListener(
				new AMap.OnInfoWindowClickListener() {
					@Override
					public void onInfoWindowClick(Marker marker) {
						// The marker's data is the Vehicle that addMarker attached.
						Mark mark = getPOIFromLayer(markLayer, marker);
						VehicleListBean.Vehicle vehicle = (VehicleListBean.Vehicle) mark
								.getData();
						// Without a cached card the tap does nothing.
						Card card = getCacheCard(vehicle.userName);
						if (card != null) {
							XMPPHelper.startChartInfoActivity(
									SingleCarForChatMapActivity.this,
									vehicle.userName, card);
						}
					}
				});
	}

	@Override
	public void uiFailure(OFNetMessage message) {
	}

	@Override
	public void onMapLoaded() {
		// The camera moves to the car at MAPZOOM before the marker is added.
		changeCamera(mVehicle.latitude, mVehicle.longitude, MyApplication.MAPZOOM);
		addMarker();
	}

	private void addMarker() {
		Bitmap carIcon = BitmapFactory.decodeResource(getResources(),
				R.drawable.cxz_common_map_car);
		Mark mark = Mark.create(carIcon, mVehicle.latitude, mVehicle.longitude);
		mark.setData(mVehicle);
		mark.setDirection(mVehicle.direction);
		// The marker is stored in markLayer under the vehicle's id.
		markLayer.addPoi(mVehicle.vehicleId, mark);
		printMarkLayer(markLayer);
	}
}
