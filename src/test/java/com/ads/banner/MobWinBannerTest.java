/*
 * Loads the MOBWIN slot through AdTypeLoader and wraps the slot's listener so each failure is
 * recorded together with the last AdRequester log line. The tests then check the slot state and
 * the banner view the slot builds.
 */
package com.ads.banner;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Environment;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.mobwin.AdListener;
import com.tencent.mobwin.a_2;
import com.tencent.mobwin.banner.BannerAdView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;

import standin.AdServer;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The rotation's MOBWIN entry: BannerAdView against the stand-in MobWin server, which has no ad. */
@RunWith(RobolectricTestRunner.class)
public class MobWinBannerTest {
	private AdBannerManager manager;
	/** Failures the MOBWIN slot's listener heard, each with the report sent just before it. */
	private final List<String> failures = new ArrayList<String>();

	@Before
	public void setUp() {
		manager = new AdBannerManager(Robolectric.buildActivity(Activity.class).setup().get());
	}

	@After
	public void tearDown() throws Exception {
		// BannerAdView keeps a failed check in a static for the process; tests share the class loader
		Field granted = BannerAdView.class.getDeclaredField("permissionsGranted");
		granted.setAccessible(true);
		// Setting the flag to true means the next test's load isn't stopped by a check that failed
		// in an earlier test.
		granted.setBoolean(null, true);
	}

	private void loadMobWin() {
		// This loads slot 3, and the entry carries no further parameter.
		new AdTypeLoader(manager, "MOBWIN", 3, new String[] {"MOBWIN", "3"}).run();
		final a_2 listener = manager.mobwinListener;
		// The wrapper forwards all three calls to the manager's listener, so slot handling is
		// unchanged; only c also records the last report.
		manager.mobwinAdView.a(new a_2() {
			public void a() {
				listener.a();
			}

			public void b() {
				listener.b();
			}

			public void c() {
				List<ShadowLog.LogItem> reports = ShadowLog.getLogsForTag("AdRequester");
				failures.add(reports.get(reports.size() - 1).msg);
				listener.c();
			}
		});
		// Runs the posted load so the listener calls happen before the asserts.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void noAdIsReportedAndLeavesTheSlotNotReady() {
		loadMobWin();
		// Exactly one failure is heard, and this report line came just before it.
		assertEquals(Arrays.asList("report ad 0 result 10"), failures);
		assertEquals(0, manager.slotState[AdSlots.mobwinSlot]);
	}

	@Test
	public void adShownInALinearLayoutReachesTheSlot() throws Exception {
		loadMobWin();
		// A second BannerAdView, bound through AdListener to the slot's ad view.
		BannerAdView banner = new BannerAdView(manager.activity, new AdListener(manager.mobwinAdView), 0xff000000, 0xffffffff, 0xff808080, 255);
		new LinearLayout(manager.activity).addView(banner);
		// showAd is private, so reflection calls it as if an ad had arrived.
		Method showAd = BannerAdView.class.getDeclaredMethod("showAd"); // run when an ad arrives
		showAd.setAccessible(true);
		showAd.invoke(banner);
		assertEquals(2, manager.slotState[AdSlots.mobwinSlot]);
	}

	@Test
	public void downloadWithoutAnApkNameSavesUnderANewName() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// The download folder is made beforehand under the shadowed external storage.
		new File(Environment.getExternalStorageDirectory(), "Tencent/MobWIN").mkdirs();
		AdServer server = new AdServer(0);
		try {
			// The url ends in .html, not in an apk name, so the saved file gets a new name ending
			// in .apk and holds the served bytes.
			File file = BannerAdView.downloadApk(manager.activity, server.url() + "norvivia/res/landing.html", 1);
			assertTrue(file.getName().endsWith(".apk"));
			assertArrayEquals(Files.readAllBytes(Paths.get("stubs/standin/norvivia/res/landing.html")), Files.readAllBytes(file.toPath()));
		} finally {
			server.stop();
		}
	}

	@Test
	public void missingAppIdShowsTheErrorAndRequestsNothing() {
		// Removes APP_ID from the app's meta-data so the banner starts without it.
		shadowOf(manager.activity.getPackageManager()).getInternalMutablePackageInfo(
				manager.activity.getPackageName()).applicationInfo.metaData.remove("APP_ID");
		loadMobWin();
		ViewGroup banner = (ViewGroup) manager.mobwinAdView.getChildAt(0);
		assertEquals("没有设置APP_ID", ((TextView) banner.getChildAt(0)).getText().toString());
		// The wrapper heard no failure, so no request result came back.
		assertTrue(failures.isEmpty());
	}
}
