package com.tordalia.app.bean;

import com.tordalia.app.net.OFBaseBean;

import java.util.ArrayList;

/*
 * 二手车
 */
public class SecondHandCarBean extends OFBaseBean {
	public Detail detail;
	

	public static class Detail {
		public String cityName; // 城市名称
		public String deptId; // LatestCar DeptId
		public ArrayList<SecondHandCar> vehicleList;// 詳情信息
		public String recUid; // 主键id;
		public String innerColor;// 内饰颜色;
		public String licenseDate ;//上牌时间
		
		/**
		 * An array of image URLs, whereas SecondHandCar spreads up to four across picUrl to
		 * picUrl3.
		 */
		public String[] picUrl; // 图片地址;
		public String publishTime; // 发布时间;
		/**
		 * The source code is "0" or "1" as text.
		 */
		public String source; // 出售来源0-车商，1-个人;
		public String mobilephone;//联系方式
		/**
		 * In units of 10,000 yuan: "12.5" means 125,000 yuan.
		 */
		public String price;//出售约价(万元)
		
		public String marketPrice;//市场价
		public String age ; //车型年限
		/**
		 * In units of 10,000 km: "3.2" means 32,000 km.
		 */
		public String distanceRun; //里程(万公里)  
		
		public String transmissionType; //变速箱
		public String displacement; //排量
		public String color; //颜色
		public String fuelType; //燃料类型
		public String producingArea ;//制造国(境内生产)
		public String driveType; //驱动
		public String producingDate;
		public String productName; //车型
		public String vehicleDesc; //信息
	}

	public static class SecondHandCar {
		/**
		 * Same unit as Detail.price, so "8" means 80,000 yuan.
		 */
		public String price;//出售约价(万元)
		public String marketPrice;//市场价
		public String age ; //年限
		public String distanceRun; //里程(万公里)  
		public String transmissionType; //变速箱
		public String cityName; //车辆地址
		public String displacement; //排量
		public String color; //颜色
		public String fuelType; //燃料类型
		public String producingArea ;//制造国
		public String driveType; //驱动
		public String producingDate;
		public String mobilephone;//联系方式
		
		public String licenseDate ;
		public String innerColor ;
		public String picUrl; // 图片地址;
		public String picUrl1; // 图片地址;
		public String picUrl2; // 图片地址;
		public String picUrl3; // 图片地址;
		public String recUid ; //主键id
		public String publishTime;//发布时间
		public String productName; //车辆型号
	}
}
