package com.tordalia.app.ui.dialog;

/**
 * An item of SelectorDialog: key and value, one of which is shown (see SelectorDialog.setShowKey).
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
