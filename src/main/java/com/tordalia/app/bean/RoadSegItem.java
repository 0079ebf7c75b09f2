/*
 * Holds one road segment: its times, place names, string coordinates, mileage and hidden value.
 */
package com.tordalia.app.bean;

public class RoadSegItem {

	public String recUid;
	public String startTime;
	public String endTime;
	public String startLocation;
	public String endLocation;
	public String startLng;
	public String startLat;
	public String endLng;
	public String endLat;
	public String mileAge;
	public String hidden;
}
