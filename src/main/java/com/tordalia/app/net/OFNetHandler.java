/*
 * Main-thread Handler that carries a request's lifecycle from a worker thread to the UI. Each send
 * method wraps an OFNetMessage in a Message with its what code. handleMessage passes it to the
 * matching hook, which does nothing unless a subclass overrides it. Messages run in posting order.
 */
package com.tordalia.app.net;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Brings network thread results back to the main thread. Subclasses override onStart/onSuccess/onFailure/onFinish.
 */
public class OFNetHandler extends Handler {
	public static final int MSG_START = 0;
	public static final int MSG_SUCCESS = 1;
	public static final int MSG_FAILURE = 2;
	public static final int MSG_FINISH = 3;

	public OFNetHandler() {
		// Bound to the main looper whatever thread creates it, so the hooks may touch views.
		super(Looper.getMainLooper());
	}

	public void sendStartMessage(OFNetMessage msg) {
		sendMessage(obtainMessage(MSG_START, msg));
	}

	public void sendSuccessMessage(OFNetMessage msg) {
		sendMessage(obtainMessage(MSG_SUCCESS, msg));
	}

	public void sendFailureMessage(OFNetMessage msg) {
		sendMessage(obtainMessage(MSG_FAILURE, msg));
	}

	public void sendFinishMessage(OFNetMessage msg) {
		sendMessage(obtainMessage(MSG_FINISH, msg));
	}

	@Override
	public void handleMessage(Message msg) {
		OFNetMessage m = (OFNetMessage) msg.obj;
		// Codes other than the four constants are ignored.
		switch (msg.what) {
		case MSG_START:
			onStart(m);
			break;
		case MSG_SUCCESS:
			onSuccess(m);
			break;
		case MSG_FAILURE:
			onFailure(m);
			break;
		case MSG_FINISH:
			onFinish(m);
			break;
		}
	}

	public void onStart(OFNetMessage msg) {
	}

	public void onSuccess(OFNetMessage msg) {
	}

	public void onFailure(OFNetMessage msg) {
	}

	public void onFinish(OFNetMessage msg) {
	}
}
