package com.tordalia.app.utils;

import com.tordalia.app.bean.SecondHandCarBean;

/**
 * Implemented by the used-car detail screen; its fragments read the shown car from it.
 */
public interface SecondHandCarData {
	SecondHandCarBean getSecondHandCarData();
}
