package com.tordalia.app.ui.widget;

import com.tordalia.app.bean.CarInfo;

/**
 * Callback after the title bar switches car.
 */
public interface IActionBarCarItem {
	void actionCarItem(CarInfo car);
}
