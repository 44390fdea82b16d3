// Stand-in for the MobWin SDK's frame of an animated ad: an ad service, not rebuilt.
package com.tencent.mobwin.banner.widget;

import android.graphics.Bitmap;

public class CachedBitmap {
	public Bitmap bitmap;
}
