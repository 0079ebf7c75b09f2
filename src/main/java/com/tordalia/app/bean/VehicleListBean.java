/*
 * Returns vehicles in Detail.vehicleList with onePageNum alongside. Each Vehicle mixes String
 * identity and contact fields with numeric position, heading and state codes.
 */
package com.tordalia.app.bean;

import com.tordalia.app.net.OFBaseBean;

import java.util.ArrayList;

//获取车辆基本信息接口
public class VehicleListBean extends OFBaseBean{

	/**
	 * Numeric fields are primitives, so absent values read as 0. For serviceState and shareState,
	 * 0 is also the normal and no-sharing code.
	 */
	public static class Vehicle {
        public String vehicleId;
        public String licensePlateNo;
        public String vehiclePhone;
        public String ownerName;
        public String mobilePhone;

        /**
         * 距离当前位置范围 
         */
        public double distance;
        
        /**
         * 经度
         */
        public double longitude;
        
        /**
         * 纬度
         */
        public double latitude;
        
        /**
         * 行驶方向
         */
        public int direction;
        
        /**
         * 车辆服务状态 
         * 
         * 说明：{0,正常; 1,停运; 2,报废; 3,出租中; 4,待报装; 5,维修}
         */
        public int serviceState;
        
        /**
         * 共享状态 
         * 
         * 说明：{0,无共享；1,正在接收共享；2,共享中；3,汽修使用 }
         */
        public int shareState;
        /**
         * An int code, paired with the readable serviceTypeDesc text below.
         */
        public int serviceType;
		public String userName;
		public String serviceTypeDesc;
		public String logoPath;
    }
	public static class Detail {
		public ArrayList<Vehicle> vehicleList;
		
		public int onePageNum;
	}

	public Detail detail;

}
