// Stand-in for the map SDK's Marker: a point the map holds (position, title, icon, visibility);
// remove() takes it off the map's list. Drawn by no one.
package com.amap.api.maps.model;

import java.util.Collection;

public final class Marker {
	private final Collection<Marker> owner;
	private LatLng position;
	private final String title;
	private final BitmapDescriptor icon;
	private boolean visible = true;

	/** Made by AMap.addMarker; owner is the map's marker list. */
	public Marker(Collection<Marker> owner, MarkerOptions options) {
		this.owner = owner;
		this.position = options.getPosition();
		this.title = options.getTitle();
		this.icon = options.getIcon();
	}

	public LatLng getPosition() {
		return position;
	}

	public void setPosition(LatLng position) {
		this.position = position;
	}

	public String getTitle() {
		return title;
	}

	public BitmapDescriptor getIcon() {
		return icon;
	}

	public boolean isVisible() {
		return visible;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	public void remove() {
		owner.remove(this);
	}
}
