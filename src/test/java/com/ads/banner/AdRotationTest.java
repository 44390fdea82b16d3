/*
 * Drives AdBannerManager against a local AdServer, whose networks and houseAd fields set the
 * answers. After idling the main looper, it checks slot views, slot states and visibility. Several
 * tests call run() on RefreshTask, AdTypeLoader or HouseAdRefreshTask directly on the test thread.
 * They then idle the looper so the work those tasks post to the UI gets to run.
 */
package com.ads.banner;

import static com.norvivia.AdTestSupport.await;
import static com.norvivia.AdTestSupport.count;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebViewClient;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.AdServer;

/** The banner rotation and the house ad, against the stand-in banner server. */
@RunWith(RobolectricTestRunner.class)
public class AdRotationTest {
	private AdServer server;
	private Activity activity;
	private AdBannerManager manager;

	@Before
	public void setUp() throws Exception {
		server = new AdServer(0);
		// serverUrl is static, so every manager reads the value set here, including managers left
		// over from earlier tests.
		AdBannerManager.serverUrl = server.url() + "ad/";
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		manager = new AdBannerManager(activity);
	}

	@After
	public void tearDown() {
		server.stop();
		AdBannerManager.serverUrl = "http://127.0.0.1:1/ad/"; // timers of earlier managers go on
	}

	private void idle() {
		// Runs the tasks posted to the main looper that are due now, without moving the clock
		// forward.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void startLoadsTheNetworkListIntoHiddenSlots() throws Exception {
		// Entries are NAME:slot:parameter joined by ';', and the slot number picks the index in
		// slotViews.
		server.networks = "HOUSEAD:0:60;VPON:1:vpon-id;WIYUN:4:wiyun-id;IZP:5:izp-id";
		manager.start();
		// The check is polled rather than run after a single idle, since start loads the list
		// asynchronously.
		await("the four slots", () -> manager.container.getChildCount() == 4);
		assertTrue(count(server, "getadinit.php pkg=com.evberio.teadoctor.adview.ui") > 0);
		assertTrue(manager.slotViews[0] instanceof HouseAdView);
		assertEquals(View.GONE, manager.slotViews[0].getVisibility());
		assertTrue(manager.slotViews[1] instanceof com.vpon.adon.android.AdView);
		assertTrue(manager.slotViews[4] instanceof com.wiyun.ad.AdView);
		assertEquals("izp-id", manager.izpAdView.adId);
		// No entry in the list names slot 2, so that slot stays empty.
		assertNull(manager.slotViews[2]);
		assertEquals(0, manager.slotState[1]); // Vpon has no ad
	}

	@Test
	public void badEntriesAreSkippedAndNoServerMeansTheBuiltInList() {
		// Only the WIYUN entry survives. VPON lacks fields, x is not a number, and slots 9 and -1
		// are refused, while the padded " 4 " still parses.
		server.networks = "VPON;HOUSEAD:x:1;IZP:9:izp-id;VPON:-1:v;WIYUN: 4 :wiyun-id";
		new RefreshTask(manager).run();
		idle();
		assertEquals(1, manager.container.getChildCount());
		assertTrue(manager.slotViews[4] instanceof com.wiyun.ad.AdView);
		assertTrue(manager.initialized);

		AdBannerManager other = new AdBannerManager(activity);
		server.stop();
		// With the server stopped the list request fails, and the manager falls back to its
		// built-in networks in slots 1, 2, 3 and 5.
		new RefreshTask(other).run();
		idle();
		assertTrue(other.slotViews[1] instanceof com.vpon.adon.android.AdView);
		assertTrue(other.slotViews[2] instanceof com.norvivia.NorviViaAdView);
		assertTrue(other.slotViews[3] instanceof com.tencent.mobwin.b);
		assertTrue(other.slotViews[5] instanceof com.izp.ads.AdView2);
	}

