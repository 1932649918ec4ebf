package com.google.android.gms.ads;

import android.content.Context;

/**
 * Stand-in for Google Mobile Ads' InterstitialAd (play-services-ads). Plain: it never loads, so
 * isLoaded() stays false and show() shows nothing.
 */
public class InterstitialAd {
	private String adUnitId;

	public InterstitialAd(Context context) {
	}

	public void setAdUnitId(String adUnitId) {
		this.adUnitId = adUnitId;
	}

	public String getAdUnitId() {
		return adUnitId;
	}

	public void loadAd(AdRequest request) {
		// nothing is loaded
	}

	public boolean isLoaded() {
		return false;
	}

	public void show() {
	}
}
