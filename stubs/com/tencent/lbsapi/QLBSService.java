// Stand-in for the location service the MobWin SDK uses: an ad service, not rebuilt; it has no
// location to give, so starting it reports failure (status 0).
package com.tencent.lbsapi;

import android.content.Context;

public class QLBSService {
	private final QLBSNotification notification;

	public QLBSService(Context context, QLBSNotification notification, String appId, String appKey,
			String channel) {
		this.notification = notification;
	}

	/** Starts the service. */
	public void a() {
		notification.a(0);
	}

	/** Stops it. */
	public void b() {
	}

	/** The location data. */
	public byte[] c() {
		return null;
	}

	/** Releases it. */
	public void d() {
	}

	public void e() {
	}

	public void f() {
	}
}
