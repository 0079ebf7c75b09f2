package com.tordalia.client.data.model;

import com.tordalia.client.iqprovider.Card;

/**
 * A locally stored contact: jid, note name, online status and card.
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

	/** Note name, null when none */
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
