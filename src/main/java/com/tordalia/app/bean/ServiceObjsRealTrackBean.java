/*
 * Holds real-time tracks, each keeping both the older fields and the last-position fields side by
 * side as the comments describe; getposDirection turns the older text direction into an int.
 */
package com.tordalia.app.bean;

import com.tordalia.app.net.OFBaseBean;

import java.util.ArrayList;

public class ServiceObjsRealTrackBean extends OFBaseBean {
    public Detail detail;

    public static class Detail {
        public ArrayList<Track> objList;
    }

    public static class Track {
        public int onlineStatus;
        // 在线状态；UDN模型后使用
        // 解绑后以前拥有该车的服务用户轨迹回放时，只显示到这个时间点
        public String lastPosTime;
        // 最后一次位置的时间；UDN模型后使用
        // 同上
        public String posTime;
        // 位置时间；UDN模型前使用
        public double lastLatitude;
        // 最后一次位置-纬度；UDN模型后使用
        // 同上
        public double latitude;
        // 纬度；UDN模型前使用
        public double lastLongitude;
        // 最后一次位置-经度；UDN模型后使用
        // 同上
        public double longitude;
        // 经度；UDN模型前使用
        public int lastPosSpeed;
        // 最后一次位置-速度；UDN模型后使用
        // 同上
        public String posSpeed;
        // 速度；UDN模型前使用
        public int lastPosDirection;
        // 最后一次位置-方向；UDN模型后使用
        public String posDirection;
        // 方向；UDN模型前使用 同上
        public int ispublic;
        /**
         * invisibleStatus is an int code with no shown use here.
         */
        public int invisibleStatus;

        /**
         * Parses posDirection into an int. On a null or non-numeric value, parseInt throws
         * NumberFormatException, the trace is printed and 0 is returned, so "90" gives 90 and
         * "abc" gives 0, the same as a real north value of 0.
         */
        public int getposDirection() {
            int pos = 0;
            try {
                pos = Integer.parseInt(posDirection);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            return pos;
        }
    }
}
