/*
 * Wraps a remote roster service stub tied to one peer jid, so callers can check authentication and
 * send text, voice files or trips without handling RemoteException. Each call returns quietly
 * after logging when the stub is null or the remote call fails, so the caller is never told a send
 * failed.
 */
package com.tordalia.client.ui.chat;

import android.os.RemoteException;
import android.util.Log;

import com.tordalia.client.aidl.IXMPPRosterService;
import com.tordalia.client.aidl.MessageWrapper;

/**
 * Send operations of one conversation (peer jid), wrapping IXMPPRosterService.
 */
public class XMPPChatServiceAdapter {

	private static final String TAG = "XMPPChatServiceAdapter";

	private final IXMPPRosterService xmppServiceStub;
	private final String jabberID;

	public XMPPChatServiceAdapter(IXMPPRosterService xmppServiceStub, String jabberID) {
		this.xmppServiceStub = xmppServiceStub;
		this.jabberID = jabberID;
	}

	public boolean isServiceAuthenticated() {
		if (xmppServiceStub == null) {
			Log.w(TAG, "service not bound");
			return false;
		}
		try {
			// A remote failure is treated the same as not being authenticated.
			return xmppServiceStub.isAuthenticated();
		} catch (RemoteException e) {
			Log.e(TAG, "isAuthenticated", e);
		}
		return false;
	}

	public void sendMessage(String message) {
		if (xmppServiceStub == null) {
			Log.w(TAG, "service not bound");
			return;
		}
		try {
			xmppServiceStub.sendMessage(jabberID, message);
		} catch (RemoteException e) {
			Log.e(TAG, "sendMessage", e);
		}
	}

	/** Sends a voice recording file */
	public void sendFile(String path) {
		if (xmppServiceStub == null) {
			Log.w(TAG, "service not bound");
			return;
		}
		try {
			xmppServiceStub.sendFile(jabberID, path);
		} catch (RemoteException e) {
			Log.e(TAG, "sendFile", e);
		}
	}

	/** Shares a trip */
	public void sendTrack(MessageWrapper track) {
		if (xmppServiceStub == null) {
			Log.w(TAG, "service not bound");
			return;
		}
		try {
			xmppServiceStub.sendTrack(jabberID, track);
		} catch (RemoteException e) {
			Log.e(TAG, "sendTrack", e);
		}
	}
}
