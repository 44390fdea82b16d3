/*
 * Tracks house ad page loads: a finished page shows the view and reports success unless an error
 * came first, an error hides the view and reports failure, and any clicked link opens in an
 * outside activity.
 */
package com.ads.banner;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

final class HouseAdWebClient extends WebViewClient
{
  final HouseAdView owner;
  /**
   * Set by onReceivedError so that the onPageFinished that follows the same failed load is skipped
   * once.
   */
  private boolean loadFailed;

  HouseAdWebClient(HouseAdView houseAdView)
  {
    this.owner = houseAdView;
  }

  @Override
  public final void onPageFinished(WebView view, String url) {
    if (this.loadFailed) {
      this.loadFailed = false;
      return;
    }
    this.owner.activity.runOnUiThread(new ShowWebViewRunnable(this.owner));
    if (this.owner.listener != null)
      this.owner.listener.onSuccess();
  }

  @Override
  public final void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
    this.loadFailed = true;
    this.owner.onLoadFailed();
  }

  @Override
  public final boolean shouldOverrideUrlLoading(WebView view, String url) {
    // Returning true stops the WebView from navigating itself, so the banner keeps its content
    // while the link opens elsewhere.
    Uri u = Uri.parse(url);
    Intent intent = new Intent(Intent.ACTION_VIEW, u);
    this.owner.owner.activity.startActivity(intent);
    return true;
  }
}
