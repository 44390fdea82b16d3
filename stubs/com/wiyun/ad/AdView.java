/*
 * Stand-in for the WiYun ad SDK's banner view: an ad service, not rebuilt. It keeps its id and
 * never requests an ad.
 */
package com.wiyun.ad;

import android.content.Context;
import android.view.View;

public class AdView extends View {
	String id;

	public AdView(Context context) {
		super(context);
	}

	public void a(String id) {
		this.id = id;
	}

	public void b() {
	}
}
