package com.ads.banner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tencent.mobwin.banner.BannerAdView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;

/** The rotation's MOBWIN entry: BannerAdView against the stand-in MobWin server, which has no ad. */
@RunWith(RobolectricTestRunner.class)
public class MobWinBannerTest {
	private Activity activity;
	private AdBannerManager manager;

	@Before
	public void setUp() {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		manager = new AdBannerManager(activity);
	}

	@After
	public void tearDown() throws Exception {
		// BannerAdView keeps a failed check in a static for the process; tests share the class loader
		Field granted = BannerAdView.class.getDeclaredField("permissionsGranted");
		granted.setAccessible(true);
		granted.setBoolean(null, true);
	}

	private void loadMobWin() {
		new AdTypeLoader(manager, "MOBWIN", 3, new String[] {"MOBWIN", "3"}).run();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void noAdIsReportedAndLeavesTheSlotNotReady() {
		loadMobWin();
		assertEquals(1, ShadowLog.getLogsForTag("AdRequester").stream()
				.filter(log -> log.msg.equals("report ad 0 result 10")).count());
		assertEquals(1, ShadowLog.getLogsForTag("MobWin:Fail To ReceiveAd").size());
		assertEquals(0, manager.slotState[AdSlots.mobwinSlot]);
	}

	@Test
	public void missingAppIdShowsTheErrorAndRequestsNothing() throws Exception {
		shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName())
				.applicationInfo.metaData.remove("APP_ID");
		loadMobWin();
		ViewGroup banner = (ViewGroup) ((ViewGroup) manager.mobwinAdView).getChildAt(0);
		assertEquals("没有设置APP_ID", ((TextView) banner.getChildAt(0)).getText().toString());
		assertTrue(ShadowLog.getLogsForTag("AdRequester").isEmpty());
		assertTrue(ShadowLog.getLogsForTag("MobWin:Fail To ReceiveAd").isEmpty());
	}
}
