package com.tordalia.app.bean;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * One of the user's private cars (availableObjList privateList). Kept as JSON under "mycars" in
 * the user prefs, and used as the app's default car.
 */
public class CarInfo implements Serializable {
	public String objId;// 车辆id
	public String lpno;// 车牌号
	public String idName;// 车牌简称
	public String picture;// 车辆图标
	public String vspId;// 所属运营商
	public String authId;// 所属4S店id
	public String authName;// 所属4S店名称
	public String brandId;// 品牌id
	public String productId;// 车型id
	public String designateDriverPhone;// 代驾电话
	public String isbind;// 是否绑定设备 1：是
	public String existsContract;// 是否存在合同 "0"：否
	public double latitude;
	public double longitude;
	public int direction;// 方向(度)
	public int onlineStatus;// 0：离线
	public int ispublic;// 1：公开
	public int invisibleStatus;// 1：隐身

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
