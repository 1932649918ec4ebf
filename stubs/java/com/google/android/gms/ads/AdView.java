package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

/**
 * Stand-in for Google Mobile Ads' banner AdView (play-services-ads). Plain: an empty view of no
 * size that shows and loads nothing.
 */
public class AdView extends View {
	private String adUnitId;

	public AdView(Context context) {
		super(context);
		setVisibility(GONE);
	}

	public void setAdSize(AdSize adSize) {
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

	public void pause() {
	}

	public void resume() {
	}

	public void destroy() {
	}
}
