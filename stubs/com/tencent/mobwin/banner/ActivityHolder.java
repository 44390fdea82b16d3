// Stand-in for the MobWin SDK's count of banners in the current activity: an ad service, not rebuilt.
package com.tencent.mobwin.banner;

import android.content.Context;

final class ActivityHolder {
	static Context context;
	static int count;
}
