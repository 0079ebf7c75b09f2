// Stand-in for the map SDK's LocationSource: what feeds the map's my-location layer. The map
// activates it when the layer is switched on and deactivates it when switched off or paused.
package com.amap.api.maps;

import android.location.Location;

public interface LocationSource {
	void activate(OnLocationChangedListener listener);

	void deactivate();

	interface OnLocationChangedListener {
		void onLocationChanged(Location location);
	}
}
