// Stand-in for the map SDK's CameraPosition: where the map looks (target), its zoom level and tilt.
package com.amap.api.maps.model;

/**
 * Holds no bearing, unlike the SDK's CameraPosition, which also keeps one.
 */
public final class CameraPosition {
	public final LatLng target;
	public final float zoom;
	public final float tilt;

	public CameraPosition(LatLng target, float zoom, float tilt) {
		this.target = target;
		this.zoom = zoom;
		this.tilt = tilt;
	}

	@Override
	public String toString() {
		return "target=" + target + ", zoom=" + zoom + ", tilt=" + tilt;
	}

	public static final class Builder {
		private LatLng target;
		private float zoom;
		private float tilt;

		public Builder target(LatLng target) {
			this.target = target;
			return this;
		}

		public Builder zoom(float zoom) {
			this.zoom = zoom;
			return this;
		}

		public Builder tilt(float tilt) {
			this.tilt = tilt;
			return this;
		}

		public CameraPosition build() {
			return new CameraPosition(target, zoom, tilt);
		}
	}
}
