// Stand-in for the MobWin SDK's loader of its own images (frame, logo, close button): an ad service,
// not rebuilt; it has no images, so views that show them stay empty.
package com.tencent.mobwin.banner;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Handler;

final class ResourceLoader {
	private static ResourceLoader instance;

	static ResourceLoader getInstance() {
		if (instance == null) {
			instance = new ResourceLoader();
		}
		return instance;
	}

	static void load(Activity activity, Handler handler) {
		getInstance();
	}

	static void release() {
		instance = null;
	}

	Bitmap getBitmap(String name, int kind) {
		return null;
	}
}
