/*
 * A registration form that takes an account, a password with a show/hide toggle, a phone number
 * and a city picked from CityTreeFirstLetterListDialog. register() passes the account and password
 * to the host through ParameterData, checks each field in turn and posts a "register" request. On
 * success, uiSuccess stores the new userId in the host, refreshes the activity's ViewPager adapter
 * and moves to the page at index 1.
 */
package com.tordalia.app.ui.fragment;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.InputType;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.ixmerio.xfinder4personal.picc.R;
import com.tordalia.app.bean.RegisterBean;
import com.tordalia.app.net.OFNetMessage;
import com.tordalia.app.net.PackagePostData;
import com.tordalia.app.ui.base.BaseFragment;
import com.tordalia.app.ui.dialog.CityTreeFirstLetterListDialog;
import com.tordalia.app.utils.CheckUtil;
import com.tordalia.app.utils.ParameterData;

/**
 * 注册fragement
 */
public class RegisterFragment extends BaseFragment {
	EditText et_Account, et_Password, et_Phone, et_Repeatpassword, et_Select4sshop;
	EditText et_SlectCity;
	Button btn_Hide, btn_Register;
	ParameterData fragmentListener;
	  /**
	   * The pager belongs to the activity and is found in onCreateView; if the activity has no
	   * R.id.pager, it is null and uiSuccess fails when it switches pages.
	   */
	  ViewPager vp;

	/**
	 * True while the password is shown as plain text; the toggle button flips it.
	 */
	private boolean isHide = false;
	String brandId, userId, cityId,storeId,provinceId ;
	CityTreeFirstLetterListDialog mDialog;
	String cityName;
	public static RegisterFragment newInstance() {
		return new RegisterFragment();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.register, container, false);

		et_Account = (EditText) v.findViewById(R.id.et_account);
		et_Password = (EditText) v.findViewById(R.id.et_password);
		et_Password.setTransformationMethod(new PasswordTransformationMethod());
		// setRawInputType sets the keyboard type without replacing the password transformation set
		// just above.
		et_Password.setRawInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		et_Phone = (EditText) v.findViewById(R.id.et_phone);
		et_Phone.setRawInputType(InputType.TYPE_CLASS_PHONE);
		et_SlectCity = (EditText) v.findViewById(R.id.et_slect_city);
		// Not focusable, so a tap opens the city dialog instead of the keyboard.
		et_SlectCity.setFocusable(false);
		btn_Hide = (Button) v.findViewById(R.id.btn_hide);
		btn_Register = (Button) v.findViewById(R.id.btn_register);
		vp=(ViewPager) getActivity().findViewById(R.id.pager);
		
		return v;

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		fragmentListener = (ParameterData) getActivity();

		
		et_SlectCity.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// The dialog is built once and reused, so later taps reopen the same list.
				if (mDialog == null) {
					mDialog = new CityTreeFirstLetterListDialog(getActivity(), "");
					mDialog.setItemClickListener(new CityTreeFirstLetterListDialog.onItemOnclickListener() {
						
						@Override
						public void onItemClick(CityTreeFirstLetterListDialog.CityTreeFirstLetterInfo info) {
							et_SlectCity.setText(info.cityName);
							// cityId and provinceId are set only here; until a city is chosen,
							// register() stops at the city check.
							cityId = info.cityId;
							provinceId = info.provinceId;
							
						}
					});
					
				}
				mDialog.show();
			}
		});

		btn_Hide.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (isHide) {
					et_Password.setTransformationMethod(PasswordTransformationMethod.getInstance());
					// Moves the cursor to the end of the text after the transformation change.
					et_Password.setSelection(et_Password.getText().toString().length());
					btn_Hide.setText("显示");
					isHide = false;
				} else {
					et_Password.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
					et_Password.setSelection(et_Password.getText().toString().length());
					btn_Hide.setText("隐藏");
					isHide = true;
				}
			}
		});
		btn_Register.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The keyboard is hidden before validation, so any toast that follows is not
				// covered.
				hideKeyboard();
				register();
			}
		});
	}

	public void register() {
		String account = et_Account.getText().toString();
		String password = et_Password.getText().toString();
		String mobile = et_Phone.getText().toString();

		// The account and password reach the host before validation, so empty values are passed on
		// as well.
		fragmentListener.setUserName(account);
		fragmentListener.setPassWord(password);
		// Checks run in a fixed order, and only the first missing field shows a toast; no request
		// is sent until all four are present.
		if (CheckUtil.isStringEmpty(account)) {
			
			Toast.makeText(getActivity(), "请输入用户名!", Toast.LENGTH_SHORT).show();
		} else if (CheckUtil.isStringEmpty(password)) {
			
			Toast.makeText(getActivity(), "请输入密码!", Toast.LENGTH_SHORT).show();
		} else if (CheckUtil.isStringEmpty(mobile)) {
			
			Toast.makeText(getActivity(), "请输入手机号码!", Toast.LENGTH_SHORT).show();
		} else if (CheckUtil.isStringEmpty(cityId)) {
			
			Toast.makeText(getActivity(), "请选择所在城市!", Toast.LENGTH_SHORT).show();
		} else {
			showProgressHUD("", "register");
			String params = PackagePostData.register(account, password, mobile, cityId,provinceId);
			
			netPost("register", params, RegisterBean.class);
		}
	}

	@Override
	public void uiSuccess(OFNetMessage msg) {
		RegisterBean registerBean = (RegisterBean) msg.responsebean;
		if (registerBean.result == 0) {
			
			Toast.makeText(getActivity(), "注册成功", Toast.LENGTH_SHORT).show();
			fragmentListener.setUserId(registerBean.detail.userId);
			
			// The adapter is refreshed before the page switch, so pages that depend on the new
			// userId rebuild first.
			vp.getAdapter().notifyDataSetChanged();
			vp.setCurrentItem(1);
			
		} else {
			Toast.makeText(getActivity(), registerBean.resultNote, Toast.LENGTH_SHORT).show();
		}
	}
	@Override
	public void uiError(OFNetMessage msg) {
		
		Toast.makeText(getActivity(), msg.responsebean.resultNote, Toast.LENGTH_SHORT).show();
	}
}
