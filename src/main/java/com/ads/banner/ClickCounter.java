/*
 * One click listener shared by every network view; each click adds one to the manager's
 * clickCount.
 */
package com.ads.banner;

import android.view.View;

final class ClickCounter
  implements View.OnClickListener
{
  final AdBannerManager owner;

  ClickCounter(AdBannerManager adBannerManager)
  {
    this.owner = adBannerManager;
  }

  @Override
  public final void onClick(View view) {
    this.owner.clickCount += 1;
  }
}
