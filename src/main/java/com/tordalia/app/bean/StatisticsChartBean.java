/*
 * Holds a vehicle's statistics: Detail gives totals plus a per-day list of StatisticsChart rows.
 * Both store their figures as Strings and expose getters that parse them to Double on every call.
 * A getter throws NumberFormatException on non-numeric text and NullPointerException when its
 * field is null, so callers should only call it on populated values.
 */
package com.tordalia.app.bean;

import com.tordalia.app.net.OFBaseBean;

import java.util.ArrayList;

public class StatisticsChartBean extends OFBaseBean {

    public static class Detail {

        public String vehicleId;
        public String vehiclePlateNo;
        public String fuel;
        public String mile;
        public String time;
        public String dayMile;
        public String dayFuel;
        public String fuelCost;
        public String hKMFuel;
        public String pic;

        public Double getDayMile() {
            return Double.parseDouble(dayMile);
        }

        public Double getFuel() {
            return Double.parseDouble(fuel);
        }

        public Double getDayFuel() {
            return Double.parseDouble(dayFuel);
        }

        public Double getFuelCost() {
            return Double.parseDouble(fuelCost);
        }

        public Double getHKMFuel() {
            return Double.parseDouble(hKMFuel);
        }

        public Double getMile() {
            return Double.parseDouble(mile);
        }

        public Double getTime() {
            // Drops the last two characters before parsing, so the text must end in a
            // two-character suffix: "12.5ab" gives 12.5. Text shorter than two characters throws
            // StringIndexOutOfBoundsException.
            return Double.parseDouble(time.substring(0, time.length() - 2));
        }

        public ArrayList<StatisticsChart> dayList;

    }

    public static class StatisticsChart {
        public String day;
        public String dayMile;
        public String dayFuel;
        public String fuelCost;
        public String hKMFuel;
        public String time;
        /**
         * The four behaviour counters are int, unlike the String figures beside them, so they read
         * as 0 when unset.
         */
        public int hAccelerateTimes;// 急加速次数
        public int hBrakeTimes;// 急刹车次数
        public int hDecelerateTimes;// 急减速次数
        public int hSwerveTimes;// 急转弯次数

        public Double getDayFuel() {
            return Double.parseDouble(dayFuel);
        }

        public Double getDayMile() {
            return Double.parseDouble(dayMile);
        }

        public Double getHKMFuel() {
            return Double.parseDouble(hKMFuel);
        }

        public Double getFuelCost() {
            return Double.parseDouble(fuelCost);
        }

        public Double getTime() {
            return Double.parseDouble(time.substring(0, time.length() - 2));
        }
    }

    public Detail detail;
}
