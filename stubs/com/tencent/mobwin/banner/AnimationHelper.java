// Stand-in for the MobWin SDK's banner animations: an ad service, not rebuilt; a fade out (first) and
// a fade in (second), the listener on the fade out.
package com.tencent.mobwin.banner;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

final class AnimationHelper {
	static Animation[] create(View view, AnimationListener listener, AnimationType type) {
		long duration = type == AnimationType.SwitchAd ? 500 : 300;
		Animation out = new AlphaAnimation(1f, 0f);
		Animation in = new AlphaAnimation(0f, 1f);
		out.setDuration(duration);
		in.setDuration(duration);
		if (listener != null) {
			out.setAnimationListener(listener);
		}
		return new Animation[] {out, in};
	}
}
