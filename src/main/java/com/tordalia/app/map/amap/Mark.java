package com.tordalia.app.map.amap;

import android.graphics.Bitmap;
import android.graphics.Matrix;

/**
 * One point drawn on the map: a position with either a bitmap icon or a drawable id and a time
 * (drawn as a titled marker). The holder is the map's Marker once the mark is drawn; data is
 * whatever the screen attaches to it.
 */
public class Mark {
	private double lat;
	private double lng;
	private Bitmap rawIcon;
	private Bitmap icon;
	private int iconRecouse;
	private String time;
	private Object holder;
	private Object data;

	private Mark(double lat, double lng) {
		this.lat = lat;
		this.lng = lng;
	}

	public static Mark create(Bitmap icon, double lat, double lng) {
		Mark mark = new Mark(lat, lng);
		mark.rawIcon = icon;
		mark.icon = icon;
		return mark;
	}

	public static Mark create(int iconRecouse, double lat, double lng, String time) {
		Mark mark = new Mark(lat, lng);
		mark.iconRecouse = iconRecouse;
		mark.time = time;
		return mark;
	}

	public double getLat() {
		return lat;
	}

	public double getLng() {
		return lng;
	}

	public Bitmap getIcon() {
		return icon;
	}

	public int getIconRecouse() {
		return iconRecouse;
	}

	public String getTime() {
		return time;
	}

	/**
	 * Turns the bitmap icon clockwise by direction degrees (0 = north), e.g. a car's heading.
	 */
	public void setDirection(int direction) {
		if (rawIcon == null) {
			return;
		}
		if (direction % 360 == 0) {
			icon = rawIcon;
			return;
		}
		Matrix matrix = new Matrix();
		matrix.postRotate(direction);
		icon = Bitmap.createBitmap(rawIcon, 0, 0, rawIcon.getWidth(), rawIcon.getHeight(), matrix, true);
	}

	public Object getHolder() {
		return holder;
	}

	public void setHolder(Object holder) {
		this.holder = holder;
	}

	public Object getData() {
		return data;
	}

	public void setData(Object data) {
		this.data = data;
	}
}
