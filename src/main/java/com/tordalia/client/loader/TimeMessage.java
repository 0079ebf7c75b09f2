package com.tordalia.client.loader;

/**
 * 最近会话列表的一行: 对方, 最后一条消息和未读数.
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

	/** 显示名: 备注名, 昵称或用户名 */
	public String getName() {
		return name;
	}

	public String getMessage() {
		return message;
	}

	/** 消息类型, 见 ChatProvider.ChatConstants.TYPE_* */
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
