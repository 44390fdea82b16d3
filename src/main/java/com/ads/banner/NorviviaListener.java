/*
 * Event listener for the HDT view. Every event code is logged, and only adDownloadFinish gives the
 * HDT slot two shows; all other codes leave slotState unchanged.
 */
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
  public final void onEvent(AdView view, AdView.NorviViaAdListener.NorviViaEventCode eventCode) {
    Log.v("EG", eventCode.getValue());

    Log.d("arg1", "="+eventCode);

    if (eventCode == AdView.NorviViaAdListener.NorviViaEventCode.adDownloadFinish) {

        Log.e("HDT:Success To ReceiveAd", "!!!");
        this.owner.slotState[AdSlots.hdtSlot] = 2;
    }
  }
}
