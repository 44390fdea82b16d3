// Stand-in for the MobWin SDK's watcher that reports the shown ad: an ad service, not rebuilt.
package com.tencent.mobwin.banner;

import android.database.ContentObserver;
import android.os.Handler;

final class ReportObserver extends ContentObserver {
	private final BannerAdView adView;

	ReportObserver(BannerAdView adView, Handler handler) {
		super(handler);
		this.adView = adView;
	}

	@Override
	public void onChange(boolean selfChange) {
		BannerAdView.reportCurrentAd(adView);
	}
}
