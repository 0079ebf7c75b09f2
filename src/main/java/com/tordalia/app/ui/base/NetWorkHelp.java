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
 * 界面的网络请求: 按名称发出请求, 管理进度提示, 结果按 result 分发给回调.
 * result 为 0 回调 uiSuccess, 否则 uiError; 网络失败回调 uiFailure; 最后回调 uiFinish.
 */
public class NetWorkHelp {

	public interface NetCallBack {
		void uiSuccess(OFNetMessage msg);

		void uiError(OFNetMessage msg);

		void uiFailure(OFNetMessage msg);

		void uiFinish(OFNetMessage msg);

		void InterruptNet(String threadName);

		/** 界面是否还在显示(否则不再提示错误) */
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
	 * 发出 POST 请求. url 为 null 时用 MyApplication.APP_URL.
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

	/** 取消该名称的请求, 其结果不再回调 */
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

	/** 显示进度提示, 取消时中断 tag 对应的请求 */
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
				// 窗口已关闭
			}
			mProgressHUD = null;
		}
	}

	/** 请求结束时关闭它的进度提示(或已无对应请求的进度提示) */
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
				result = 0;// GET 请求只有原始字符串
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
