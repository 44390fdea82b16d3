// Stand-in for the MobWin SDK's ad response: an ad service, not rebuilt; settings are opaque here.
package MobWin;

import java.util.ArrayList;

public class ResGetAD {
	public String sessionId = "";
	public Object sdkSettings;
	public Object appSettings;
	public final ArrayList<ADInfo> ads = new ArrayList<ADInfo>();

	public Object getSdkSettings() {
		return sdkSettings;
	}

	public Object getAppSettings() {
		return appSettings;
	}

	public ArrayList<ADInfo> getAds() {
		return ads;
	}
}
