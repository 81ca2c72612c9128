/*
 * Keeps an ad banner's visibility in step with the network by querying the connectivity service on
 * each call, with no stored state, so callers rerun it whenever connectivity may have changed.
 */
package com.Jaldavio.ManSuitPhoto.utilities;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;

import com.google.android.gms.ads.AdView;

public class AppUtilityMethods {

	/**
	 * Shows the banner while the device has a connected network and hides it otherwise.
	 */
	public static void checkAdd(Context context, AdView adView) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		// getActiveNetworkInfo gives null when no network is active, and that case and a present
		// but unconnected network both hide the banner with GONE, so it takes no layout space.
		if (info != null && info.isConnected()) {
			adView.setVisibility(View.VISIBLE);
		} else {
			adView.setVisibility(View.GONE);
		}
	}
}
