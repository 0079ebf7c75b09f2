/*
 * Mirrors RoadSegItem field for field, and its constructor builds one from a segment.
 */
package com.tordalia.app.bean;

public class RoadSideItem {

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

	/**
	 * Copies all eleven fields by reference, so both objects share the same String values. A null
	 * argument throws NullPointerException.
	 */
	public RoadSideItem(RoadSegItem roadSegItem) {
		recUid = roadSegItem.recUid;
		startTime = roadSegItem.startTime;
		endTime = roadSegItem.endTime;
		startLocation = roadSegItem.startLocation;
		endLocation = roadSegItem.endLocation;
		startLng = roadSegItem.startLng;
		startLat = roadSegItem.startLat;
		endLng = roadSegItem.endLng;
		endLat = roadSegItem.endLat;
		mileAge = roadSegItem.mileAge;
		hidden = roadSegItem.hidden;
	}
}
