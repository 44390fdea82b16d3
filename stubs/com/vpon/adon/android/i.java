/* Stand-in for the Vpon ad SDK's platform setting. */
package com.vpon.adon.android;

public enum i {
	CN
}
