package com.tordalia.app.ui.dialog;

/**
 * SelectorDialog 的一项：key 和 value，显示其中之一（见 SelectorDialog.setShowKey）。
 */
public class SelectorInfo {
	public String key;
	public String value;

	public SelectorInfo() {
	}

	public SelectorInfo(String key, String value) {
		this.key = key;
		this.value = value;
	}
}
