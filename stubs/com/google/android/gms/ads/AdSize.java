package com.google.android.gms.ads;

/**
 * Stand-in for the mobile ads SDK's banner size; only the smart banner is used.
 */
public final class AdSize {
	public static final AdSize SMART_BANNER = new AdSize();

	private AdSize() {
	}
}
