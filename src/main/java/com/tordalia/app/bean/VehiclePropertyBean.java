package com.tordalia.app.bean;

import com.tordalia.app.net.OFBaseBean;

// 车辆属性
public class VehiclePropertyBean extends OFBaseBean {

	public static class BasicProperty {
		public String vehicleType;// 客车、货车、摩托车
		public String licensePlateNo;// 车牌号
		public String ownerName;// 车主
		public String ownerTelephone;// 车主电话
		public String serviceType;// 业务类型
		public String vehicleId;// 车辆id
		public String idName;// 车牌简称
		public String brandId;// 品牌id
		public String brandName;// 车品牌名字
		public String productId;// 厂商品牌id
		public String productName;// 厂商品牌名字
		public String styleId;// 车型id
		public String styleName;// 车型名字
		public String produceTime;// 生产时间
		public String transmissionType;// 变速箱类型
		public String engineDisplacement;// 发动机排量
		public String fuelType;// 燃料类型
		public String emissionStd;// 排气标准
		public String color;// 颜色
		public String displayDistance;// 行驶里程
		public String registAgency;// 车管所
		public String registTime;// 车管所登记的时间（年月）
	}

	public static class InsurProperty {
		public String policyNo;// 保单号
		public String vehicleId;// 车辆id
		public String insuranceVendor;// 购买保险公司
		public String serviceStaff;// 客户经理
		public String vendorPhone;// 公司电话
		public String serviceStaffPhone;// 客户经理电话
		/**
		 * Year-month text, not a date object, so ordering needs parsing first.
		 */
		public String startTime;// 开始时间(年月)
		public String dueTime;// 结束时间（年月）
		public String policyDetail;// 保险明细
		/**
		 * Held as the strings "0" or "1", so compare as text.
		 */
		public String isCurrent;// 是否是当前保险的公司，0：否 1：是
		public String recUid;// 操作人uid
		public String note;// 备注
	}

	public static class SalesProperty {
		public String saleContractNo;// 买车合同号
		public String vehicleId;// 车辆id
		public String saleTime;// 购车时间(年月)
		public String salerVendor;// 买车4S店
		public String salerStaff;// 经理人
		public String payByLoan;// 是否贷款购买
		public String salerPhone;// 4S店座机
		public String salerStaffPhone;// 经理人座机
	}

	/**
	 * Three separate sections, each carrying its own vehicleId.
	 */
	public static class Detail {
		public BasicProperty basicProperty;
		public InsurProperty insurProperty;
		public SalesProperty salesProperty;
	}

	public Detail detail;
}
