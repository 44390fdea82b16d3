/*
 * Hides the house ad view from the UI thread, where view visibility has to be changed.
 */
package com.ads.banner;

import android.view.View;

final class HideWebViewRunnable
  implements Runnable
{
  final HouseAdView webView;

  HideWebViewRunnable(HouseAdView houseAdView)
  {
    this.webView = houseAdView;
  }

  @Override
  public final void run() {
    this.webView.setVisibility(View.GONE);
  }
}
