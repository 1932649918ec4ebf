package com.google.android.gms.ads;

/**
 * Stand-in for Google Mobile Ads' AdRequest (play-services-ads). Plain: it carries nothing and
 * makes no request.
 */
public class AdRequest {

	private AdRequest() {
	}

	public static class Builder {
		public Builder addTestDevice(String deviceId) {
			return this;
		}

		public AdRequest build() {
			return new AdRequest();
		}
	}
}
