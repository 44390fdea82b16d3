/*
 * Stand-in for the IZP ad SDK's banner view: an ad service, not rebuilt. It keeps what it is given
 * and never loads an ad.
 */
package com.izp.ads;

import android.content.Context;
import android.view.View;

public class AdView2 extends View {
	public String adId;
	public String adUrl;
	public boolean autoShow;
	public AdCallback listener;

	public AdView2(Context context) {
		super(context);
	}

	public void load() {
	}
}
