/*
 * Holds a registration result: objId and userId plus a Register record with plate, VIN, engine,
 * brand, model, fuel, transmission, colour, owner and mileage.
 */
package com.tordalia.app.bean;

import com.tordalia.app.net.OFBaseBean;

public class RegisterBean extends OFBaseBean {
    public Detail detail;

    public static class Detail {
        /**
         * The record is nested apart from the two ids, so a caller may find the ids set while
         * register is null.
         */
        public Register register; 
        public String objId;
        public String userId;
    }
    public static class Register{
        public String licensePlateNo; // 车牌号码
        public String idName; // STS 统一车牌号码
        public String vin;// VIN
        public String engineNumber;// 发动机号
        public String brandId;
        public String brandName;// 品牌
        public String productId;
        public String productName;// 型号
        public String displacement;// 排量
        /**
         * Both codes arrive as Strings ("0" or "1"), so compare them as text or parse them first.
         */
        public String fuelType;// 燃料类型(0-汽油， 1-柴油)
        public String transmissionType;// 传动类型(0-手动，1-自动挡)
        public String vehicleColor;// 车身颜色
        public String ownerName;// 车主姓名
        public String ownerTelephone;// 车主电话
        public String distanceRun;// 行驶公里数
    }
}
