// Stand-in for the map SDK's Polyline: a line the map holds; remove() takes it off the map's list.
// getPoints() hands out a copy, as the SDK does, so adding to it does not change the line; setPoints() does.
package com.amap.api.maps.model;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public final class Polyline {
	private final Collection<Polyline> owner;
	private final List<LatLng> points;
	private final int color;

	/** Made by AMap.addPolyline; owner is the map's line list. */
	public Polyline(Collection<Polyline> owner, PolylineOptions options) {
		this.owner = owner;
		this.points = new ArrayList<LatLng>(options.getPoints());
		this.color = options.getColor();
	}

	public List<LatLng> getPoints() {
		return new ArrayList<LatLng>(points);
	}

	public void setPoints(List<LatLng> points) {
		this.points.clear();
		this.points.addAll(points);
	}

	public int getColor() {
		return color;
	}

	public void remove() {
		owner.remove(this);
	}
}
