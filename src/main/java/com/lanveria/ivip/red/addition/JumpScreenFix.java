package com.lanveria.ivip.red.addition;

/**
 * Holds one static flag that is shared across the whole process. Every screen reads and writes the
 * same value.
 */
public class JumpScreenFix {
	// set when a screen is opened from the favourites list
	public static boolean fromFavouritesList=false;
}
