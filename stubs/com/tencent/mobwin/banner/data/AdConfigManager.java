// Stand-in for the MobWin SDK's server settings: an ad service, not rebuilt; the stand-in server sends
// no settings, so these are the defaults: ads by request (mode 2), the local style.
package com.tencent.mobwin.banner.data;

import android.content.Context;

public class AdConfigManager {
	public static class Setting {
		public boolean useDefault = true;
		public int value;
	}

	private final Setting defaultSetting = new Setting();

	public void load(Context context) {
	}

	public void saveSettings(Context context, Object appSettings, Object sdkSettings) {
	}

	public int getAppSettingsVersion() {
		return 0;
	}

	public int getSdkSettingsVersion() {
		return 0;
	}

	public long getFileSaveTime() {
		return 7 * 24 * 3600 * 1000L;
	}

	public int getMaxAdCount() {
		return 5;
	}

	public int getRequestMode() {
		return 2;
	}

	public float getMinSizeRatio() {
		return 0.8f;
	}

	public String getBadgeUrl(int badgeType) {
		return null;
	}

	public Setting getTestModeSetting() {
		return defaultSetting;
	}

	public Setting getIntervalSetting() {
		return defaultSetting;
	}

	public boolean useLocalStyle() {
		return true;
	}

	public int getAlpha() {
		return AdSettings.customAlpha;
	}

	public int getBackgroundColor() {
		return AdSettings.customBackgroundColor;
	}

	public int getFrameColor() {
		return AdSettings.customFrameColor;
	}

	public int getTextColor() {
		return AdSettings.customTextColor;
	}
}
