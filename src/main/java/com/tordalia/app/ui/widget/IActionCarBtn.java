package com.tordalia.app.ui.widget;

/**
 * Callback when the title bar opens the car list (to reload the car list).
 */
public interface IActionCarBtn {
	void onClick();
}
