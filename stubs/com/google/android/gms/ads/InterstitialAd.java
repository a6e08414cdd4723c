// Stand-in for the ad service's interstitial: it loads no ad, so it is never loaded and never shows.
package com.google.android.gms.ads;

import android.content.Context;

public final class InterstitialAd {
	public InterstitialAd(Context context) {
	}

	public void setAdUnitId(String adUnitId) {
	}

	public void setAdListener(AdListener listener) {
	}

	public void loadAd(AdRequest request) {
	}

	/**
	 * Always false; the library's is true once loaded.
	 */
	public boolean isLoaded() {
		return false;
	}

	public void show() {
	}
}
