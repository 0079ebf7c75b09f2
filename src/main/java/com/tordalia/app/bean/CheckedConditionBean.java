/*
 * Holds one driving-check result: counts of harsh braking, acceleration, deceleration and sharp
 * turns, plus a score, share text, trip figures and score labels.
 */
package com.tordalia.app.bean;

import com.tordalia.app.net.OFBaseBean;

public class CheckedConditionBean extends OFBaseBean {

    public Detail detail;

    public static class Detail {
        /**
         * Every figure here, counts and score included, is a String, so callers must parse it
         * before any arithmetic or comparison.
         */
        public String countHardBrake ;
        public String countRapidAcceleration ;
        public String countRapidDeceleration ;
        public String countSharpTurn ;
        
        public String score;
        public String shareContent ;
        public String duration ;
        public String speed ;
        public String fuelConsumption ;
        
        public String durationNight ;
        public String mileage ;
        public String scoreNote ;
        public String scoreTitle ;
        public String scoreDate ;
    }

}
