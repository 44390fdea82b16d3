/*
 * Runs on the UI thread. It hides every slot view, then, if a network is available, raises the
 * container and shows the currentView picked by showNextAd. With no network all banners stay
 * hidden.
 */
package com.ads.banner;

import android.view.View;

final class ShowAdRunnable
  implements Runnable
{
  final AdBannerManager owner;

  ShowAdRunnable(AdBannerManager adBannerManager)
  {
    this.owner = adBannerManager;
  }

  @Override
  public final void run() {
    for (int i = 0; i < 6; ++i)
      if (this.owner.slotViews[i] != null)
        this.owner.slotViews[i].setVisibility(View.GONE);
    if (this.owner.isNetworkAvailable()) {
      this.owner.container.bringToFront();
      if (this.owner.currentView != null) {
        this.owner.currentView.setVisibility(View.VISIBLE);
        this.owner.currentView.bringToFront();
      }
    }
  }
}
