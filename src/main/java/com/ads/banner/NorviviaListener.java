package com.ads.banner;

import android.util.Log;

import com.norvivia.AdView;

final class NorviviaListener
  implements AdView.NorviViaAdListener
{
  final AdBannerManager owner;

  NorviviaListener(AdBannerManager adBannerManager)
  {
    this.owner = adBannerManager;
  }

  @Override
  public final void onEvent(AdView paramAdView, AdView.NorviViaAdListener.NorviViaEventCode paramNorviViaEventCode) {
    Log.v("EG", paramNorviViaEventCode.getValue());

    Log.d("arg1", "="+paramNorviViaEventCode);

    if (paramNorviViaEventCode == AdView.NorviViaAdListener.NorviViaEventCode.adDownloadFinish) {

        Log.e("HDT:Success To ReceiveAd", "!!!");
        this.owner.slotState[AdSlots.hdtSlot] = 2;
    }
  }
}
