// Stand-in for the MobWin SDK's play record: an ad service, not rebuilt; kept in preferences.
package com.tencent.mobwin.banner.data;

import android.content.Context;
import android.content.SharedPreferences;

public class AdRecord {
	public int adId;
	public int loadTime;
	public int resultCode;
	public long startTime;
	public long endTime;
	public long playDuration;
	public String reportTime = "";
	public String sessionId = "";
	public String lastSessionId = "";

	public static AdRecord load(Context context) {
		SharedPreferences prefs = context.getSharedPreferences("mobwin_record", 0);
		AdRecord record = new AdRecord();
		record.adId = prefs.getInt("adId", 0);
		record.playDuration = prefs.getLong("playDuration", 0);
		record.sessionId = prefs.getString("sessionId", "");
		return record;
	}

	public static void save(Context context, AdRecord record) {
		context.getSharedPreferences("mobwin_record", 0).edit().putInt("adId", record.adId)
				.putLong("playDuration", record.playDuration).putString("sessionId", record.sessionId).commit();
	}
}
