// Stand-in for the MobWin SDK's size and name helpers: an ad service, not rebuilt; the banner is as
// wide as the screen's short side, sizes are given for a 480 pixel wide banner.
package com.tencent.mobwin.utils;

import android.content.Context;
import android.util.DisplayMetrics;

public final class AdUtils {
	public static int getBannerWidth(Context context) {
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		return Math.min(metrics.widthPixels, metrics.heightPixels);
	}

	public static int getBannerHeight(Context context) {
		return scale(72, context);
	}

	public static int scale(int size, Context context) {
		return size * getBannerWidth(context) / 480;
	}

	public static String getCacheKey(String url) {
		return Integer.toHexString(url.hashCode());
	}

	public static String getFileName(String url) {
		return url.substring(url.lastIndexOf('/') + 1);
	}
}
