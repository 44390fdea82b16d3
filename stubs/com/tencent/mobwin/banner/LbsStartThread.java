// Stand-in for the MobWin SDK's delayed location message: an ad service, not rebuilt; logs the
// address after the given seconds.
package com.tencent.mobwin.banner;

final class LbsStartThread extends Thread {
	private final String address;
	private final int seconds;

	LbsStartThread(BannerAdView adView, String address, int seconds) {
		this.address = address;
		this.seconds = seconds;
	}

	@Override
	public void run() {
		try {
			sleep(seconds * 1000L);
		} catch (InterruptedException e) {
			return;
		}
		AdLog.info("AdModel", address);
	}
}
