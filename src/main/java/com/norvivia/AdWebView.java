/*
 * Wraps a WebView that passes page, progress and title callbacks on to an optional
 * webViewListener. It also routes link taps, and touches for non-HTML click actions, into the ad's
 * click handling. The three-argument constructor serves the banner and the browser. The
 * two-argument one builds a fullscreen view with no NorviViaAdView, which changes how touches are
 * treated.
 */
package com.norvivia;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.MotionEvent;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Web view of the banner (mode 0), the fullscreen ad (1) and BrowserActivity (2). It reports page
 * events to webViewListener. A link tapped in the page goes to BrowserActivity when the listener's
 * openWebViewActivity says so, and stays in this view otherwise.
 */
public class AdWebView extends WebView {

    public static interface WebViewListener {
        public void onPageFinished();

        public void onPageStarted();

        public void onProgressChanged(int progress);

        public void onReceivedTitle(String title);

        public void onStopLoading();

        public boolean openWebViewActivity(String url);
    }

    /**
     * This may stay null; every callback checks it first, so events are simply dropped then.
     */
    WebViewListener webViewListener;
    /**
     * This is null for the fullscreen ad, and onTouchEvent then leaves link and share taps
     * unhandled.
     */
    private NorviViaAdView adView;
    private ConfigFile config;

    AdWebView(Context context, NorviViaAdView adView, ConfigFile config, int mode) {
        super(context);
        this.adView = adView;
        this.config = config;
        getSettings().setJavaScriptEnabled(true);
        // Ads show no scroll bars; the browser sets its own.
        if (mode != 2) {
            setHorizontalScrollBarEnabled(false);
            setVerticalScrollBarEnabled(false);
        }
        setWebViewClient(new WebViewClient() {
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                if (webViewListener != null) webViewListener.onPageStarted();
            }

            public void onPageFinished(WebView view, String url) {
                if (webViewListener != null) webViewListener.onPageFinished();
            }

            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning false lets the WebView load the url in place, while true means the url
                // went to BrowserActivity instead.
                if (webViewListener == null || !webViewListener.openWebViewActivity(url)) return false;
                openWebViewActivity(url);
                return true;
            }
        });
        setWebChromeClient(new WebChromeClient() {
            public void onProgressChanged(WebView view, int progress) {
                if (webViewListener != null) webViewListener.onProgressChanged(progress);
            }

            public void onReceivedTitle(WebView view, String title) {
                if (webViewListener != null) webViewListener.onReceivedTitle(title);
            }
        });
    }

    AdWebView(Context context, ConfigFile config) {
        this(context, null, config, 1);
    }

    void setConfig(ConfigFile config) {
        this.config = config;
    }

    /**
     * Opens a link of the ad in BrowserActivity and sends the ad's click pings.
     */
    void openWebViewActivity(String url) {
        ClickAction.start(getContext(), BrowserActivity.class, "url", url);
        // Click pings are sent only when a config is set, and setConfig can swap the config after
        // construction.
        if (config != null) NorviViaAdView.sendClickAdLog(adView, config);
    }

    @Override
    public void stopLoading() {
        super.stopLoading();
        // The listener hears of the stop only after the WebView itself has stopped.
        if (webViewListener != null) webViewListener.onStopLoading();
    }

    /**
     * A banner whose clk is a link or a share runs it on the tap. The fullscreen ad leaves such a
     * tap to FullScreenAdActivity.onTouchEvent; HTML ads get their taps as pages do.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (config == null || config.clickHandler == null || config.clickHandler instanceof ClkHtml) {
            return super.onTouchEvent(event);
        }
        // Returning false leaves the touch unconsumed, so it goes on to the parent views.
        if (adView == null) return false;
        // Only ACTION_UP runs the handler, and the ping is sent only if handle reports that the
        // tap did something.
        if (event.getAction() == MotionEvent.ACTION_UP && config.clickHandler.handle(getContext(), config)) {
            NorviViaAdView.sendClickAdLog(adView, config);
        }
        // Every event of the gesture is consumed, so for these ads the page itself never receives
        // the touch.
        return true;
    }
}
