// Stand-in for the location SDK's AMapLocation: a platform Location fix plus its city name, which
// the proxy looked up with android.location.Geocoder.
package com.amap.api.location;

import android.location.Address;
import android.location.Location;

public class AMapLocation extends Location {
	private String city;

	public AMapLocation(Location location) {
		super(location);
	}

	/** Takes the city from a reverse-geocoded address. */
	void setPlace(Address a) {
		if (a == null) {
			return;
		}
		// Municipalities have no locality; the city is the province-level name
		city = a.getLocality() != null ? a.getLocality() : a.getAdminArea();
	}

	public String getCity() {
		return city;
	}
}
