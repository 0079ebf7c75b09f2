/*
 * Holds the vehicles a user may see. Each GrantedVehicle carries plate, position, speed, distance,
 * picture, ids, user and status codes.
 */
package com.tordalia.app.bean;

import com.tordalia.app.net.OFBaseBean;

import java.util.List;

public class GrantedVehicleListBean extends OFBaseBean {

	public Detail detail;

	public static class Detail {
		public List<GrantedVehicle> vehicleList;
	}

	public static class GrantedVehicle {
		public String lpno;// 车牌
		/**
		 * The coordinates are doubles, but speed and distance are Strings. Numeric work on the
		 * latter needs parsing.
		 */
		public double latitude;
		public double longitude;
		public String speed;
		public String distance;
		public String picture;// 车辆型号图片
		public String objId;
		public String productName;// 探员名称
		public String color;
		public String curUser;
		/**
		 * The positioning method, online, public and owner states are int codes; objType follows
		 * the mapping in its comment.
		 */
		public int posMethod ;
        public int onlineStatus;
        public int ispublic;
        public int direction ; //车辆方向
        public String idName;  //追溯线使用
        public String corpName;
        public String curUserPhone;
        public String serviceTypeDesc ;// 服务产品状态描述
        public int objType; //车辆类型 : 0 挂车，1 干线车辆，2 城市车辆，3 摩托车 
        public int isOwner; // 是否是主人
	}
}
