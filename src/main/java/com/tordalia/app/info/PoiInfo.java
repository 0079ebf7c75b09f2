package com.tordalia.app.info;

// 兴趣点(周边搜索结果的一行)
public class PoiInfo {
	public String poiId;
	public String poiName;// 名称
	public String longitude;// 经度
	public String latitude;// 纬度
	public String serviceType;// 服务类型(搜索的标题)
	public String phone;// 电话，多个以逗号分隔
	public String address;// 地址
	public String serviceTypeDesc;// 类别说明
	public String distance;// 距离(含单位)
	public String logoPath;// 图片地址
	public String type;// 类别编码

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
