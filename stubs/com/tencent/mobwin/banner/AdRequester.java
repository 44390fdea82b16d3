// Stand-in for the MobWin SDK's client of its ad server: an ad service, not rebuilt; no network. It
// answers every ad request with no ad and every settings request with no new settings, through the
// view's LayoutHandler, and logs the reports it is sent.
package com.tencent.mobwin.banner;

import MobWin.BannerInfo;
import MobWin.ResGetAD;
import MobWin.SettingVersions;

import android.content.Context;
import android.os.Handler;

import com.tencent.mobwin.banner.data.AdRecord;

final class AdRequester {
	/** Nothing is in flight: answers to a detached view are dropped by its LayoutHandler. */
	static void stopAll() {
	}

	void activate(Context context, String url, Handler handler) {
		context.getSharedPreferences("tencent.ad.activation", 0).edit().putBoolean("activation", true).commit();
	}

	void requestSettings(Context context, String url, int appSettingsVersion, int sdkSettingsVersion,
			Handler handler) {
		handler.sendEmptyMessage(LayoutHandler.SETTINGS);
	}

	void requestAd(Context context, String url, BannerInfo bannerInfo, SettingVersions versions, Handler handler) {
		handler.sendMessage(handler.obtainMessage(LayoutHandler.AD, new ResGetAD()));
	}

	void downloadImage(Context context, String url, Handler handler, int kind) {
		handler.sendMessage(handler.obtainMessage(LayoutHandler.ERROR, 0, 0));
	}

	void sendReport(Context context, String url, AdRecord record, int adId, BannerInfo bannerInfo,
			Handler handler) {
		AdLog.debug("AdRequester", "report ad " + adId + " result " + record.resultCode);
	}
}
