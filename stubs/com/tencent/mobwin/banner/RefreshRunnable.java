// Stand-in for the MobWin SDK's banner rebuild: an ad service, not rebuilt; lays out the new ad and
// fades it in.
package com.tencent.mobwin.banner;

import android.view.animation.Animation;

final class RefreshRunnable implements Runnable {
	private final BannerAdView adView;
	private final Animation animation;

	RefreshRunnable(BannerAdView adView, Animation animation) {
		this.adView = adView;
		this.animation = animation;
	}

	@Override
	public void run() {
		BannerAdView.buildAdViews(adView);
		adView.startAnimation(animation);
	}
}
