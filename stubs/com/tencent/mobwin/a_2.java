// Stand-in for the MobWin SDK's banner listener: an ad service, not rebuilt.
package com.tencent.mobwin;

public interface a_2 {
	/** An ad was clicked. */
	void a();

	/** An ad was received. */
	void b();

	/** No ad was received. */
	void c();
}
