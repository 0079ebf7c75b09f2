/*
 * Holds a message list in which each entry carries its text, time, object id and message type.
 */
package com.tordalia.app.bean;

import com.tordalia.app.net.OFBaseBean;

import java.util.ArrayList;

public class MsgListPageBean extends OFBaseBean {

	public Detail detail;

	public static class Detail {
		public ArrayList<MsgItem> msgList;
	}

	public static class MsgItem {
		public String msg;
		public String time;
		public String objId;
		public String msgType;
	}
}
