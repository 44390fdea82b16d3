/* Stand-in for the IZP ad SDK's callback: onSuccess() = ad received. */
package com.izp.ads;

public interface AdCallback {
	void onSuccess();
}
