/*
 * Callback attached to the Vpon view: b() gives the Vpon slot two shows so the rotation can pick
 * it, while a() only logs.
 */
package com.ads.banner;

import android.util.Log;

import com.vpon.adon.android.c_2;

final class VponListener
  implements c_2
{
  final AdBannerManager owner;

  VponListener(AdBannerManager adBannerManager)
  {
    this.owner = adBannerManager;
  }

  @Override
  public final void a() {
    Log.e("Vpon:Fail To ReceiveAd", "!!!");
  }

  @Override
  public final void b() {
    Log.e("Vpon:Success To ReceiveAd", "!!!");
    this.owner.slotState[AdSlots.vponSlot] = 2;
  }
}
