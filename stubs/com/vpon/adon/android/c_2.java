/* Stand-in for the Vpon ad SDK's listener: a() = no ad received, b() = ad received. */
package com.vpon.adon.android;

public interface c_2 {
	void a();

	void b();
}
