// Stand-in for the MobWin SDK's text views of a text ad: an ad service, not rebuilt.
package com.tencent.mobwin.banner;

import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.tencent.mobwin.utils.AdUtils;

class TextViewFactory implements ViewSwitcher.ViewFactory {
	private final BannerAdView adView;

	TextViewFactory(BannerAdView adView) {
		this.adView = adView;
	}

	@Override
	public View makeView() {
		TextView view = new TextView(adView.getContext());
		view.setTextSize(TypedValue.COMPLEX_UNIT_PX, AdUtils.scale(30, adView.getContext()));
		view.setTextColor(adView.styleConfig.textColor);
		view.setSingleLine();
		return view;
	}
}
