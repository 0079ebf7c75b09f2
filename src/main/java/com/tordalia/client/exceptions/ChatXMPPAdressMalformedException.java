package com.tordalia.client.exceptions;

/**
 * Jabber-ID 格式错误 (XMPPHelper.verifyJabberID)
 */
public class ChatXMPPAdressMalformedException extends Exception {

	private static final long serialVersionUID = 1L;

	public ChatXMPPAdressMalformedException(String message) {
		super(message);
	}
}
