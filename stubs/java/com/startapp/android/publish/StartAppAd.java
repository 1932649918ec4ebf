package com.startapp.android.publish;

import android.content.Context;

/**
 * Stand-in for the StartApp ad SDK (3.x) StartAppAd. Plain: it shows no ad.
 */
public class StartAppAd {

	public static void showAd(Context context) {
		// no ad is shown
	}

	public static void onBackPressed(Context context) {
		// no exit ad is shown
	}
}
