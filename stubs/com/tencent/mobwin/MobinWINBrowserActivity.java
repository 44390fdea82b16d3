// Stand-in for the MobWin SDK's in-app browser (BannerAdView checks the manifest declares it and its
// download notification opens it): an ad service, not rebuilt; an empty activity.
package com.tencent.mobwin;

import android.app.Activity;

public class MobinWINBrowserActivity extends Activity {
}
