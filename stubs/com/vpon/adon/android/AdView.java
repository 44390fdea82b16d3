/*
 * Stand-in for the Vpon ad SDK's banner view: an ad service, not rebuilt. It makes no request and
 * never has an ad: once it has its id and its listener it reports a failure through c_2.a().
 */
package com.vpon.adon.android;

import android.content.Context;
import android.view.View;

public class AdView extends View {
	private String id;
	private c_2 listener;

	public AdView(Context context) {
		super(context);
	}

	public void a(String id, i locale) {
		this.id = id;
		failWhenReady();
	}

	public void a(c_2 listener) {
		this.listener = listener;
		failWhenReady();
	}

	private void failWhenReady() {
		if (id != null && listener != null)
			listener.a();
	}
}
