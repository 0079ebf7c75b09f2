// Stand-in for the map SDK's SupportMapFragment: a support-v4 Fragment whose view is a plain,
// empty area (no tiles are drawn) and which owns the AMap controller for it.
package com.amap.api.maps;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

public class SupportMapFragment extends Fragment {
	private FrameLayout mapView;
	private AMap aMap;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		ensureMap();
		if (mapView.getParent() instanceof ViewGroup) {
			((ViewGroup) mapView.getParent()).removeView(mapView);
		}
		return mapView;
	}

	/** Null while the fragment is not attached to an activity. */
	public AMap getMap() {
		if (aMap == null && getActivity() != null) {
			ensureMap();
		}
		return aMap;
	}

	private void ensureMap() {
		if (mapView != null) {
			return;
		}
		mapView = new FrameLayout(getActivity());
		mapView.setBackgroundColor(Color.rgb(0xEA, 0xE6, 0xDF)); // base map color
		aMap = new AMap(mapView);
		// Map loaded: the view has a size for the first time
		mapView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				if (mapView.getWidth() > 0 && mapView.getHeight() > 0) {
					mapView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
					aMap.onLoaded();
				}
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		if (aMap != null) {
			aMap.onResume();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		if (aMap != null) {
			aMap.onPause();
		}
	}
}
