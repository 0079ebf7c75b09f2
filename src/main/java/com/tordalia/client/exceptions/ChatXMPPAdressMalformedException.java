/*
 * Checked exception that XMPPHelper.verifyJabberID throws for an address it rejects.
 * AddRosterItemDialog catches it to mark input invalid.
 */
package com.tordalia.client.exceptions;

/**
 * Malformed Jabber-ID (XMPPHelper.verifyJabberID)
 */
public class ChatXMPPAdressMalformedException extends Exception {

	private static final long serialVersionUID = 1L;

	public ChatXMPPAdressMalformedException(String message) {
		super(message);
	}
}
