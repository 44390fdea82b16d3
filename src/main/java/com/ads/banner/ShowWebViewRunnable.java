package com.ads.banner;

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
    this.webView.setScrollBarStyle(33554432);
    this.webView.setVisibility(0);
  }
}
