/*
 * Base activity that gives each screen a title bar, a NetWorkHelp for named POST requests and
 * small UI helpers. onCreate registers the screen in ActivityStack and creates the helper;
 * setContentView then finds or creates the OFActionBar, so title and button calls made before it
 * do nothing while mActionBar is null. Results come back through the ui* callbacks, which
 * subclasses override and tell apart by msg.threadName. isUiAlive, from NetWorkHelp.NetCallBack,
 * reports whether the screen can still take them. onDestroy marks the screen dead, closes any
 * progress indicator and removes it from ActivityStack.
 */
package com.tordalia.app.ui.base;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.tordalia.app.ActivityStack;
import com.tordalia.app.MyApplication;
import com.tordalia.app.net.OFNetMessage;
import com.tordalia.app.ui.activity.box.BoxMenuAdapter;
import com.tordalia.app.ui.activity.box.RightMenuHelp;
import com.tordalia.app.ui.widget.IActionBarCarItem;
import com.tordalia.app.ui.widget.IActionCarBtn;
import com.ixmerio.xfinder4personal.picc.R;
import com.tordalia.app.ui.widget.OFActionBar;

/**
 * Base of all screens: title bar mActionBar, network requests netPost with callbacks uiSuccess/uiError/uiFailure/uiFinish,
 * progress indicator, Toast, hiding the keyboard.
 */
public class BaseActivtiy extends FragmentActivity implements NetWorkHelp.NetCallBack {
	/**
	 * Holds the concrete subclass's simple name, because getClass runs on the real instance.
	 */
	protected String TAG = getClass().getSimpleName();

	/** Title bar: the layout's OFActionBar with id actionbar if there is one, otherwise added above the content */
	protected OFActionBar mActionBar;

	/**
	 * Image display options: the app-wide MyApplication.options when set, otherwise a fallback
	 * that caches in memory and on disc.
	 */
	protected DisplayImageOptions options;

