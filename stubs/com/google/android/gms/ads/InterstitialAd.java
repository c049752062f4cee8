// Stand-in for the ad service's interstitial (not the real SDK): it never fills, so it never
// loads and shows nothing.
package com.google.android.gms.ads;

import android.content.Context;

public final class InterstitialAd {

	public InterstitialAd(Context context) {
	}

	public void setAdUnitId(String adUnitId) {
	}

	public void setAdListener(AdListener listener) {
	}

	/**
	 * Loads nothing and does not check that an ad unit ID was set first, as the SDK does.
	 */
	public void loadAd(AdRequest adRequest) {
	}

	public void show() {
	}
}
