/*
 * Runs NorviVia banners end to end against the local AdServer. A banner loaded through the
 * rotation's HDT entry must download, cache and show its image and send impressions. A space the
 * server doesn't know must end in downloadError1.
 */
package com.ads.banner;

import static com.norvivia.AdTestSupport.await;
import static com.norvivia.AdTestSupport.awaitRequest;
import static com.norvivia.AdTestSupport.count;
import static com.norvivia.AdTestSupport.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import com.norvivia.AdTestSupport;
import com.norvivia.AdView;
import com.norvivia.AdWebView;
import com.norvivia.NorviViaAdView;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.AdServer;

/** Job 1: the HDT entry of the banner rotation shows a NorviVia banner. */
@RunWith(RobolectricTestRunner.class)
public class NorviViaBannerTest {
    private AdServer server;
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        server = AdTestSupport.startServer();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void hdtEntryDownloadsCachesAndShowsTheBanner() throws Exception {
        AdBannerManager manager = new AdBannerManager(activity);
        // The entry splits into the name, slot 2 and the space id banner1.
        new AdTypeLoader(manager, "HDT", 2, "HDT:2:banner1".split(":")).run();
        // Robolectric's window stays GONE: tell the views it is shown, so the refresh cycles run
        activity.getWindow().getDecorView().dispatchWindowVisibilityChanged(View.VISIBLE);
        NorviViaAdView view = manager.norviviaAdView;
        // The check is polled, and state 2 marks the slot as ready once the banner is shown.
        await("HDT slot ready", () -> manager.slotState[AdSlots.hdtSlot] == 2);
        assertEquals(view, manager.slotViews[AdSlots.hdtSlot]);

        // the cached image in the web view, the badge beside it
        AdWebView web = find(view, AdWebView.class, v -> true).get(0);
        // Without mounted external storage, the cache falls back to the app's files folder.
        String dir = activity.getFilesDir().getAbsolutePath();
        String cfg = new String(Files.readAllBytes(new File(dir, "cfg.bin").toPath()));
        // Pulls the cached file name, a word ending in .png, out of the name field in cfg.bin.
        String name = cfg.replaceAll(".*\"name\":\"(\\w+\\.png)\".*", "$1");
        assertTrue(cfg, cfg.contains("banner_320x50.png") && new File(dir, name).isFile());
        // The web view shows the cached copy by its file url, not by the server url.
        assertEquals("file://" + dir + "/" + name, shadowOf(web).getLastLoadedUrl());
        List<ImageView> badge = find(view, ImageView.class, v -> v.getDrawable() instanceof BitmapDrawable);
        assertNotNull(((BitmapDrawable) badge.get(0).getDrawable()).getBitmap());
        awaitRequest(server, "GET /norvivia/track", "ev=imp", "space=banner1");
        // There has been exactly one config request so far, sent with testMode as false.
        assertEquals(1, count(server, "GET /norvivia/getad.php", "spaceId=banner1", "testMode=false"));

        // the next cycle takes the ad from the cache
        view.downloadAd();
        await("second config request", () -> count(server, "getad.php", "spaceId=banner1") == 2);
        await("second impression", () -> count(server, "ev=imp", "space=banner1") == 2);
        // The image was fetched only once, so the second cycle read it from the cache.
        assertEquals(1, count(server, "GET /norvivia/res/banner_320x50.png"));
        // hidden, the banner's pending refresh cycles end without a request
        activity.getWindow().getDecorView().dispatchWindowVisibilityChanged(View.GONE);
    }

    @Test
    public void unknownSpaceHasNoAd() throws Exception {
        List<AdView.NorviViaAdListener.NorviViaEventCode> events = new CopyOnWriteArrayList<>();
        NorviViaAdView view = new NorviViaAdView(activity, AdView.NorviViaAdType.BANNER, "nospace");
        // The listener may be called off the test thread, which is why the list is thread-safe.
        view.setNorviViaAdListener((v, code) -> events.add(code));
        view.downloadAd();
        await("downloadError1", () -> events.contains(AdView.NorviViaAdListener.NorviViaEventCode.downloadError1));
    }
}
