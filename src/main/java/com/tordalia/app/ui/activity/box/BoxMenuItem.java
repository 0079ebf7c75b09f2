/*
 * Holds a menu entry's label string id, icon drawable id and target activity class; only this
 * package can create one.
 */
package com.tordalia.app.ui.activity.box;

public class BoxMenuItem {
	private int stringId;
	private int drawId;
	private Class<?> cls;
	BoxMenuItem(int stringId,int drawId,Class<?> cls) {
		this.stringId=stringId;
		this.drawId=drawId;
		this.cls=cls;
	}
	public int getStringId() {
		return stringId;
	}
	public int getDrawId() {
		return drawId;
	}
	public Class<?> getCls() {
		return cls;
	}
}
