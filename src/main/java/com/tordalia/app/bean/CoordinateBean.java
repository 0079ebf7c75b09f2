/*
 * Holds a list of coordinates under detail. getLoc reads one of them by index and returns null
 * whenever the wrapper, the list or the index is missing.
 */
package com.tordalia.app.bean;

import com.tordalia.app.net.OFBaseBean;

import java.util.ArrayList;

public class CoordinateBean extends OFBaseBean {

	public Detail detail;

	public static class Detail {
		public ArrayList<Loc> coordinate;
	}

	public static class Loc {

		public double longitude;
		public double latitude;

		// for the JSON mapper
		public Loc() {
		}

		/**
		 * The parameters run latitude then longitude, the reverse of the field order, so swapping
		 * the arguments silently swaps the axes.
		 */
		public Loc(double latitude, double longitude) {
			this.longitude = longitude;
			this.latitude = latitude;
		}

	}

	/**
	 * Returns element i only when detail and coordinate exist and size is greater than i. With a
	 * list of 3, i = 2 gives the third Loc and i = 3 gives null. A negative i passes the size
	 * check, so get throws.
	 */
	public Loc getLoc(int i) {
		if (detail != null && detail.coordinate != null) {
			if (detail.coordinate.size() > i) {
				return detail.coordinate.get(i);
			} else {
				return null;
			}
		}
		return null;
	}
}
