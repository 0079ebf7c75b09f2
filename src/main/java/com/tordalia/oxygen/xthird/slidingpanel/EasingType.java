package com.tordalia.oxygen.xthird.slidingpanel;

/**
 * Which end of an easing curve gets the effect.
 */
public class EasingType {

	public enum Type {
		/** 开始时 */
		IN,
		/** 结束时 */
		OUT,
		/** 两头 */
		INOUT
	}
}
