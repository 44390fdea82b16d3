/*
 * Keeps the Activity it was built with in a package-visible field for the ad code to reach.
 */
package com.ads.banner;

import android.app.Activity;

/**
 * Ad controller of the splash screen; the banner itself is run by AdBannerManager.
 */
public final class AdController {
	final Activity activity;

	public AdController(Activity activity) {
		this.activity = activity;
	}
}
