package com.tordalia.app.ui.widget;

import com.tordalia.app.bean.CarInfo;

/**
 * 标题栏切换车辆后的回调.
 */
public interface IActionBarCarItem {
	void actionCarItem(CarInfo car);
}
