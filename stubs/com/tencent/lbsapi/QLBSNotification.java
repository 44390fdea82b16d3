// Stand-in for the location service callback the MobWin SDK uses: an ad service, not rebuilt.
package com.tencent.lbsapi;

public interface QLBSNotification {
	void a(int status);
}
