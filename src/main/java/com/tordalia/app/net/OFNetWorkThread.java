/*
 * Runs one HTTP POST or GET on its own thread and reports the outcome through the handler. post or
 * get stores the URL and parameters, then starts the thread. run calls the HTTP layer and hands
 * the reply to handResponse, which routes it to handSuccess or handFailure. A single message
 * object is filled in along the way and sent with the start, success or failure, and finish
 * callbacks. Because a Thread can be started only once, each instance serves exactly one request.
 */
package com.tordalia.app.net;

import android.text.TextUtils;
import android.util.Log;

import com.ixmerio.xfinder4personal.picc.R;
import com.tordalia.app.MyApplication;
import com.tordalia.oxygen.util.Logs;
import com.tordalia.oxygen.util.OFJsonUtil;

/**
 * 将请求处理放在一个独立的线程中进行,并把结果送给Handler处理
 */
public class OFNetWorkThread extends  Thread {
	/**
	 * Built from the runtime class, so subclasses log under their own name.
	 */
	protected String TAG = getClass().getSimpleName();

	private NetMode mRequestMode;// 请求方式

	private String mUrl;// URL
	private String mParam;// POST请求参数

	/**
	 * The same instance goes to every handler callback, so fields set earlier remain visible to
	 * later callbacks.
	 */
	private OFNetMessage message;// 网络请求对象

	private OFNetHandler mHandler;

	public String mTreadName;

	private NetProcessor netProcessor;

	public NetProcessor getNetProcessor() {
		return netProcessor;
	}

	public void setNetProcessor(NetProcessor netProcessor) {
		this.netProcessor = netProcessor;
	}

	/**
	 * @param treadName
	 *            线程名称
	 * @param handler
	 *            消息回调的对象
	 */
	public OFNetWorkThread(String treadName, OFNetHandler handler) {
		message = new OFNetMessage();
		// POST is only the default; post and get overwrite it before starting.
		mRequestMode = NetMode.POST;

		mHandler = handler;
		mTreadName = treadName;
	}

	/**
	 * @param group
	 *            指定线程组
	 * @param treadName
	 *            线程名称
	 * @param handler
	 *            消息回调的对象
	 */
	public OFNetWorkThread(ThreadGroup group, String treadName,
			OFNetHandler handler) {
		super(group, treadName);

		message = new OFNetMessage();
		mRequestMode = NetMode.POST;

		mHandler = handler;
		mTreadName = treadName;
	}

	/**
	 * Cleared by cancelWork. run reads it only after the network call returns, so a cancelled
	 * request skips success and failure reporting but still sends the finish message.
	 */
	public volatile boolean mActive;// 线程状态 false已终止 true已启动

	/**
	 * 
	 * Post请求
	 * 
	 * @param url
	 * @param bean
	 * @param param
	 * @param value
	 *            保存信息
	 */
	public void post(String url, Class<?> bean, String param, Object value) {
		// Set before start so the new thread sees an active request.
		mActive = true;

		mRequestMode = NetMode.POST;

		mUrl = url;
		mParam = param;

		message.threadName = mTreadName;
		message.beanType = bean;
		message.object = value;

		Logs.d(TAG, mParam);
		// A second post or get on the same instance throws IllegalThreadStateException, because
		// start may run only once.
		start();
	}

	/**
	 * 
	 * Get请求
	 * 
	 * @param url
	 * @param value
	 *            保存信息
	 * @param param
	 *            URL参数
	 */
	public void get(String url, Object value, String param) {
		mActive = true;

		mRequestMode = NetMode.GET;

		mUrl = url;
		// For example, url "/list" with param "page=2" gives "/list?page=2"; a null or empty param
		// leaves the url as it is.
		if (!TextUtils.isEmpty(param))
			mUrl = mUrl + "?" + param;

		message.threadName = mTreadName;
		// beanType is not set here, so a GET success always delivers the raw string.
		message.object = value;

		Logs.d(TAG, mUrl);
		start();
	}

