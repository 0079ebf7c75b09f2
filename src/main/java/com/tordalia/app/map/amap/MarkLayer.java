/*
 * Holds what one map layer draws: named Mark points, and an ordered list of PathPoint for a route
 * with start and end time labels. Callers fill it through addPoi and addPath and read it back
 * through getMap and getPathLayer. clear empties both collections but keeps startTime and endTime.
 */
package com.tordalia.app.map.amap;

import com.ixmerio.xfinder4personal.picc.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A group of map marks keyed by name, plus an optional path with start and end times.
 */
public class MarkLayer {
	/**
	 * LinkedHashMap keeps insertion order, and putting an existing name again keeps that name's
	 * original position.
	 */
	private Map<String, Mark> map = new LinkedHashMap<String, Mark>();
	/**
	 * Route points in the order they were added.
	 */
	private List<PathPoint> pathLayer = new ArrayList<PathPoint>();
	private String startTime;
	private String endTime;
	private boolean hiddenStartFlag;
	private boolean hiddenEndFlag;

	public static class PathPoint {
		private double lat;
		private double lng;

		public PathPoint(double lat, double lng) {
			this.lat = lat;
			this.lng = lng;
		}

		public double getLat() {
			return lat;
		}

		public double getLng() {
			return lng;
		}
	}

	// Replaces a point of the same name
	public void addPoi(String name, Mark mark) {
		map.put(name, mark);
	}

	public Mark getPoi(String name) {
		return map.get(name);
	}

	public Map<String, Mark> getMap() {
		return map;
	}

	public void addPath(PathPoint point) {
		pathLayer.add(point);
	}

	/**
	 * Returns the live list, not a copy, so changes made by a caller show up in the layer.
	 */
	public List<PathPoint> getPathLayer() {
		return pathLayer;
	}

	public void clear() {
		map.clear();
		pathLayer.clear();
	}

	public String getStartTime() {
		return startTime;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	/**
	 * Same drawable ids for every layer, whatever points it holds.
	 */
	public int getStartBitmap() {
		return R.drawable.map_path_start;
	}

	public int getEndBitmap() {
		return R.drawable.map_path_end;
	}

	public boolean isHiddenStartFlag() {
		return hiddenStartFlag;
	}

	public boolean isHiddenEndFlag() {
		return hiddenEndFlag;
	}
}
