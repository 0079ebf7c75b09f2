package com.tordalia.app.utils;

import com.tordalia.app.bean.RegisterBean;

/**
 * Data shared by the steps of the registration (implemented by RegisterActivity, read by its
 * fragments).
 */
public interface ParameterData {
	void setUserId(String userId);

	String getUserId_2();

	void setUserName(String userName);

	String getUserName();

	void setPassWord(String passWord);

	String getPassWord();

	String getObjId();

	void setObjId(String id);

	String getStoreId();

	void setStoreId(String id);

	String getStoreName();

	void setStoreName(String name);

	RegisterBean getRegisterBean();

	void setRegisterBean(RegisterBean bean);

	String getVin();

	void setVin(String vin);

	String getLoginState();

	void setLoginState(String login);

	String getLpno();

	void setLpno(String lpno);
}
