/*
 * Gives fragments the same request callbacks and UI helpers as BaseActivtiy, through a NetWorkHelp
 * bound to the host activity. The helper is created lazily on first use, because getActivity
 * returns null until the fragment is attached, so the first request or indicator call should come
 * while attached. isUiAlive reports false once the fragment is detached or its activity is
 * finishing.
 */
package com.tordalia.app.ui.base;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.tordalia.app.net.OFNetMessage;

/**
 * Base Fragment: the same network requests and callbacks as BaseActivtiy, progress indicator, Toast, hiding the keyboard.
 */
public class BaseFragment extends Fragment implements NetWorkHelp.NetCallBack {
	protected String TAG = getClass().getSimpleName();

	private NetWorkHelp mNetHelp;

	/**
	 * Created on the first request or indicator call and then kept for the fragment's lifetime.
	 */
	private NetWorkHelp getNetHelp() {
		if (mNetHelp == null)
			mNetHelp = new NetWorkHelp(getActivity(), this);
		return mNetHelp;
	}

	@Override
	public void onDestroy() {
		// Only a helper that was created can hold an indicator, hence the null check.
		if (mNetHelp != null)
			mNetHelp.dismissProgressHUD();
		super.onDestroy();
	}

	/** POST to MyApplication.APP_URL */
	public void netPost(String name, String params, Class<?> beanClass) {
		getNetHelp().netPost(name, null, params, beanClass, null);
	}

	public void cancelNet(String name) {
		getNetHelp().cancelNet(name);
	}

	public void uiSuccess(OFNetMessage msg) {
	}

	/** result not 0: shows resultNote by default */
	public void uiError(OFNetMessage msg) {
		if (msg.responsebean != null)
			showToast(msg.responsebean.resultNote);
		else if (msg.rjson != null)
			showToast(msg.rjson.resultNote);
	}

	public void uiFailure(OFNetMessage msg) {
		showToast(msg.errors);
	}

	public void uiFinish(OFNetMessage msg) {
	}

	public void InterruptNet(String threadName) {
		cancelNet(threadName);
	}

	@Override
	public boolean isUiAlive() {
		// isAdded is checked first, so getActivity is not dereferenced while detached.
		return isAdded() && !getActivity().isFinishing();
	}

	public void showProgressHUD(String message, String tag) {
		// Nothing is shown while the fragment is detached.
		if (isAdded())
			getNetHelp().showProgressHUD(message, tag);
	}

	public void showToast(String text) {
		if (!TextUtils.isEmpty(text) && getActivity() != null)
			Toast.makeText(getActivity(), text, Toast.LENGTH_SHORT).show();
	}

	public void hideKeyboard() {
		if (getActivity() == null)
			return;
		View focus = getActivity().getCurrentFocus();
		// Falls back to the fragment's root view when the activity has no focused view; nothing
		// happens if both are null.
		if (focus == null)
			focus = getView();
		InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null && focus != null)
			imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
	}
}
