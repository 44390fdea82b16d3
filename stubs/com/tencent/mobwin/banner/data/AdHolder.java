// Stand-in for the MobWin SDK's shown ad and its images: an ad service, not rebuilt.
package com.tencent.mobwin.banner.data;

import MobWin.ADInfo;

import android.graphics.Bitmap;

public class AdHolder {
	public ADInfo ad;
	public Bitmap image;
	public Bitmap badge;
}
