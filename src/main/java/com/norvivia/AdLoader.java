/*
 * Runs one blocking load cycle for a view. It makes an HTTP GET for the space's config, parses it
 * with SAX into a ConfigFile, and checks its type and image. It then takes the resource from the
 * cache or fetches it with a second GET. Only a cycle that passes every step stores the config in
 * NorviViaAdView.configMap; every other exit leaves the map as it was.
 */
package com.norvivia;

import android.util.Log;

import com.norvivia.AdView.NorviViaAdType;

import java.io.ByteArrayInputStream;
import java.lang.ref.WeakReference;
import java.net.URLEncoder;

import javax.xml.parsers.SAXParserFactory;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

/**
 * Fetches the ad of a view's space: its config from the ad server, then its resource, from the
 * cache when it holds the resource's url. requestAd answers the codes AdRefreshTask maps to
 * events: 6 ready (the config is in NorviViaAdView.configMap), 0 no view, 1 no ad, 2 download
 * failed, 3 network error, 4 config not readable, 5 ad type not the view's, 8 resource over the
 * cache limit, 9 not cached.
 */
public class AdLoader {
    /** Base url of the ad server; getad.php answers the ad config of a space. */
    public static String serverUrl = "http://norvivia.example/norvivia/";
    /**
     * The view is held weakly so a pending load doesn't keep a dropped view alive; requestAd then
     * answers 0.
     */
    private WeakReference viewRef;

    AdLoader(NorviViaAdView view) {
        viewRef = new WeakReference(view);
    }

    /**
     * Any status but 200 throws, so callers see HTTP errors the same way as connection failures.
     */
    private static byte[] get(String url) throws Exception {
        HttpResponse response = new DefaultHttpClient().execute(new HttpGet(url));
        if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK) throw new Exception(url + " " + response.getStatusLine());
        return EntityUtils.toByteArray(response.getEntity());
    }

    int requestAd() {
        NorviViaAdView view = (NorviViaAdView) viewRef.get();
        if (view == null) return 0;
        byte[] xml;
        try {
            // A null appId is sent as an empty value, and testMode goes as the boolean's text,
            // true or false.
            xml = get(serverUrl + "getad.php?spaceId=" + URLEncoder.encode(view.spaceId, "UTF-8")
                    + "&appId=" + (view.appId == null ? "" : URLEncoder.encode(view.appId, "UTF-8"))
                    + "&testMode=" + view.testMode);
        } catch (Exception e) {
            Log.e(NorviViaAdView.TAG_STRING, "ad request failed", e);
            return 3;
        }
        // An empty body counts as no ad, and no parse is tried.
        if (xml.length == 0) return 1;
        ConfigFile config;
        try {
            SAXParserFactory factory = SAXParserFactory.newInstance();
            factory.setNamespaceAware(true);
            XMLContentHandler handler = new XMLContentHandler(view.getContext());
            factory.newSAXParser().parse(new ByteArrayInputStream(xml), handler);
            config = handler.config;
        } catch (Exception e) {
            Log.e(NorviViaAdView.TAG_STRING, "ad config not readable", e);
            return 4;
        }
        String type = (String) config.adAttributes.get("type");
        if (type == null || config.selectBestImage() == null) return 1;
        // A config of BANNER's type value must meet a BANNER view, and any other type a non-banner
        // view. For example, a BANNER-typed config on a fullscreen view gives true != false, so
        // the answer is 5.
        if (type.equals(NorviViaAdType.BANNER.getValue()) != (view.adType == NorviViaAdType.BANNER)) return 5;
        // The resource is downloaded only when load can't serve it from the cache. The size check
        // runs after the download, so an oversized file is fetched in full before 8 is answered.
        if (!config.load(view)) {
            try {
                config.setData(get(config.getUrl()));
            } catch (Exception e) {
                Log.e(NorviViaAdView.TAG_STRING, "ad download failed", e);
                return 2;
            }
            if (!AdCache.isUnderLimit(config.dataLength)) return 8;
            if (!config.show(view)) return 9;
        }
        NorviViaAdView.configMap.put(view.spaceId, config);
        return 6;
    }
}
