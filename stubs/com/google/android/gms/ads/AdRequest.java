// Stand-in for the ad network's request, which is not served here: with no ad network it carries
// nothing, and its builder takes the test devices only to let the calls stand.
package com.google.android.gms.ads;

public class AdRequest {
	public static final String DEVICE_ID_EMULATOR = "emulator";

	public static class Builder {
		public Builder addTestDevice(String deviceId) {
			return this;
		}

		public AdRequest build() {
			return new AdRequest();
		}
	}
}
