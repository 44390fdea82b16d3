// Stand-in for the MobWin SDK's listener holder given to BannerAdView: an ad service, not rebuilt.
package com.tencent.mobwin;

public class AdListener {
	public interface Callback {
		void onReceiveAd();

		void onReceiveFailed();

		void onAdClick();
	}

	private final Callback callback;

	public AdListener(Callback callback) {
		this.callback = callback;
	}

	public Callback getListener() {
		return callback;
	}
}
