// Stand-in for the ad network's banner view, which is not served here: a plain View that layouts
// hold. It keeps the last request handed to it; with no ad network no banner ever loads.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {
	/**
	 * The real AdView has no such public field.
	 */
	public AdRequest request;

	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void loadAd(AdRequest request) {
		this.request = request;
	}
}
