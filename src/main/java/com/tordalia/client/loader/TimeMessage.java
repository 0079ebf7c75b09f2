package com.tordalia.client.loader;

/**
 * A row of the recent conversations list: other party, last message and unread count.
 */
public class TimeMessage {

	private String jid;
	private String name;
	private String message;
	private int type;
	private long date;
	private int unreadCount;

	public TimeMessage(String jid, String name, String message, int type, long date, int unreadCount) {
		this.jid = jid;
		this.name = name;
		this.message = message;
		this.type = type;
		this.date = date;
		this.unreadCount = unreadCount;
	}

	public String getJid() {
		return jid;
	}

	/** Display name: note name, nickname or user name */
	public String getName() {
		return name;
	}

	public String getMessage() {
		return message;
	}

	/** Message type, see ChatProvider.ChatConstants.TYPE_* */
	public int getType() {
		return type;
	}

	public long getDate() {
		return date;
	}

	public int getUnreadCount() {
		return unreadCount;
	}
}
