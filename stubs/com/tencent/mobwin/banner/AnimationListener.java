// Stand-in for the MobWin SDK's banner animation listener: an ad service, not rebuilt; runs endAction
// once the animation ends.
package com.tencent.mobwin.banner;

import android.view.animation.Animation;

final class AnimationListener implements Animation.AnimationListener {
	private final BannerAdView adView;
	Runnable endAction;

	AnimationListener(BannerAdView adView, byte kind) {
		this.adView = adView;
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		if (endAction != null) {
			adView.post(endAction);
		}
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}
}
