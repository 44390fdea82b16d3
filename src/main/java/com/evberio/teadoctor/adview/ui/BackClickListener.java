/*
 * Click listener that finishes the given AboutActivity whenever its view is clicked.
 */
package com.evberio.teadoctor.adview.ui;

import android.view.View;

final class BackClickListener implements View.OnClickListener {
	final AboutActivity activity;

	BackClickListener(AboutActivity pActivity) {
		this.activity = pActivity;
	}

	public final void onClick(View v) {
		this.activity.finish();
	}

}
