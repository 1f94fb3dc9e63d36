package com.google.android.gms.ads;

/**
 * Stand-in for the mobile ads SDK's listener. No ad network is reached here, so AdView never
 * calls it.
 */
public abstract class AdListener {
	public void onAdLoaded() {
	}
}