	/**
	 * 
	 * 取消当前请求
	 * 
	 */
	public void cancelWork() {
		mActive = false;
		try {
			// run checks the mActive flag, not the interrupt status, to decide whether to report a
			// result.
			interrupt();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void run() {
		super.run();

		if (mHandler != null) {
			mHandler.sendStartMessage(message);
		}

		if (mRequestMode == NetMode.POST) {
			String[] remoteResult = OFHttpWork.postResponse(mUrl, mParam);
			if (mActive) {
				handResponse(remoteResult);
			}
		} else if (mRequestMode == NetMode.GET) {
			String[] remoteResult = OFHttpWork.getResponse(mUrl);
			if (mActive) {
				handResponse(remoteResult);
			}
		}

		if (mHandler != null) {
			mHandler.sendFinishMessage(message);
		}
	}

	public void handResponse(String[] remoteString) {
		// Element 0 equal to "0" means success, with the body in element 1; any other value names
		// the failure and goes to parseError.
		if (remoteString[0].equals("0")) {
			handSuccess(remoteString[1]);
		} else {
			handFailure(parseError(remoteString[0]));
		}
	}

	/**
	 * 
	 * 请求成功 处理返回数据
	 * 
	 * @param result
	 */
	private void handSuccess(String result) {
		Logs.i(TAG, result);

		if (mHandler != null) {
			if (mRequestMode == NetMode.GET) {
				message.results = result;
				mHandler.sendSuccessMessage(message);
			}

			if (mRequestMode == NetMode.POST) {
				// A null from the JSON converter is reported as a failure carrying the JSON-error
				// text.
				if (message.beanType != null) {
					Object bean = OFJsonUtil.getObjectFromJson(result,
							message.beanType);
					if (bean == null) {
						Log.e(TAG, "change json to bean error !!!!");
						message.errors = getResourceString(R.string.of_json_error);
						mHandler.sendFailureMessage(message);
					} else {
						
						// The processor sees the bean before the handler is notified.
						if(netProcessor!=null){
							netProcessor.processBeanSuccess(bean);
						}
						
						// The cast requires beanType to be an OFBaseBean type.
						message.responsebean = (OFBaseBean) bean;
						mHandler.sendSuccessMessage(message);
					}
				} else {
					// With no bean type, the parsed envelope and the raw text are both delivered.
					message.rjson = ResultJsonHelp.unpackResult(result);
					message.results = result;
					mHandler.sendSuccessMessage(message);
				}
			}
		}

	}

	private void handFailure(String error) {

		if (mHandler != null) {
			message.errors = error;
			mHandler.sendFailureMessage(message);
		}

	}

	/**
	 * 
	 * 解析请求错误原因
	 * 
	 * @param s
	 * @return
	 */
	public static String parseError(String s) {
		// The connect-failed text is always the prefix. For example, "SocketTimeoutException"
		// yields connect-failed plus the socket-timeout text, and unrecognised names get the same
		// suffix as "OtherIOException".
		String error = getResourceString(R.string.of_connect_failed);

		if (s.equals("UnsupportedEncodingException")) {
			error += getResourceString(R.string.of_unsupported_encoding);
		} else if (s.equals("ClientProtocolException")) {
			error += getResourceString(R.string.of_client_protocol);
		} else if (s.equals("ConnectException")) {
			error += getResourceString(R.string.of_connect_err);
		} else if (s.equals("ConnectTimeoutException")) {
			error += getResourceString(R.string.of_connect_timeout);
		} else if (s.equals("SocketTimeoutException")) {
			error += getResourceString(R.string.of_socket_timeout);
		} else if (s.equals("UnknownHostException")) {
			error += getResourceString(R.string.of_unknow_host);
		} else if (s.equals("OtherIOException")) {
			error += getResourceString(R.string.of_other_exception);
		} else {
			error += getResourceString(R.string.of_other_exception);
		}

		return error;

	}

	public static String getResourceString(int id) {
		// APP_CONTEXT must be set before any request reports a result or error.
		return MyApplication.APP_CONTEXT.getString(id);
	}

	private enum NetMode {
		POST, GET
	}

	public static interface NetProcessor{
		public void processBeanSuccess(Object bean);
	}
}
