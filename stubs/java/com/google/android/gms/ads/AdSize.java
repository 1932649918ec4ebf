package com.google.android.gms.ads;

/**
 * Stand-in for Google Mobile Ads' AdSize (play-services-ads). Only the size the app asks for.
 */
public class AdSize {
	/** Full width, height picked by the device. */
	public static final AdSize SMART_BANNER = new AdSize();

	private AdSize() {
	}
}
