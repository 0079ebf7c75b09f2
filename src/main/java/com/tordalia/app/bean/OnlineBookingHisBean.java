/*
 * Holds booking history entries; each Item turns its day text into a Date through getDate.
 */
package com.tordalia.app.bean;

import com.tordalia.app.net.OFBaseBean;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/*
 * 预约历史列表
 */
public class OnlineBookingHisBean extends OFBaseBean {
	public Detail detail;

	public static class Detail {
		public ArrayList<Item> list;
	}
	
	/**
	 * Parses year-month-day only, so every Date it returns falls at midnight in the default time
	 * zone.
	 */
	private static final SimpleDateFormat FORMAT = new SimpleDateFormat("yyyy-MM-dd");
	
	public static class Item {
		public String bookDate;
		public String bookType;
		public String logoPath;
		public String authName;
		/**
		 * Never returns null. A null bookDate gives the current time, and unparsable text prints
		 * the trace and also gives the current time, so a caller cannot tell these cases from a
		 * real booking.
		 */
		public Date getDate() {
			Date date;
			try {
				if (bookDate == null) {
					date = new Date();
				}else {
					date = FORMAT.parse(bookDate);
				}
			} catch (ParseException e1) {
				e1.printStackTrace();
				date = new Date();
			}
			return date;
		}
	}

}
