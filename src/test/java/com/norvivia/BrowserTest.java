/*
 * Follows a link from a banner into BrowserActivity and works its toolbar. The banner web view's
 * client is called directly with a URL, and the intent it starts is used to build the browser,
 * whose views are found by the numeric ids 4113 to 4119. Robolectric's web view loads nothing, so
 * page events are fed to the browser's client by hand, and the state of the buttons is read after
 * each one.
 */
package com.norvivia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebViewClient;

import com.norvivia.AdView.NorviViaAdType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Job 3: a link tapped in a banner opens the in-app browser. */
@RunWith(RobolectricTestRunner.class)
public class BrowserTest {
    private static final String PAGE1 = "http://127.0.0.1/page1", PAGE2 = "http://127.0.0.1/page2";

    @Test
    public void linkOpensTheBrowserWithWorkingButtons() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        NorviViaAdView banner = new NorviViaAdView(host, NorviViaAdType.BANNER, "banner1");
        // true means the banner handled the URL itself and started the browser, instead of loading
        // it in its own web view.
        assertTrue(shadowOf(banner.bannerLoader).getWebViewClient().shouldOverrideUrlLoading(banner.bannerLoader, PAGE1));
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(BrowserActivity.class.getName(), intent.getComponent().getClassName());

        BrowserActivity browser = Robolectric.buildActivity(BrowserActivity.class, intent).setup().get();
        AdWebView web = browser.findViewById(4119);
        assertEquals(PAGE1, shadowOf(web).getLastLoadedUrl());
        WebViewClient client = shadowOf(web).getWebViewClient();
        // links inside the browser stay in it
        assertFalse(client.shouldOverrideUrlLoading(web, PAGE2));
        // These are the views that back, forward, refresh and stop act through; 4116 and 4117 are
        // used further down.
        View back = browser.findViewById(4113), forward = browser.findViewById(4114);
        View refresh = browser.findViewById(4115), stop = browser.findViewById(4118);

        // loading swaps refresh for stop; stop swaps them back
        client.onPageStarted(web, PAGE1, null);
        assertEquals(View.GONE, refresh.getVisibility());
        assertEquals(View.VISIBLE, stop.getVisibility());
        stop.performClick();
        assertEquals(View.VISIBLE, refresh.getVisibility());
        assertEquals(View.GONE, stop.getVisibility());

        // back and forward follow the history (Robolectric's web view keeps it as pages are pushed)
        shadowOf(web).pushEntryToHistory(PAGE1);
        shadowOf(web).pushEntryToHistory(PAGE2);
        // The buttons change only after onPageFinished, so each move through history is followed
        // by a call to it; after two pushes the page is PAGE2 with nothing ahead.
        client.onPageFinished(web, PAGE2);
        assertTrue(back.isEnabled());
        assertFalse(forward.isEnabled());
        // Back moves the shadow's history to PAGE1, and onPageFinished has to be called again by
        // hand for the buttons to follow.
        back.performClick();
        client.onPageFinished(web, PAGE1);
        assertEquals(PAGE1, web.getUrl());
        assertFalse(back.isEnabled());
        assertTrue(forward.isEnabled());
        forward.performClick();
        assertEquals(PAGE2, web.getUrl());

        // 4116 passes the current URL, PAGE2, to an ACTION_VIEW intent, and 4117 finishes the
        // browser.
        browser.findViewById(4116).performClick();
        Intent view = shadowOf(browser).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(PAGE2, view.getDataString());
        browser.findViewById(4117).performClick();
        assertTrue(browser.isFinishing());

        // a button disabled before its images are set
        MyImageButton bare = new MyImageButton(browser);
        // Clickable follows the enabled state even before any images are set.
        bare.setEnabled(false);
        assertFalse(bare.isClickable());
    }
}
