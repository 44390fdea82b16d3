// Stand-in for the MobWin SDK's banner background: an ad service, not rebuilt; a plain fill.
package com.tencent.mobwin.utils;

import android.graphics.Bitmap;

public final class BackgroundUtils {
	public static Bitmap createBackground(int width, int height, int color, int alpha) {
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(alpha << 24 | color & 0xffffff);
		return bitmap;
	}
}
