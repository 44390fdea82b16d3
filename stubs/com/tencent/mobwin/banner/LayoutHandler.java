// Stand-in for the MobWin SDK's handler of server answers: an ad service, not rebuilt.
package com.tencent.mobwin.banner;

import MobWin.ResGetAD;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;

final class LayoutHandler extends Handler {
	static final int AD = 1;
	static final int SETTINGS = 2;
	static final int ERROR = 3;
	static final int IMAGE = 7;
	private final BannerAdView adView;

	LayoutHandler(BannerAdView adView) {
		this.adView = adView;
	}

	@Override
	public void handleMessage(Message msg) {
		if (adView.detached) {
			return;
		}
		switch (msg.what) {
		case AD:
			BannerAdView.handleAdResponse(adView, (ResGetAD) msg.obj);
			break;
		case SETTINGS:
			adView.requestAd();
			break;
		case ERROR:
			BannerAdView.handleError(adView, msg.arg1);
			break;
		case IMAGE:
			if (msg.arg1 == 0) {
				adView.adHolder.image = (Bitmap) msg.obj;
			} else {
				byte[] data = (byte[]) msg.obj;
				adView.adHolder.image = BitmapFactory.decodeByteArray(data, 0, data.length);
			}
			adView.showAd();
			break;
		default:
			break;
		}
	}
}
