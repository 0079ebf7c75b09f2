package com.tordalia.app.event;

/**
 * Posted on the EventBus by LocManager for every new position of the phone.
 */
public class MyLocUpdateEvent {
	private final double lat;
	private final double lon;

	public MyLocUpdateEvent(double lat, double lon) {
		this.lat = lat;
		this.lon = lon;
	}

	public double getLat() {
		return lat;
	}

	public double getLon() {
		return lon;
	}
}
