/*
 * Shows rotating banner ads from several ad networks in one transparent overlay laid on top of the
 * activity's content. start() runs a Timer whose RefreshTask first fetches the network list and
 * creates each network's view through AdTypeLoader, then calls showNextAd on every later tick.
 * There are six slots: slotViews holds each network's view, and slotState counts how many times
 * that view may still be shown. The network listeners set a slot's count to 2 when an ad loads.
 * These fields are read and written from both the Timer thread and the UI thread.
 */
package com.ads.banner;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.norvivia.NorviViaAdView;
import com.izp.ads.AdView2;
import com.tencent.mobwin.a_2;
import com.vpon.adon.android.AdView;
import com.vpon.adon.android.c_2;

import java.util.Timer;
import java.util.TimerTask;

public final class AdBannerManager
{
  /** Base url of the banner server (getadinit.php, gethousead.php). */
  public static String serverUrl = "http://bannerserver.example:7500/ad/";
  boolean initialized;
  int adWidth;
  int adHeight;
  /**
   * Used as refreshInterval * 500 ms, so the default 40 means a 20000 ms minimum gap between two
   * shown ads.
   */
  int refreshInterval;
  private int layoutPosition;
  private boolean fixedSize;
  Activity activity;
  /**
   * The view chosen by showNextAd, which ShowAdRunnable later makes visible on the UI thread.
   */
  View currentView;
  HouseAdView houseAdView;
  AdView vponAdView;
  NorviViaAdView norviviaAdView;
  com.tencent.mobwin.b mobwinAdView;
  com.wiyun.ad.AdView wiyunAdView;
  AdView2 izpAdView;
  private TimerTask refreshTask;
  private Timer refreshTimer;
  private int retryCount;
  /**
   * Index of the slot shown last; the next rotation search starts just after it.
   */
  private int lastShownSlot;
  /**
   * elapsedRealtime of the last shown ad; 0 until RefreshTask sets it on the first tick after
   * initialization.
   */
  long lastShownTime;
  /**
   * Shows left for each slot; showNextAd only picks slots above 0 and takes one off per show.
   */
  int[] slotState;
  View[] slotViews;
  private long startTime;
  boolean izpFlag;
  private int idleTimeoutMillis;
  RelativeLayout container;
  /**
   * One layout shared by every network view, so all banners sit in the same spot and cover one
   * another.
   */
  RelativeLayout.LayoutParams layoutParams;
  AdListener listener;
  c_2 vponListener;
  a_2 mobwinListener;
  View.OnClickListener clickListener;
  private int screenWidth;
  private int screenHeight;
  int clickCount;

  public AdBannerManager(Activity activity)
  {
    this.initialized = false;
    this.adWidth = 320;
    this.adHeight = 48;
    this.refreshInterval = 40;
    this.layoutPosition = 0;
    this.fixedSize = false;
    this.houseAdView = null;
    this.vponAdView = null;
    this.norviviaAdView = null;
    this.mobwinAdView = null;
    this.wiyunAdView = null;
    this.izpAdView = null;
    this.refreshTimer = null;
    this.retryCount = 0;
    this.lastShownSlot = 0;

    this.lastShownTime = 0L;

    this.izpFlag = false;

    this.idleTimeoutMillis = 180000;

    this.clickCount = 0;

    this.activity = activity;
    this.startTime = SystemClock.uptimeMillis();
    this.slotState = new int[6];
    this.slotViews = new View[6];
    for (int i = 0; i < 6; ++i) {
      this.slotState[i] = 0;
      this.slotViews[i] = null;
    }

    this.layoutPosition = 2;

    this.screenWidth = activity.getWindowManager().getDefaultDisplay().getWidth();
    this.screenHeight = activity.getWindowManager().getDefaultDisplay().getHeight();
    this.container = new RelativeLayout(activity);
    // A transparent, disabled container is added over the whole content area, so banners float
    // above the app's own layout.
    this.container.setEnabled(false);
    this.container.setBackgroundColor(Color.TRANSPARENT);
    activity.addContentView(this.container, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));

