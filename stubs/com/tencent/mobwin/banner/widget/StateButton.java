// Stand-in for the MobWin SDK's image button: an ad service, not rebuilt.
package com.tencent.mobwin.banner.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.StateListDrawable;
import android.widget.ImageButton;

public class StateButton extends ImageButton {
	public StateButton(Context context) {
		super(context);
	}

	public void setImages(Bitmap normal, Bitmap pressed) {
		StateListDrawable states = new StateListDrawable();
		states.addState(new int[] {android.R.attr.state_pressed}, new BitmapDrawable(getResources(), pressed));
		states.addState(new int[0], new BitmapDrawable(getResources(), normal));
		setImageDrawable(states);
	}
}
