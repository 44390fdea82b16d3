// Stand-in for the MobWin SDK's handler of an installed download: an ad service, not rebuilt; the apk
// is not kept once installed.
package com.tencent.mobwin.banner;

import android.os.Handler;
import android.os.Message;

import java.io.File;

final class InstallHandler extends Handler {
	InstallHandler(BannerAdView adView) {
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.obj != null) {
			new File((String) msg.obj).delete();
		}
	}
}
