package com.tordalia.app.info;

// POI (a row of the nearby search results)
public class PoiInfo {
	public String poiId;
	public String poiName;
	public String longitude;
	public String latitude;
	public String serviceType;// service type (the search title)
	public String phone;// comma-separated if several
	public String address;
	public String serviceTypeDesc;// category description
	public String distance;// with unit
	public String logoPath;// picture URL
	public String type;// category code

	public PoiInfo(String poiId, String poiName, String longitude, String latitude, String serviceType, String phone, String address, String serviceTypeDesc, String distance, String logoPath, String type) {
		this.poiId = poiId;
		this.poiName = poiName;
		this.longitude = longitude;
		this.latitude = latitude;
		this.serviceType = serviceType;
		this.phone = phone;
		this.address = address;
		this.serviceTypeDesc = serviceTypeDesc;
		this.distance = distance;
		this.logoPath = logoPath;
		this.type = type;
	}
}
