/*
 * Same shape as VehicleStyleBean: Detail.styleList holds StyleInfo items with id, name,
 * displacement and transmission type as Strings.
 */
package com.tordalia.app.bean;

import com.tordalia.app.net.OFBaseBean;

import java.util.ArrayList;

public class VehicleStyleNewListBean extends OFBaseBean{

   public static class StyleInfo {
        public String styleId;// 车型id
        public String styleName;// 车型名
        public String displacement;// 排量
        public String transmissionType;// 变速箱类型
    }
    public static class Detail {
        public ArrayList<StyleInfo> styleList;
    }

    public Detail detail;

}
