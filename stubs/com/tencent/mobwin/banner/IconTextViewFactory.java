// Stand-in for the MobWin SDK's text views of an icon and text ad: an ad service, not rebuilt.
package com.tencent.mobwin.banner;

final class IconTextViewFactory extends TextViewFactory {
	IconTextViewFactory(BannerAdView adView) {
		super(adView);
	}
}