    this.fixedSize = false;
    if (this.fixedSize) {
      this.adWidth = ((this.screenHeight < this.screenWidth) ? this.screenHeight : this.screenWidth);

      if (this.adWidth >= 480)
        this.adHeight = 72;
      this.layoutParams = new RelativeLayout.LayoutParams(this.adWidth, this.adHeight);
    }
    else {
      // The longer screen side picks the banner height: 480x800 gives 800, so 72 px; 320x480 gives
      // 480, so 65 px. Width always fills the parent.
      this.adHeight = ((this.screenHeight > this.screenWidth) ? this.screenHeight : this.screenWidth);

      if (this.adHeight >= 800)
        this.adHeight = 72;
      else {
        this.adHeight = 65;
      }

      this.layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, this.adHeight);
    }
    this.layoutParams.setMargins(0, 0, 0, 0);
    // Position 2 is set just above, so the banner is pinned to the top-right corner.
    switch (this.layoutPosition) {
    case 0:
      this.layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
      this.layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
      break;
    case 1:
      this.layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
      this.layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
      break;
    case 2:
      this.layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
      this.layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
      break;
    default:
      this.layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
      this.layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
    }

    this.clickListener = new ClickCounter(this);
  }

  /**
   * Does nothing if already running. The first tick comes after 1000 ms. The period is 38000 ms
   * for any interval below 70; for example, 80 gives 80 * 500 = 40000 ms.
   */
  public final void start()
  {
    if (this.refreshTimer == null) {
      this.refreshTimer = new Timer();
      this.refreshTask = new RefreshTask(this);
      int period = this.refreshInterval >= 70 ? this.refreshInterval * 500 : 
        38000;
      this.refreshTimer.schedule(this.refreshTask, 1000L, period);
    }
  }

  /**
   * The timer is nulled because a cancelled java.util.Timer cannot be scheduled again, so start()
   * must build a new one. The house ad's own timer is stopped too.
   */
  public final void stop()
  {
    if (this.refreshTimer != null) {
      this.refreshTimer.cancel();
      this.refreshTimer = null;
    }
    if (this.houseAdView != null)
      this.houseAdView.stopRefreshTimer();
  }

  public final void showNextAd() {
    // Throttle: nothing is shown if fewer than refreshInterval * 500 ms have passed since the last
    // show.
    if (this.lastShownTime + this.refreshInterval * 500 > SystemClock.elapsedRealtime())
    {
      return;
    }

    // Pick the next slot after the last shown one that has a loaded ad left to show
    for (int i = 1; i < 14; ++i) {
      // The loop runs i from 1 to 13, so the slot shown last is reached again at i = 6. For
      // example, if lastShownSlot is 5 and only slot 5 has shows left, j = 0, 1, 2, 3, 4 are
      // skipped and j = 5 is picked. A slot whose count reaches 0 is skipped until a listener sets
      // it back to 2.
      int j = (this.lastShownSlot + i) % 6;
      if ((this.slotViews[j] != null) && (this.slotState[j] > 0)) {
        this.slotState[j] -= 1;
        this.lastShownTime = SystemClock.elapsedRealtime();
        this.lastShownSlot = j;
        this.currentView = this.slotViews[j];
        this.activity.runOnUiThread(new ShowAdRunnable(this));
        return;
      }
    }
  }

  /**
   * Only a connected Wi-Fi or mobile network counts; any other network type reports false.
   */
  final boolean isNetworkAvailable() {
    ConnectivityManager connectivityManager = (ConnectivityManager)this.activity.getSystemService(Context.CONNECTIVITY_SERVICE);
    NetworkInfo wifiInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
    if ((wifiInfo != null) && (wifiInfo.isConnected()))
      return true;
    NetworkInfo mobileInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
    return (mobileInfo != null) && (mobileInfo.isConnected());
  }
}
