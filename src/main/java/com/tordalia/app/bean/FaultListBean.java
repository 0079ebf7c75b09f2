/*
 * Holds a vehicle's trouble codes. Each Fault keeps its report and disappear times as text, and
 * its two getters parse that text with one shared format.
 */
package com.tordalia.app.bean;

import com.tordalia.app.net.OFBaseBean;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class FaultListBean extends OFBaseBean {
	public Detail detail;
	/**
	 * Uses the pattern year-month-day hour:minute on a 24-hour clock in the default time zone.
	 * This single static instance serves both getters of every Fault.
	 */
	private static final SimpleDateFormat FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm");

	public static class Detail {
		public List<Fault> troubleCodeList;
	}

	public static class Fault {
		public String tcComment;
		public String tcCode;
		public String tcDisappearTime;
		public String tcMsg;
		public String tcReportTime;
		/**
		 * Returns null when the text is null or fails to parse, and swallows the ParseException.
		 * Callers therefore cannot tell a missing time from a malformed one.
		 */
		public Date getTcReportTime() {
			try {
				if (tcReportTime != null) {
					return FORMAT.parse(tcReportTime);
				}
			} catch (ParseException e) {
			} 
			return null;
		}
		public Date getTcDisappearTime() {
			try {
				if (tcDisappearTime != null) {
					return FORMAT.parse(tcDisappearTime);
				}
			} catch (ParseException e) {
			} 
			return null;
		}

	}
}
