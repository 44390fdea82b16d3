// Stand-in for the MobWin SDK's banner timer: an ad service, not rebuilt; message 1 reports the ad
// shown and requests the next, message 2 shows the ad's next text.
package com.tencent.mobwin.banner;

import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;

final class BannerHandler extends Handler {
	private final BannerAdView adView;
	private int textIndex;

	BannerHandler(BannerAdView adView) {
		this.adView = adView;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == 1) {
			BannerAdView.reportCurrentAd(adView);
			adView.requestAd();
		} else if (msg.what == 2 && adView.textSwitcher != null && adView.adHolder.ad != null) {
			ArrayList<String> texts = adView.adHolder.ad.texts;
			if (!texts.isEmpty()) {
				adView.textSwitcher.setText(texts.get(++textIndex % texts.size()));
			}
			adView.scheduleRefresh();
		}
	}
}
