package com.tordalia.app.bean;

import com.tordalia.app.net.OFBaseBean;

//车辆最近一次行驶行为分析得分PK对比
public class VehicleBehaviorPKBean extends OFBaseBean {
	/**
	 * Not static, so each Detail holds a reference to an enclosing VehicleBehaviorPKBean and can
	 * only be created through one.
	 */
	public class Detail {
		public int winCount;//PK赢次数
		public int loseCount;//PK输次数
		public int equalCount;//和局次数
		
		public float behaviorScore;//最近一次行驶行为得分,Float
		public float fuelConsumptionScore;//油耗得分,Float
		public float examScore;//车辆检测得分,Float
		public float mileage;//车辆极值-里程得分,Float
		public float speed;//车辆极值-车速得分,Float
		
		public float PKbehaviorScore;//PK排名行驶行为得分,Float
		public float PKfuelConsumptionScore;//PK排名油耗得分,Float
		public float PKexamScore;//PK排名检测得分,Float
		public float PKmileage;//PK排名车辆极值-里程得分,Float
		public float PKspeed;//PK排名车辆极值-车速得分,Float
		
		public int PKwinCount;//PK赢次数
		public int PKloseCount;//PK输次数
		public int PKequalCount;//PK和局次数
		
		public String shareContent;//分享出去的信息
	}

	public Detail detail;
}
