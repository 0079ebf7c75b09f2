/*
 * Carries one located position and its department contact in a single Detail object. All fields
 * are Strings, so latitude, longitude and distance need parsing before any arithmetic.
 */
package com.tordalia.app.bean;

import com.tordalia.app.net.OFBaseBean;

// 判断出车辆所在位置
public class SosPositionBean extends OFBaseBean {

    public static class Detail {

        public String address;// 具体位置
        public String deptId;
        public String deptNote;
        public String deptName;// 部门名
        public String latitude;
        public String longitude;
        public String distance;// 离支援位置
        public String rescuePhone;// 电话

    }

    public Detail detail;
}
