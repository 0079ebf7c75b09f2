/*
 * Holds the points of one track segment, each with a time string, coordinates and int direction,
 * status, positioning method and speed.
 */
package com.tordalia.app.bean;

import com.tordalia.app.net.OFBaseBean;

import java.util.ArrayList;

public class SegTrackDataBean extends OFBaseBean {

    public Detail detail;

    public static class Detail {
        public ArrayList<PointList> pointList;
    }
    public static class PointList{
        /**
         * The time stays a String, so ordering points by time means parsing it or relying on the
         * list order.
         */
        public String time;
        public double longitude;
        public double latitude;
        public int direction;
        public int onlineStatus;
        public int serviceStatus;
        public int posMethod;
        public int speed;
    }
}
