package com.tordalia.oxygen.xthird.slidingpanel;

/**
 * Which end of an easing curve gets the effect.
 */
public class EasingType {

	public enum Type {
		/** At the start */
		IN,
		/** At the end */
		OUT,
		/** At both ends */
		INOUT
	}
}
