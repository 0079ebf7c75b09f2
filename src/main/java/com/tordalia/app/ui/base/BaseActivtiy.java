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
 * 所有界面的基类: 顶部标题栏 mActionBar, 网络请求 netPost 及回调 uiSuccess/uiError/uiFailure/uiFinish,
 * 进度提示, Toast, 隐藏键盘.
 */
public class BaseActivtiy extends FragmentActivity implements NetWorkHelp.NetCallBack {
	protected String TAG = getClass().getSimpleName();

	/** 标题栏: 布局中有 id 为 actionbar 的 OFActionBar 时用它, 否则加在内容上方 */
	protected OFActionBar mActionBar;

	/** 图片加载参数 */
	protected DisplayImageOptions options;

	private NetWorkHelp mNetHelp;
	private boolean mAutoActionBar;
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
		View content = getLayoutInflater().inflate(layoutResID, root, false);
		setContentView(content);
	}

	@Override
	public void setContentView(View view) {
		View bar = view.findViewById(R.id.actionbar);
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
			root.addView(view, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
			mAutoActionBar = true;
			super.setContentView(root);
		}
		if (this instanceof IActionBarCarItem)
			mActionBar.showCar((IActionBarCarItem) this);
		if (this instanceof IActionCarBtn)
			mActionBar.setActionCarBtn((IActionCarBtn) this);
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// 没有设置任何内容的标题栏不显示(如启动页)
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

	// ---------------- 标题栏 ----------------

	public void setTitles(int resId) {
		setTitles(getString(resId));
	}

	public void setTitles(String title) {
		if (mActionBar != null)
			mActionBar.setTitles(title);
	}

	@Override
	public void setTitle(CharSequence title) {
		super.setTitle(title);
		setTitles(title == null ? "" : title.toString());
	}

	@Override
	public void setTitle(int titleId) {
		setTitle(getText(titleId));
	}

	/** 左边按钮返回上一界面 */
	public void setLeftBack() {
		if (mActionBar != null)
			mActionBar.setLeftBack();
	}

	/** 左边按钮作菜单(返回) */
	public void setLeftMenu() {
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

	/** 右边菜单按钮 */
	public void setRightMenu() {
		setRightImageBtn(android.R.drawable.ic_menu_more, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showRightMenu(v);
			}
		});
	}

	/** 右边菜单按钮点击: 4S 店菜单(RightMenuHelp.STORELISTS), 点一项打开它的界面 */
	protected void showRightMenu(View anchor) {
		final BoxMenuAdapter adapter = new BoxMenuAdapter(this, RightMenuHelp.STORELISTS);
		new AlertDialog.Builder(this).setAdapter(adapter, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				RightMenuHelp.start(BaseActivtiy.this, adapter.getItem(which));
			}
		}).show();
	}

	// ---------------- 网络 ----------------

	/** POST 到 MyApplication.APP_URL */
	public void netPost(String name, String params, Class<?> beanClass) {
		mNetHelp.netPost(name, null, params, beanClass, null);
	}

	/** value 随请求保存在 OFNetMessage.object 中 */
	public void netPost(String name, String params, Class<?> beanClass, Object value) {
		mNetHelp.netPost(name, null, params, beanClass, value);
	}

	public void netPost(String name, String url, String params, Class<?> beanClass) {
		mNetHelp.netPost(name, url, params, beanClass, null);
	}

	/** progressMsg 不为空时显示进度提示 */
	public void netPost(String progressMsg, String name, String url, String params, Class<?> beanClass, Object value) {
		if (!TextUtils.isEmpty(progressMsg))
			showProgressHUD(progressMsg, name);
		mNetHelp.netPost(name, url, params, beanClass, value);
	}

	public void cancelNet(String name) {
		mNetHelp.cancelNet(name);
	}

	/** 请求成功且 result 为 0 */
	public void uiSuccess(OFNetMessage msg) {
	}

	/** 请求成功但 result 不为 0: 默认提示 resultNote */
	public void uiError(OFNetMessage msg) {
		if (msg.responsebean != null)
			showToast(msg.responsebean.resultNote);
		else if (msg.rjson != null)
			showToast(msg.rjson.resultNote);
	}

	/** 网络失败: 默认提示错误 */
	public void uiFailure(OFNetMessage msg) {
		showToast(msg.errors);
	}

	/** 请求结束(成功或失败之后) */
	public void uiFinish(OFNetMessage msg) {
	}

	/** 用户取消进度提示时调用: 默认取消该请求 */
	public void InterruptNet(String threadName) {
		cancelNet(threadName);
	}

	@Override
	public boolean isUiAlive() {
		return !mDestroyed && !isFinishing();
	}

	// ---------------- 其他 ----------------

	public void showProgressHUD(String message, String tag) {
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
		hideKeyboard(getCurrentFocus() != null ? getCurrentFocus() : getWindow().getDecorView());
	}
}
