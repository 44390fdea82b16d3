// Stand-in for the MobWin SDK's watcher of its settings: an ad service, not rebuilt.
package com.tencent.mobwin.banner;

import android.database.ContentObserver;
import android.os.Handler;

final class SettingObserver extends ContentObserver {
	private final BannerAdView adView;

	SettingObserver(BannerAdView adView, Handler handler) {
		super(handler);
		this.adView = adView;
	}

	@Override
	public void onChange(boolean selfChange) {
		BannerAdView.adManager.load(adView.getContext());
		adView.applyConfig();
	}
}
