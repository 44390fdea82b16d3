// Stand-in for the MobWin SDK's close button handler: an ad service, not rebuilt.
package com.tencent.mobwin.banner;

import android.view.View;

final class CloseClickListener implements View.OnClickListener {
	private final BannerAdView adView;

	CloseClickListener(BannerAdView adView) {
		this.adView = adView;
	}

	@Override
	public void onClick(View view) {
		BannerAdView.removeCloseButton(adView);
	}
}
