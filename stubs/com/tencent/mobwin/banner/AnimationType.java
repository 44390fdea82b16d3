// Stand-in for the MobWin SDK's kinds of banner animation: an ad service, not rebuilt.
package com.tencent.mobwin.banner;

enum AnimationType {
	SwitchAd, SwitchText
}
