/*
 * Listener for the house ad view: a successful load gives that slot two shows so showNextAd can
 * pick it, while a failure only logs.
 */
package com.ads.banner;

import android.util.Log;

final class HouseAdListener
  implements AdListener
{
  final AdBannerManager owner;

  HouseAdListener(AdBannerManager adBannerManager)
  {
    this.owner = adBannerManager;
  }

  @Override
  public final void onFail() {
    Log.e("HouseAd:Fail To ReceiveAd", "!!!");
  }

  @Override
  public final void onSuccess() {
    Log.e("HouseAd:Success To ReceiveAd", "!!!");
    this.owner.slotState[AdSlots.houseAdSlot] = 2;
  }
}
