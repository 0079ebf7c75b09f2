package com.tordalia.app.bean;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * One of the user's private cars (availableObjList privateList). Kept as JSON under "mycars" in
 * the user prefs, and used as the app's default car.
 */
public class CarInfo implements Serializable {
	public String objId;// car id
	public String lpno;// plate number
	public String idName;// short plate name
	public String picture;// car icon
	public String vspId;// operator
	public String authId;// 4S store id
	public String authName;// 4S store name
	public String brandId;
	public String productId;// model id
	public String designateDriverPhone;
	public String isbind;// device bound, 1: yes
	public String existsContract;// "0": no contract
	public double latitude;
	public double longitude;
	public int direction;// degrees
	public int onlineStatus;// 0: offline
	public int ispublic;// 1: public
	public int invisibleStatus;// 1: invisible

	/**
	 * Display name: idName when non-empty, otherwise lpno.
	 */
	public String getLpnoName() {
		return TextUtils.isEmpty(idName) ? lpno : idName;
	}

	/**
	 * True when a device is bound to the car (isbind "1").
	 */
	public boolean isBinded() {
		return "1".equals(isbind);
	}
}
