// Stand-in for the MobWin SDK's settings versions sent with requests: an ad service, not rebuilt.
package MobWin;

public class SettingVersions {
	private int appSettingsVersion;
	private int sdkSettingsVersion;

	public void setAppSettingsVersion(int version) {
		appSettingsVersion = version;
	}

	public void setSdkSettingsVersion(int version) {
		sdkSettingsVersion = version;
	}
}
