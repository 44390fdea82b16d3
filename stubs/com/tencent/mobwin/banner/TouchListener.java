// Stand-in for the MobWin SDK's banner touch handler: an ad service, not rebuilt; leaves touches to
// the click handler.
package com.tencent.mobwin.banner;

import android.view.MotionEvent;
import android.view.View;

final class TouchListener implements View.OnTouchListener {
	TouchListener(BannerAdView adView) {
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		return false;
	}
}
