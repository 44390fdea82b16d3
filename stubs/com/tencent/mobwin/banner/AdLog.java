// Stand-in for the MobWin SDK's log: an ad service, not rebuilt.
package com.tencent.mobwin.banner;

import android.util.Log;

final class AdLog {
	static void debug(String tag, String message) {
		Log.d(tag, message);
	}

	static void info(String tag, String message) {
		Log.i(tag, message);
	}
}
