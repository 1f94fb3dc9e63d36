package com.google.android.gms.ads;

/**
 * Stand-in for the mobile ads SDK's request. No ad network is reached here, so the builder's
 * targeting goes nowhere.
 */
public final class AdRequest {
	public static final String DEVICE_ID_EMULATOR = "EMULATOR";
	public static final int GENDER_FEMALE = 2;

	private AdRequest() {
	}

	public static final class Builder {
		public Builder addTestDevice(String deviceId) {
			return this;
		}

		public Builder setGender(int gender) {
			return this;
		}

		public AdRequest build() {
			return new AdRequest();
		}
	}
}
