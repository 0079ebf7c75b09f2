package com.tordalia.app.ui.activity.message;

import com.ixmerio.xfinder4personal.picc.R;

/**
 * Push message types. A type is also the index of its unread count in the message poll's
 * "count" array, so the types run 0..n-1.
 */
public class DNAMessageType {
	public static final int SYSTEM = 0;// system messages
	public static final int CONDITION = 1;// vehicle condition alerts
	public static final int MAINTAIN = 2;// maintenance reminders
	public static final int PECCANCY = 3;// violation alerts
	public static final int ACTIVITY = 4;// event notices

	private static final Integer[] TYPES = { SYSTEM, CONDITION, MAINTAIN, PECCANCY, ACTIVITY };
	private static final int[] NAMES = { R.string.msgtype_system, R.string.msgtype_condition, R.string.msgtype_maintain, R.string.msgtype_peccancy, R.string.msgtype_activity };

	public static Integer[] getTypes() {
		return TYPES.clone();
	}

	// string resource id of the type name; "message" for unknown types
	public static int getTypeString(int type) {
		if (type >= 0 && type < NAMES.length) {
			return NAMES[type];
		}
		return R.string.msgtype_other;
	}
}
