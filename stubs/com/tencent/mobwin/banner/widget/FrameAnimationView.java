// Stand-in for the MobWin SDK's animated ad view: an ad service, not rebuilt; plays the frames in turn.
package com.tencent.mobwin.banner.widget;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import java.util.List;

public class FrameAnimationView extends ImageView {
	private final AnimationDrawable frames = new AnimationDrawable();

	public FrameAnimationView(Context context) {
		super(context);
	}

	public void setFrames(List<CachedBitmap> list) {
		for (CachedBitmap frame : list) {
			frames.addFrame(new BitmapDrawable(getResources(), frame.bitmap), 100);
		}
	}

	public void prepare() {
		setImageDrawable(frames);
	}

	public void start() {
		frames.start();
	}
}
