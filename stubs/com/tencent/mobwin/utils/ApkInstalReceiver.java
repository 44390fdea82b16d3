// Stand-in for the MobWin SDK's watcher of a downloaded app's install: an ad service, not rebuilt;
// once a package is added it hands the apk path to the handler and stops watching.
package com.tencent.mobwin.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;

public class ApkInstalReceiver extends BroadcastReceiver {
	private Context context;
	private Handler handler;
	private String path;

	public void register(Context context, Handler handler, String path) {
		this.context = context.getApplicationContext();
		this.handler = handler;
		this.path = path;
		IntentFilter filter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
		filter.addDataScheme("package");
		this.context.registerReceiver(this, filter);
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		this.context.unregisterReceiver(this);
		handler.sendMessage(handler.obtainMessage(0, path));
	}
}
