package com.tordalia.app.ui.widget;

/**
 * 标题栏打开车辆列表时的回调(用于重新获取车辆列表).
 */
public interface IActionCarBtn {
	void onClick();
}