	@Test
	public void rotationShowsReadySlotsInTurnAndCountsTaps() {
		server.networks = "VPON:1:vpon-id;WIYUN:4:wiyun-id;IZP:5:izp-id";
		new RefreshTask(manager).run();
		idle();
		manager.vponListener.b();
		manager.izpAdView.listener.onSuccess();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1)); // up longer than the interval, nothing shown yet
		View[] shown = new View[5];
		for (int i = 0; i < 5; i++) {
			manager.showNextAd();
			idle();
			shown[i] = manager.currentView;
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(21)); // the 20 s interval
		}
		View vpon = manager.slotViews[1], izp = manager.slotViews[5];
		// The two ready slots alternate and the fifth pick stays on IZP; afterwards both slot
		// states are back to 0.
		assertTrue(shown[0] == vpon && shown[1] == izp && shown[2] == vpon && shown[3] == izp && shown[4] == izp);
		assertEquals(0, manager.slotState[1] + manager.slotState[5]);
		// Only the slot shown last is visible, and the others are GONE, including WIYUN, which was
		// never ready.
		assertEquals(View.VISIBLE, izp.getVisibility());
		assertEquals(View.GONE, vpon.getVisibility());
		assertEquals(View.GONE, manager.slotViews[4].getVisibility());
		manager.vponListener.b();
		manager.showNextAd();
		manager.showNextAd(); // within the interval of the last show
		idle();
		// Neither call showed VPON, so its state stays 1.
		assertEquals(1, manager.slotState[1]);
		vpon.performClick();
		izp.performClick();
		// Each tap on a slot view adds one to clickCount.
		assertEquals(2, manager.clickCount);
	}

	@Test
	public void stopEndsTheRotationAndTheHouseAdRefresh() throws Exception {
		manager.start();
		// The third field is the refresh interval, here 1, so the first tick falls inside the
		// sleep below.
		new AdTypeLoader(manager, "HOUSEAD", 0, new String[] { "HOUSEAD", "0", "1" }).run();
		manager.stop();
		int ticks = manager.houseAdView.refreshCount;
		Thread.sleep(1500); // past the first tick of both timers
		assertFalse(manager.initialized);
		// An unchanged refreshCount shows that the timer was cancelled and not merely waiting.
		assertEquals(ticks, manager.houseAdView.refreshCount);
	}

	@Test
	public void houseAdPostsTheDeviceAndShowsItsPage() throws Exception {
		// The permission is granted so the device fields of the house ad form can be filled in.
		shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		new AdTypeLoader(manager, "HOUSEAD", 0, new String[] { "HOUSEAD", "0", "1" }).run();
		HouseAdView view = manager.houseAdView;
		await("the house ad page", () -> shadowOf(view).getLastLoadDataWithBaseURL() != null);
		String form = server.log.stream().filter(line -> line.contains("gethousead.php")).findFirst().get();
		for (String field : new String[] { "pkg=com.evberio.teadoctor.adview.ui", "&imei", "&model=", "&ver=", "&net", "&extra", "&w=", "&h=" })
			assertTrue(form, form.contains(field));
		assertEquals(server.houseAd, shadowOf(view).getLastLoadDataWithBaseURL().data);
		// The page is loaded, but the view stays hidden until the page reports that it has
		// finished.
		assertEquals(View.GONE, view.getVisibility());

		WebViewClient client = shadowOf(view).getWebViewClient();
		client.onPageFinished(view, AdBannerManager.serverUrl); // the web engine's part
		idle();
		assertEquals(View.VISIBLE, view.getVisibility());
		assertEquals(2, manager.slotState[AdSlots.houseAdSlot]);
		manager.slotState[AdSlots.houseAdSlot] = 0;
		// An error before the finish marks the load as failed, so the view is hidden and the slot
		// isn't made ready.
		client.onReceivedError(view, WebViewClient.ERROR_CONNECT, "refused", AdBannerManager.serverUrl);
		client.onPageFinished(view, AdBannerManager.serverUrl);
		idle();
		assertEquals(View.GONE, view.getVisibility());
		assertEquals(0, manager.slotState[AdSlots.houseAdSlot]);

		// House ad links leave the app: the tap is taken over and sent out as an ACTION_VIEW
		// intent.
		assertTrue(client.shouldOverrideUrlLoading(view, "http://127.0.0.1/house"));
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("http://127.0.0.1/house", intent.getDataString());
	}

	@Test
	public void houseAdNoneHidesTheViewAndWaits() {
		shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		new AdTypeLoader(manager, "HOUSEAD", 0, new String[] { "HOUSEAD", "0", "60" }).run();
		HouseAdView view = manager.houseAdView;
		view.setVisibility(View.VISIBLE);
		// NONE:3 means there is no house ad, with 3 as the refresh limit.
		server.houseAd = "NONE:3";
		HouseAdRefreshTask task = new HouseAdRefreshTask(view);
		task.run();
		idle();
		assertEquals(View.GONE, view.getVisibility());
		assertEquals(3, view.refreshLimit);
		assertEquals(0, manager.slotState[0]);
		// Trace: after NONE, the next two runs take refreshCount to 2. The third run reaches the
		// limit of 3, requests again and resets the count to 0.
		task.run();
		task.run();
		assertEquals(2, view.refreshCount); // still waiting
		task.run();
		assertEquals(0, view.refreshCount); // asked again
		view.startRefreshTimer(60); // restarted
	}
}
