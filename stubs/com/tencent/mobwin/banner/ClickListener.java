// Stand-in for the MobWin SDK's banner click handler: an ad service, not rebuilt; tells the listener.
package com.tencent.mobwin.banner;

import android.view.View;

final class ClickListener implements View.OnClickListener {
	private final BannerAdView adView;

	ClickListener(BannerAdView adView) {
		this.adView = adView;
	}

	@Override
	public void onClick(View view) {
		BannerAdView.notifyAdClick(adView);
	}
}
