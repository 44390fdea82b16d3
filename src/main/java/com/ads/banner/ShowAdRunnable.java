package com.ads.banner;

final class ShowAdRunnable
  implements Runnable
{
  final AdBannerManager owner;

  ShowAdRunnable(AdBannerManager paramAdBannerManager)
  {
    this.owner = paramAdBannerManager;
  }

  @Override
  public final void run() {
    for (int i = 0; i < 6; ++i)
      if (this.owner.slotViews[i] != null)
        this.owner.slotViews[i].setVisibility(8);
    if (this.owner.isNetworkAvailable()) {
      this.owner.container.bringToFront();
      if (this.owner.currentView != null) {
        this.owner.currentView.setVisibility(0);
        this.owner.currentView.bringToFront();
      }
    }
  }
}
