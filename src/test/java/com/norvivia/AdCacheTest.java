/*
 * Checks AdCache through ConfigFile. Each ad is given raw bytes and shown on a NorviViaAdView,
 * which writes it to the files dir; the test then looks it up again. setUp shrinks the cache limit
 * to 1 KB so that a few hundred bytes force eviction, and tearDown restores 2048. The cache index
 * is read back from cfg.bin as JSON so that useSize and the ad array can be compared. The last
 * test points AdLoader at a local AdServer and checks the codes that requestAd returns.
 */
package com.norvivia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.norvivia.AdView.NorviViaAdType;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.AdServer;

/** The ad cache's limit and expiry, and the loader's answers when an ad can't be had. */
@RunWith(RobolectricTestRunner.class)
public class AdCacheTest {
    private Activity host;
    private NorviViaAdView view;

    @Before
    public void setUp() {
        host = Robolectric.buildActivity(Activity.class).setup().get();
        view = new NorviViaAdView(host, NorviViaAdType.BANNER, "banner1");
        AdCache.setSmallLimit(1); // KB
    }

    @After
    public void tearDown() {
        AdCache.setSmallLimit(2048);
    }

    /**
     * load must fail first because nothing is cached yet, and show then stores the bytes. The URL
     * gives the cache file its name, so each ad needs its own URL.
     */
    private ConfigFile ad(String name, int size) {
        ConfigFile config = new ConfigFile();
        config.landing = new ConfigFile.LandingInfo();
        config.landing.url = "http://127.0.0.1/" + name;
        config.setData(new byte[size]);
        assertFalse(config.load(view));
        config.show(view);
        return config;
    }

    /**
     * Counts as cached only when the file exists on disk and load also succeeds.
     */
    private boolean cached(ConfigFile config) {
        return new File(host.getFilesDir(), config.getCacheFileName()).exists() && config.load(view);
    }

    private JSONObject index() throws Exception {
        return new JSONObject(new String(DeviceUtils.readFileBytes(host.getFilesDir().getPath(), "cfg.bin")));
    }

    @Test
    public void evictsTheOldestEntriesWhenSpaceRunsShort() throws Exception {
        // 400 + 400 + 500 = 1300 bytes is more than the 1 KB limit, so the oldest, a, is dropped,
        // which leaves 900 bytes in two entries.
        ConfigFile a = ad("a.png", 400), b = ad("b.png", 400), c = ad("c.png", 500);
        assertFalse(cached(a));
        assertTrue(cached(b) && cached(c));
        assertEquals(900, index().getLong("useSize"));
        assertEquals(2, index().getJSONArray("ad").length());
        // bigger than all that can be freed: everything goes and it isn't cached
        assertFalse(cached(ad("big.png", 2000)));
        assertFalse(cached(b) || cached(c));
    }

    @Test
    public void htmlAdCountsTheBytesItUnpacks() throws Exception {
        ByteArrayOutputStream zipped = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(zipped)) { // deflated: each size follows its entry
            zip.putNextEntry(new ZipEntry("page/"));
            zip.putNextEntry(new ZipEntry("page/hdtmobileindex.html"));
            zip.write(new byte[300]);
        }
        ConfigFile html = new ConfigFile();
        html.landing = new ConfigFile.LandingInfo();
        html.landing.url = "http://127.0.0.1/page.html.zip";
        html.resType = ConfigFile.ResType.Html;
        // The main file name has to match the entry inside the zip, page/hdtmobileindex.html.
        html.resType.setMainClassName("hdtmobileindex.html");
        html.setData(zipped.toByteArray());
        html.load(view);
        assertTrue(html.show(view));
        // useSize counts the 300 unpacked bytes, not the size of the zip.
        assertEquals(300, index().getLong("useSize"));
    }

    @Test
    public void dropsEntriesOlderThan30Days() throws Exception {
        ConfigFile old = ad("old.png", 100), recent = ad("recent.png", 200);
        JSONObject index = index();
        long day = 24 * 3600 * 1000L;
        // Ages the first entry past 30 days and the second to just under, then writes the index
        // back. Building a new view reloads the index and drops only the old entry, which leaves
        // 200 bytes.
        index.getJSONArray("ad").getJSONObject(0).put("time", System.currentTimeMillis() - 31 * day);
        index.getJSONArray("ad").getJSONObject(1).put("time", System.currentTimeMillis() - 29 * day);
        DeviceUtils.getInstance().writeInternalFile(host, "cfg.bin", index.toString().getBytes());
        new NorviViaAdView(host, NorviViaAdType.BANNER, "banner1");
        assertFalse(cached(old));
        assertTrue(cached(recent));
        assertEquals(200, index().getLong("useSize"));
    }

    @Test
    public void loaderAnswersTheErrorCodes() throws Exception {
        AdServer server = AdTestSupport.startServer();
        assertEquals(8, new AdLoader(view).requestAd()); // 1.9 KB image, 1 KB cache
        // requestAd returns 5 when space banner1 is asked for on a FULLSCREEN view.
        assertEquals(5, new AdLoader(new NorviViaAdView(host, NorviViaAdType.FULLSCREEN, "banner1")).requestAd());
        server.stop();
        // Once the server has stopped, the answer is 3, and none of the three failed requests
        // leaves a config in configMap.
        assertEquals(3, new AdLoader(view).requestAd());
        assertTrue(NorviViaAdView.configMap.isEmpty());
    }
}
