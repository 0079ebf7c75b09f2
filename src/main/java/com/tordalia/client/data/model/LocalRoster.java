package com.tordalia.client.data.model;

import com.tordalia.client.iqprovider.Card;

/**
 * 本地保存的一个联系人: jid, 备注名, 在线状态和名片.
 */
public class LocalRoster {

	private String jid;
	private String name;
	private int statusMode;
	private String statusMessage;
	private Card card;

	public LocalRoster(String jid, String name, int statusMode, String statusMessage, Card card) {
		this.jid = jid;
		this.name = name;
		this.statusMode = statusMode;
		this.statusMessage = statusMessage;
		this.card = card;
	}

	public String getJid() {
		return jid;
	}

	/** 备注名, 没有时为 null */
	public String getName() {
		return name;
	}

	public int getStatusMode() {
		return statusMode;
	}

	public String getStatusMessage() {
		return statusMessage;
	}

	public Card getCard() {
		return card;
	}
}
