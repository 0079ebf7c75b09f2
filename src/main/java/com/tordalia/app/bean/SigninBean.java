/*
 * Holds the signed-in user's profile as one Detail object of public String fields, with no logic
 * of its own. Callers read the fields directly, so coordinates, flags and ids are all text that
 * the caller has to parse or compare as strings.
 */
package com.tordalia.app.bean;

import com.tordalia.app.net.OFBaseBean;

public class SigninBean extends OFBaseBean {
    public static class Detail {
        public String userName;// 用户名
        public String userId;
        public String realName;// 真实姓名
        public String mobile;// 手机号码
        public String nickName;// 昵称
        public String email;
        public String latitude;// 当前最新签到位置纬度,上次的签到位置
        public String longitude;// 当前最新签到位置经度
        public String userType;// 用户类别，后台管理或移动应用使用，对移动应用来说，目前只有个人用户
        public String defaultPrivObjId;// 当前登录的默认权限标示，由normal 变为不为nomal的值，都需要先去选择默认定位车辆啊
        public String corpId;// 机构ID
        public String authId;// 记录认证的id
        public String cityName;// 城市名
        public String isBind;
        public String corpName;// 机构名称
        public String provinceName;
        public String provinceId;// 省份id
        public String vspId;// vsp 地址
        public String openAccessorySet;
        public String openResuceSet;
        public String operator_dept_id;// 操作者所在的机构编号
        public String cityId;// 城市id
        public String privIdName;
        public String qqTokenExpireTime;// qq分享Token有效期
        public String sinaTokenExpireTime;// 新浪分享Token有效期
        public String operatorCorpId;// 操作者所在的机构公司ID，可为空
        public String openSendDangerSet;
        public String deptId;
        public String deptName;// 部门名称
        public String pinganNavi;// 0 为表示可以用，1 为不可用
        public String privLpno;// 默认定位车辆
    }

    /**
     * Stays null until assigned, because it has no initializer, so code that reads detail fields
     * needs to check it first.
     */
    public Detail detail;
}