	/**
	 * One helper per activity, created in onCreate; network and indicator calls made before
	 * onCreate would hit null.
	 */
	private NetWorkHelp mNetHelp;
	/**
	 * True only when the bar was created here rather than found in the layout; only such a bar is
	 * hidden in onPostCreate.
	 */
	private boolean mAutoActionBar;
	/**
	 * Set at the start of onDestroy so isUiAlive turns false before the helper is shut down.
	 */
	private boolean mDestroyed;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActivityStack.getActivityManager().addActivity(this);
		mNetHelp = new NetWorkHelp(this, this);
		options = MyApplication.options != null ? MyApplication.options
				: new DisplayImageOptions.Builder().cacheInMemory().cacheOnDisc().build();
	}

	@Override
	public void setContentView(int layoutResID) {
		LinearLayout root = new LinearLayout(this);
		// Inflating against a throwaway LinearLayout without attaching lets the layout root keep
		// its own width and height; the view then goes through setContentView(View) so the bar is
		// found or added.
		View content = getLayoutInflater().inflate(layoutResID, root, false);
		setContentView(content);
	}

	@Override
	public void setContentView(View view) {
		View bar = view.findViewById(R.id.actionbar);
		// Only an OFActionBar with id actionbar counts; any other view with that id leads to a new
		// bar being added above the content.
		if (bar instanceof OFActionBar) {
			mActionBar = (OFActionBar) bar;
			mAutoActionBar = false;
			super.setContentView(view);
		} else {
			LinearLayout root = new LinearLayout(this);
			root.setOrientation(LinearLayout.VERTICAL);
			mActionBar = new OFActionBar(this);
			mActionBar.setId(R.id.actionbar);
			root.addView(mActionBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
			// Height 0 with weight 1 makes the content fill all space left under the bar.
			root.addView(view, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
			mAutoActionBar = true;
			super.setContentView(root);
		}
		// Screens implementing these interfaces get the car item or car button wired into the bar
		// in either branch.
		if (this instanceof IActionBarCarItem)
			mActionBar.showCar((IActionBarCarItem) this);
		if (this instanceof IActionCarBtn)
			mActionBar.setActionCarBtn((IActionCarBtn) this);
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// a title bar with nothing set is hidden (e.g. splash screen)
		if (mActionBar != null && mAutoActionBar && !mActionBar.hasContent())
			mActionBar.setVisibility(View.GONE);
	}

	@Override
	protected void onDestroy() {
		mDestroyed = true;
		mNetHelp.dismissProgressHUD();
		ActivityStack.getActivityManager().removeActivity(this);
		super.onDestroy();
	}

	// ---------------- Title bar ----------------

	public void setTitles(int resId) {
		setTitles(getString(resId));
	}

	public void setTitles(String title) {
		if (mActionBar != null)
			mActionBar.setTitles(title);
	}

	@Override
	public void setTitle(CharSequence title) {
		// Keeps the window title and also sends it to the custom bar; null becomes "" because
		// setTitles takes a String.
		super.setTitle(title);
		setTitles(title == null ? "" : title.toString());
	}

	@Override
	public void setTitle(int titleId) {
		setTitle(getText(titleId));
	}

	/** Left button goes back to the previous screen */
	public void setLeftBack() {
		if (mActionBar != null)
			mActionBar.setLeftBack();
	}

	/** Left button as menu (back) */
	public void setLeftMenu() {
		// Same as setLeftBack; there is no separate menu behaviour.
		setLeftBack();
	}

	public void setRightBtn(int resId, View.OnClickListener l) {
		if (mActionBar != null)
			mActionBar.setRightBtn(resId, l);
	}

	public void setRightBtn(String text, View.OnClickListener l) {
		if (mActionBar != null)
			mActionBar.setRightBtn(text, l);
	}

	public void setRightImageBtn(int drawableId, View.OnClickListener l) {
		if (mActionBar != null)
			mActionBar.setRightImageBtn(drawableId, l);
	}

	public void setRightMenu() {
		setRightImageBtn(android.R.drawable.ic_menu_more, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showRightMenu(v);
			}
		});
	}

	/** Right menu button tapped: 4S dealer menu (RightMenuHelp.STORELISTS); tapping an item opens its screen */
	protected void showRightMenu(View anchor) {
		final BoxMenuAdapter adapter = new BoxMenuAdapter(this, RightMenuHelp.STORELISTS);
		new AlertDialog.Builder(this).setAdapter(adapter, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				RightMenuHelp.start(BaseActivtiy.this, adapter.getItem(which));
			}
		}).show();
	}

	// ---------------- Network ----------------

	/** POST to MyApplication.APP_URL */
	public void netPost(String name, String params, Class<?> beanClass) {
		// The short forms pass null for url and value; a null url means the default address.
		mNetHelp.netPost(name, null, params, beanClass, null);
	}

	/** value is kept with the request in OFNetMessage.object */
	public void netPost(String name, String params, Class<?> beanClass, Object value) {
		mNetHelp.netPost(name, null, params, beanClass, value);
	}

	public void netPost(String name, String url, String params, Class<?> beanClass) {
		mNetHelp.netPost(name, url, params, beanClass, null);
	}

	/** Shows a progress indicator when progressMsg is not empty */
	public void netPost(String progressMsg, String name, String url, String params, Class<?> beanClass, Object value) {
		// No indicator for a null or empty progressMsg; the request is sent either way.
		if (!TextUtils.isEmpty(progressMsg))
			showProgressHUD(progressMsg, name);
		mNetHelp.netPost(name, url, params, beanClass, value);
	}

	public void cancelNet(String name) {
		mNetHelp.cancelNet(name);
	}

	/** Request succeeded with result 0 */
	public void uiSuccess(OFNetMessage msg) {
	}

	/** Request succeeded but result is not 0: shows resultNote by default */
	public void uiError(OFNetMessage msg) {
		// Prefers the parsed bean's resultNote and falls back to the raw reply's; showToast then
		// drops a null or empty note.
		if (msg.responsebean != null)
			showToast(msg.responsebean.resultNote);
		else if (msg.rjson != null)
			showToast(msg.rjson.resultNote);
	}

	/** Network failure: shows the error by default */
	public void uiFailure(OFNetMessage msg) {
		// An empty or null errors text shows nothing, because showToast skips it.
		showToast(msg.errors);
	}

	/** Request finished (after success or failure) */
	public void uiFinish(OFNetMessage msg) {
	}

	/** Called when the user cancels the progress indicator: cancels the request by default */
	public void InterruptNet(String threadName) {
		// Override to keep a request running when its indicator is cancelled.
		cancelNet(threadName);
	}

	@Override
	public boolean isUiAlive() {
		// False once onDestroy has started or finish has been called.
		return !mDestroyed && !isFinishing();
	}

	// ---------------- Other ----------------

	public void showProgressHUD(String message, String tag) {
		// Skipped while finishing so no dialog opens on a window that is going away.
		if (!isFinishing())
			mNetHelp.showProgressHUD(message, tag);
	}

	public void showProgressHUD(int resId, String tag) {
		showProgressHUD(getString(resId), tag);
	}

	public void dismissProgressHUD() {
		mNetHelp.dismissProgressHUD();
	}

	public void showToast(String text) {
		if (!TextUtils.isEmpty(text))
			Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
	}

	public View findView(int id) {
		return findViewById(id);
	}

	public void hideKeyboard(View view) {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null && view != null)
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	public void hideKeyboard() {
		// Falls back to the decor view when nothing has focus; any view of this window gives the
		// same window token.
		hideKeyboard(getCurrentFocus() != null ? getCurrentFocus() : getWindow().getDecorView());
	}
}
