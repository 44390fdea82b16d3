/*
 * Callback attached to the MobWin view. Only b() changes state, giving the MobWin slot two shows;
 * a() and c() only log.
 */
package com.ads.banner;

import android.util.Log;

import com.tencent.mobwin.a_2;

final class MobwinListener
  implements a_2
{
  final AdBannerManager owner;

  MobwinListener(AdBannerManager adBannerManager)
  {
    this.owner = adBannerManager;
  }

  @Override
  public final void a() {
    Log.e("MobWin:Click Ad", "!!!");
  }

  @Override
  public final void b() {
    Log.e("MobWin:Success To ReceiveAd", "!!!");
    this.owner.slotState[AdSlots.mobwinSlot] = 2;
  }

  @Override
  public final void c() {
    Log.e("MobWin:Fail To ReceiveAd", "!!!");
  }
}
