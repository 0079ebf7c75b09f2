package com.tordalia.app.bean;

import com.tordalia.app.net.OFBaseBean;

import java.util.ArrayList;

// Real-time detection (table, HTML text)
public class RealTimeDetectHtmlBean extends OFBaseBean {

	/**
	 * metaTitle: header cells, the second one is HTML. tableData: one list per row, each holding
	 * the name, the HTML value and the note.
	 */
	public static class Detail {
		public ArrayList<String> metaTitle;
		public ArrayList<ArrayList<Object>> tableData;
	}

	public Detail detail;
}
