/*
 * Forwards roster and connection calls to the bound IXMPPRosterService. Every method first checks
 * the stub; when it is null, the method logs a warning and returns a default. A RemoteException is
 * logged and swallowed, so callers never see an exception. As a result, a 0 or false return can
 * mean the service is unbound or the call failed, not only the real state.
 */
package com.tordalia.client.adapter;

import android.os.RemoteException;
import android.util.Log;

import com.tordalia.client.aidl.IXMPPRosterCallback;
import com.tordalia.client.aidl.IXMPPRosterService;

/**
 * Wraps IXMPPRosterService, logging RemoteExceptions.
 */
public class XMPPRosterServiceAdapter {

	private static final String TAG = "XMPPRosterServiceAdapter";

	/**
	 * Set only in the constructor, so an adapter built with null stays unbound; a new adapter is
	 * needed once a stub exists.
	 */
	private IXMPPRosterService xmppServiceStub;

	public XMPPRosterServiceAdapter(IXMPPRosterService xmppServiceStub) {
		Log.i(TAG, "New XMPPRosterServiceAdapter construced");
		this.xmppServiceStub = xmppServiceStub;
	}

	/**
	 * When unbound, the callback is silently not registered and will receive no connection or
	 * roster events.
	 */
	public void registerUICallback(IXMPPRosterCallback uiCallback) {
		if (xmppServiceStub == null) {
			Log.w(TAG, "service not bound");
			return;
		}
		try {
			xmppServiceStub.registerUICallback(uiCallback);
		} catch (RemoteException e) {
			Log.e(TAG, "registerUICallback", e);
		}
	}

	public void unregisterUICallback(IXMPPRosterCallback uiCallback) {
		if (xmppServiceStub == null) {
			Log.w(TAG, "service not bound");
			return;
		}
		try {
			xmppServiceStub.unregisterUICallback(uiCallback);
		} catch (RemoteException e) {
			Log.e(TAG, "unregisterUICallback", e);
		}
	}

	/**
	 * Returns 0 both when unbound and when the remote call fails, which cannot be told apart from
	 * a real state of 0.
	 */
	public int getConnectionState() {
		if (xmppServiceStub == null) {
			Log.w(TAG, "service not bound");
			return 0;
		}
		try {
			return xmppServiceStub.getConnectionState();
		} catch (RemoteException e) {
			Log.e(TAG, "getConnectionState", e);
		}
		return 0;
	}

	/**
	 * False here can also mean unbound or a failed call, not only a session that is not
	 * authenticated.
	 */
	public boolean isAuthenticated() {
		if (xmppServiceStub == null) {
			Log.w(TAG, "service not bound");
			return false;
		}
		try {
			return xmppServiceStub.isAuthenticated();
		} catch (RemoteException e) {
			Log.e(TAG, "isAuthenticated", e);
		}
		return false;
	}

	public void disconnect() {
		if (xmppServiceStub == null) {
			Log.w(TAG, "service not bound");
			return;
		}
		try {
			xmppServiceStub.disconnect();
		} catch (RemoteException e) {
			Log.e(TAG, "disconnect", e);
		}
	}

	/**
	 * The arguments pass through unchanged; only the null stub check and exception logging happen
	 * here.
	 */
	public void addRosterItem(String user, String alias, String authMsg) {
		if (xmppServiceStub == null) {
			Log.w(TAG, "service not bound");
			return;
		}
		try {
			xmppServiceStub.addRosterItem(user, alias, authMsg);
		} catch (RemoteException e) {
			Log.e(TAG, "addRosterItem", e);
		}
	}

	public void removeRosterItem(String user) {
		if (xmppServiceStub == null) {
			Log.w(TAG, "service not bound");
			return;
		}
		try {
			xmppServiceStub.removeRosterItem(user);
		} catch (RemoteException e) {
			Log.e(TAG, "removeRosterItem", e);
		}
	}

	public void setRosterName(String user, String name) {
		if (xmppServiceStub == null) {
			Log.w(TAG, "service not bound");
			return;
		}
		try {
			xmppServiceStub.setRosterName(user, name);
		} catch (RemoteException e) {
			Log.e(TAG, "setRosterName", e);
		}
	}

	/**
	 * Only requestSubcribedRosterItem and its counterpart below are wrapped; sendMessage, sendFile
	 * and sendTrack have no wrapper in this adapter.
	 */
	public void requestSubcribedRosterItem(String user) {
		if (xmppServiceStub == null) {
			Log.w(TAG, "service not bound");
			return;
		}
		try {
			xmppServiceStub.requestSubcribedRosterItem(user);
		} catch (RemoteException e) {
			Log.e(TAG, "requestSubcribedRosterItem", e);
		}
	}

	public void requestUnSubcribedRosterItem(String user) {
		if (xmppServiceStub == null) {
			Log.w(TAG, "service not bound");
			return;
		}
		try {
			xmppServiceStub.requestUnSubcribedRosterItem(user);
		} catch (RemoteException e) {
			Log.e(TAG, "requestUnSubcribedRosterItem", e);
		}
	}
}
