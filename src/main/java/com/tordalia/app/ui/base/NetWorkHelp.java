package com.tordalia.app.ui.base;

import java.util.ArrayList;
import java.util.Iterator;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.tordalia.app.MyApplication;
import com.tordalia.app.net.OFNetHandler;
import com.tordalia.app.net.OFNetMessage;
import com.tordalia.app.net.OFNetWorkThread;
import com.tordalia.oxygen.widget.OFProgressHUD;

/**
 * Network requests of a screen: sends requests by name, manages the progress indicator, passes results to the callback by result.
 * result 0 calls uiSuccess, otherwise uiError; a network failure calls uiFailure; uiFinish is called last.
 */
public class NetWorkHelp {

	public interface NetCallBack {
		void uiSuccess(OFNetMessage msg);

		void uiError(OFNetMessage msg);

		void uiFailure(OFNetMessage msg);

		void uiFinish(OFNetMessage msg);

		void InterruptNet(String threadName);

		/** Whether the screen is still shown (otherwise errors are not shown) */
		boolean isUiAlive();
	}

	private Context mContext;
	private NetCallBack mCallBack;
	private final ArrayList<NetHandler> mRunning = new ArrayList<NetHandler>();
	private OFProgressHUD mProgressHUD;

	public NetWorkHelp(Context context, NetCallBack callBack) {
		mContext = context;
		mCallBack = callBack;
	}

	/**
	 * Sends a POST request. A null url means MyApplication.APP_URL.
	 */
	public void netPost(String name, String url, String params, Class<?> beanClass, Object value) {
		NetHandler handler = new NetHandler(name);
		OFNetWorkThread thread = new OFNetWorkThread(name, handler);
		handler.thread = thread;
		synchronized (mRunning) {
			mRunning.add(handler);
		}
		thread.post(url == null ? MyApplication.APP_URL : url, beanClass, params, value);
	}

	/** Cancels the requests of this name; their results are not delivered */
	public void cancelNet(String name) {
		synchronized (mRunning) {
			for (Iterator<NetHandler> it = mRunning.iterator(); it.hasNext();) {
				NetHandler h = it.next();
				if (TextUtils.equals(h.name, name)) {
					h.cancelled = true;
					h.thread.cancelWork();
					it.remove();
				}
			}
		}
		if (mProgressHUD != null && TextUtils.equals(mProgressHUD.getTag(), name))
			dismissProgressHUD();
	}

	public boolean isRunning(String name) {
		synchronized (mRunning) {
			for (NetHandler h : mRunning) {
				if (TextUtils.equals(h.name, name))
					return true;
			}
		}
		return false;
	}

	/** Shows a progress indicator; cancelling it interrupts tag's request */
	public void showProgressHUD(String message, final String tag) {
		dismissProgressHUD();
		mProgressHUD = OFProgressHUD.show(mContext, message, tag, true, new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				mProgressHUD = null;
				mCallBack.InterruptNet(tag);
			}
		});
	}

	public void dismissProgressHUD() {
		if (mProgressHUD != null) {
			try {
				mProgressHUD.dismiss();
			} catch (Exception e) {
				// window already closed
			}
			mProgressHUD = null;
		}
	}

	/** When a request ends, closes its progress indicator (or one whose request is gone) */
	private void finishHUD(String name) {
		if (mProgressHUD == null)
			return;
		String tag = mProgressHUD.getTag();
		if (TextUtils.equals(tag, name) || !isRunning(tag))
			dismissProgressHUD();
	}

	private class NetHandler extends OFNetHandler {
		final String name;
		OFNetWorkThread thread;
		boolean cancelled;

		NetHandler(String name) {
			this.name = name;
		}

		private void done() {
			synchronized (mRunning) {
				mRunning.remove(this);
			}
		}

		@Override
		public void onSuccess(OFNetMessage msg) {
			if (cancelled)
				return;
			done();
			finishHUD(name);
			int result;
			if (msg.responsebean != null)
				result = msg.responsebean.result;
			else if (msg.rjson != null)
				result = msg.rjson.result;
			else
				result = 0;// GET requests only have the raw string
			if (result == 0) {
				mCallBack.uiSuccess(msg);
			} else if (mCallBack.isUiAlive()) {
				mCallBack.uiError(msg);
			}
		}

		@Override
		public void onFailure(OFNetMessage msg) {
			if (cancelled)
				return;
			done();
			finishHUD(name);
			if (mCallBack.isUiAlive())
				mCallBack.uiFailure(msg);
		}

		@Override
		public void onFinish(OFNetMessage msg) {
			if (cancelled)
				return;
			done();
			mCallBack.uiFinish(msg);
		}
	}
}
