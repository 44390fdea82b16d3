/*
 * Plays fullscreen ads from a local AdServer end to end. play builds a NorviViaAdView for one
 * space, records every listener event, downloads, waits on the main looper for adDownloadFinish,
 * then calls playFullscreenAd and returns the intent that starts. The tests build
 * FullScreenAdActivity from that intent one or more times. The server's request log shows the
 * impression and click pings, and the activity's finishing state shows each way it closes.
 */
package com.norvivia;

import static com.norvivia.AdTestSupport.await;
import static com.norvivia.AdTestSupport.awaitRequest;
import static com.norvivia.AdTestSupport.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.norvivia.AdView.NorviViaAdListener.NorviViaEventCode;
import com.norvivia.AdView.NorviViaAdType;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import standin.AdServer;

/** Job 2: the SDK's fullscreen ad, downloaded and played by a caller. */
@RunWith(RobolectricTestRunner.class)
public class FullScreenAdTest {
    private AdServer server;
    private Activity host;
    /**
     * A copy-on-write list lets the listener add events while await reads them.
     */
    private final List<NorviViaEventCode> events = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = AdTestSupport.startServer();
        host = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Downloads the space into a new view and answers the intent playFullscreenAd starts. */
    private Intent play(NorviViaAdType type, String space) throws Exception {
        NorviViaAdView view = new NorviViaAdView(host, type, space);
        view.setNorviViaAdListener((v, code) -> events.add(code));
        // Cleared after the listener is set and before the download starts, so only this run's
        // events count.
        events.clear();
        view.downloadAd();
        await(space + " downloaded", () -> events.contains(NorviViaEventCode.adDownloadFinish));
        view.playFullscreenAd();
        // Idles so that work posted by playFullscreenAd runs before the started intent is read;
        // for a BANNER view nothing is started and this returns null.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return shadowOf(host).getNextStartedActivity();
    }

    private FullScreenAdActivity open(Intent intent) {
        return Robolectric.buildActivity(FullScreenAdActivity.class, intent).setup().get();
    }

    private AdWebView webView(Activity activity) {
        // Takes the first AdWebView found in the window.
        return find(activity.getWindow().getDecorView(), AdWebView.class, v -> true).get(0);
    }

    @Test
    public void playsTheImageAdAndClosesOnButtonTimeoutAndTap() throws Exception {
        Intent intent = play(NorviViaAdType.FULLSCREEN, "full1");
        assertEquals(FullScreenAdActivity.class.getName(), intent.getComponent().getClassName());
        FullScreenAdActivity ad = open(intent);
        String file = ad.getFilesDir() + "/" + ad.config.getCacheFileName();
        String html = shadowOf(webView(ad)).getLastLoadDataWithBaseURL().data;
        // The image ad is shown as HTML whose img points at the cached file.
        assertTrue(html, html.contains("<img src=\"file:///" + file + "\""));
        awaitRequest(server, "GET /norvivia/track", "ev=imp", "space=full1");
        // logo and close button
        assertFalse(find(ad.webContainer, ImageView.class, v -> !(v instanceof ImageButton) && v.getBackground() != null).isEmpty());
        ImageButton close = find(ad.webContainer, ImageButton.class, v -> true).get(0);
        close.performClick();
        assertTrue(ad.isFinishing());

        // the duration (2 s) runs out
        FullScreenAdActivity timed = open(intent);
        // Every open builds a new activity from the same intent.
        await("timeout", timed::isFinishing);
        // also for an ad recreated before then, as on a rotation
        ActivityController<FullScreenAdActivity> rotated = Robolectric.buildActivity(FullScreenAdActivity.class, intent).setup().recreate();
        await("timeout after recreate", rotated.get()::isFinishing);

        // a tap runs the clk link and pings
        FullScreenAdActivity tapped = open(intent);
        // A down event at (10, 10) is enough to count as a tap.
        tapped.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        Intent browser = shadowOf(tapped).getNextStartedActivity();
        assertEquals(BrowserActivity.class.getName(), browser.getComponent().getClassName());
        // The landing page URL from the ad reaches the browser as the url extra.
        assertEquals(server.url() + "norvivia/res/landing.html", browser.getStringExtra("url"));
        awaitRequest(server, "GET /norvivia/track", "ev=clk", "space=full1");
        // Regaining focus, as after returning from the browser, finishes the ad.
        tapped.onWindowFocusChanged(true);
        assertTrue(tapped.isFinishing());

        // an ad without a click action still takes the tap
        FullScreenAdActivity plain = open(intent);
        // With no clickHandler, onTouchEvent still returns true and sets clicked.
        plain.config.clickHandler = null;
        assertTrue(plain.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0)));
        assertTrue(plain.clicked);
    }

    @Test
    public void malformedTrackingUrlIsLoggedNotThrown() {
        // The space inside the URL makes it malformed; the error is logged under "norviVia SDK"
        // and nothing is thrown.
        new PingUrlTask(server.url() + "norvivia/track?space=full 1").run();
        assertEquals(Log.ERROR, ShadowLog.getLogsForTag("norviVia SDK").get(0).type);
    }

    @Test
    public void playsTheHtmlAdFromItsFolder() throws Exception {
        FullScreenAdActivity ad = open(play(NorviViaAdType.FULLSCREEN, "fullhtml"));
        // An HTML ad loads from its unpacked folder: the cache name, then a fullhtml folder inside
        // it, then the main file.
        assertEquals("file://" + ad.getFilesDir() + "/" + ad.config.getCacheFileName() + "/fullhtml/hdtmobileindex.html",
                shadowOf(webView(ad)).getLastLoadedUrl());
        assertFalse(ad.isFinishing());
    }

    @Test
    public void bannerViewCannotPlayFullscreen() throws Exception {
        // null, because playFullscreenAd on a BANNER view starts nothing and reports adTypeError
        // instead.
        assertEquals(null, play(NorviViaAdType.BANNER, "banner1"));
        await("adTypeError", () -> events.contains(NorviViaEventCode.adTypeError));
    }
}
