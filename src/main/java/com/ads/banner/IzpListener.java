/*
 * Callback given to the IZP view: success gives the IZP slot two shows so the rotation in
 * showNextAd can pick it.
 */
package com.ads.banner;

import android.util.Log;

import com.izp.ads.AdCallback;

final class IzpListener
  implements AdCallback
{
  final AdBannerManager owner;

  IzpListener(AdBannerManager adBannerManager)
  {
    this.owner = adBannerManager;
  }

  @Override
  public final void onSuccess()
  {
      Log.e("IZP:Success To ReceiveAd", "!!!");
    this.owner.slotState[AdSlots.izpSlot] = 2;
  }
}
