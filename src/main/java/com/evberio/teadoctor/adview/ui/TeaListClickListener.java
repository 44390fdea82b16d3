/*
 * Click listener that opens TeaDocList for a fixed list type: each click puts the type under key
 * TEALIST_TYPE in a new Bundle and passes it to DataLoader.launchActivity.
 */
package com.evberio.teadoctor.adview.ui;

import android.os.Bundle;
import android.view.View;

import com.evberio.asset.DataLoader;

final class TeaListClickListener implements View.OnClickListener {
	private final int type;
	final TeadoctorMain activity;

	TeaListClickListener(TeadoctorMain mainActivity, int type) {
		this.activity = mainActivity;
		this.type = type;
	}

	public final void onClick(View view) {
		Bundle bundle = new Bundle();
		bundle.putInt("TEALIST_TYPE", this.type);
		DataLoader.launchActivity(this.activity,
				TeaDocList.class, bundle);
	}
}
