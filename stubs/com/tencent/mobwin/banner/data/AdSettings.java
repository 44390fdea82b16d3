// Stand-in for the MobWin SDK's banner style: an ad service, not rebuilt.
package com.tencent.mobwin.banner.data;

public class AdSettings {
	public static int customBackgroundColor = 0xff000000;
	public static int customFrameColor = 0xff808080;
	public static int customTextColor = 0xffffffff;
	public static int customAlpha = 255;
	public int backgroundColor = customBackgroundColor;
	public int frameColor = customFrameColor;
	public int textColor = customTextColor;
	public int alpha = customAlpha;

	public static AdSettings create() {
		return new AdSettings();
	}
}
