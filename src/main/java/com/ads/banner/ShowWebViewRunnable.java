/*
 * Posted to the UI thread after a house ad page finishes loading; it makes the view visible again
 * and sets the scrollbar style once more.
 */
package com.ads.banner;

import android.view.View;

final class ShowWebViewRunnable
  implements Runnable
{
  final HouseAdView webView;

  ShowWebViewRunnable(HouseAdView houseAdView)
  {
    this.webView = houseAdView;
  }

  @Override
  public final void run() {
    this.webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
    this.webView.setVisibility(View.VISIBLE);
  }
}
