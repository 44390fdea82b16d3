// Stand-in for the MobWin SDK's banner view: an ad service, not rebuilt; it holds a BannerAdView and
// passes its listener calls on to the a_2 given by a(a_2).
package com.tencent.mobwin;

import android.app.Activity;
import android.widget.RelativeLayout;

import com.tencent.mobwin.banner.BannerAdView;

public class b extends RelativeLayout implements AdListener.Callback {
	private a_2 listener;

	public b(Activity activity) {
		super(activity);
		addView(new BannerAdView(activity, new AdListener(this), 0xff000000, 0xffffffff, 0xff808080, 255),
				new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
	}

	public void a(a_2 listener) {
		this.listener = listener;
	}

	@Override
	public void onAdClick() {
		if (listener != null) {
			listener.a();
		}
	}

	@Override
	public void onReceiveAd() {
		if (listener != null) {
			listener.b();
		}
	}

	@Override
	public void onReceiveFailed() {
		if (listener != null) {
			listener.c();
		}
	}
}
