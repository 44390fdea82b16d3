/*
 * WebView that shows server-supplied HTML house ads, with JavaScript and file access turned off.
 * It owns a Timer that runs HouseAdRefreshTask and holds the tick counter and limit that task
 * reads and writes. HouseAdWebClient reports each load result to listener, and visibility changes
 * go through runnables posted to the UI thread.
 */
package com.ads.banner;

import android.app.Activity;
import android.webkit.WebSettings;
import android.webkit.WebView;

import java.util.Timer;
import java.util.TimerTask;

final class HouseAdView extends WebView
{
  final AdBannerManager owner;
  AdListener listener;
  private Timer refreshTimer;
  private TimerTask refreshTask;
  int refreshCount;
  int refreshLimit;
  Activity activity;

  public HouseAdView(AdBannerManager adBannerManager, Activity activity)
  {
    super(activity);

    this.listener = null;
    this.refreshTimer = null;
    // Starting at 1 against a limit of 2 makes the very first timer tick fetch an ad.
    this.refreshCount = 1;
    this.refreshLimit = 2;
    this.owner = adBannerManager;
    this.activity = activity;

    this.refreshTask = new HouseAdRefreshTask(this);

    WebSettings settings = getSettings();
    settings.setAllowFileAccess(false);
    settings.setJavaScriptEnabled(false);
    settings.setSupportZoom(false);
    setInitialScale(100);
    setHorizontalScrollBarEnabled(false);
    setVerticalScrollBarEnabled(false);
    setScrollBarStyle(SCROLLBARS_OUTSIDE_OVERLAY);
    setWebViewClient(new HouseAdWebClient(this));
  }

  /**
   * Called from the timer thread and from the web client; hiding is posted to the UI thread before
   * the listener is told.
   */
  final void onLoadFailed() {
    this.activity.runOnUiThread(new HideWebViewRunnable(this));
    if (this.listener != null)
      this.listener.onFail();
  }

  /**
   * A new Timer and task are built each time because a TimerTask cannot be scheduled twice. The
   * first tick comes after interval * 200 ms, then one every interval * 1000 ms; for example, 40
   * gives 8000 ms, then every 40 s.
   */
  public final void startRefreshTimer(int interval)
  {
    try {
      if (this.refreshTimer != null) {
        this.refreshTimer.cancel();
        this.refreshTimer = null;
      }
    }
    catch (Exception e) {
    }
    this.refreshTimer = new Timer();
    this.refreshTask = new HouseAdRefreshTask(this);
    this.refreshTimer.schedule(this.refreshTask, interval * 200, interval * 1000);
  }

  final void stopRefreshTimer()
  {
    // The timer is cancelled but not nulled; startRefreshTimer replaces it anyway.
    if (this.refreshTimer != null)
      this.refreshTimer.cancel();
  }

  public final void setListener(AdListener listener)
  {
    this.listener = listener;
  }
}
