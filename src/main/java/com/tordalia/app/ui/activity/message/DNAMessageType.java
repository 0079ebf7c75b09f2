package com.tordalia.app.ui.activity.message;

import com.ixmerio.xfinder4personal.picc.R;

/**
 * Push message types. A type is also the index of its unread count in the message poll's
 * "count" array, so the types run 0..n-1.
 */
public class DNAMessageType {
	public static final int SYSTEM = 0;// 系统消息
	public static final int CONDITION = 1;// 车况提醒
	public static final int MAINTAIN = 2;// 保养提醒
	public static final int PECCANCY = 3;// 违章提醒
	public static final int ACTIVITY = 4;// 活动通知

	private static final Integer[] TYPES = { SYSTEM, CONDITION, MAINTAIN, PECCANCY, ACTIVITY };
	private static final int[] NAMES = { R.string.msgtype_system, R.string.msgtype_condition, R.string.msgtype_maintain, R.string.msgtype_peccancy, R.string.msgtype_activity };

	public static Integer[] getTypes() {
		return TYPES.clone();
	}

	// 类型名称的字符串资源 id；未知类型为"消息"
	public static int getTypeString(int type) {
		if (type >= 0 && type < NAMES.length) {
			return NAMES[type];
		}
		return R.string.msgtype_other;
	}
}
