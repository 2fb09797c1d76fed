// Stand-in for the AdMob ad service's banner size.
package com.google.ads;

public class AdSize {

	/**
	 * Carries no width or height, unlike the real 320×50 banner.
	 */
	public static final AdSize BANNER = new AdSize();
}
