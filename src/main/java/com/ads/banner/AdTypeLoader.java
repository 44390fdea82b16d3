/*
 * Runs on the UI thread, posted by RefreshTask once per entry of the network list. It matches the
 * name without regard to case and builds that network's view. It attaches the shared click
 * counter, adds the view to the container with the shared layoutParams, and stores it in
 * slotViews. The slot index is also saved in an AdSlots static field, which lets that network's
 * listener update slotState later. An unknown name does nothing.
 */
package com.ads.banner;

import android.util.Log;
import android.view.View;

import com.norvivia.NorviViaAdView;
import com.izp.ads.AdView2;
import com.vpon.adon.android.AdView;

final class AdTypeLoader
  implements Runnable
{
  final AdBannerManager owner;
  private final int adPriority;
  private final String adType;
  /**
   * The whole split entry: index 0 is the name, 1 is the slot, and 2 is an optional id or, for
   * HOUSEAD, the refresh interval.
   */
  private final String[] adParts;

  AdTypeLoader(AdBannerManager adBannerManager, String adType, int adPriority, String[] adParts)
  {
    this.owner = adBannerManager;
    this.adType = adType;
    this.adPriority = adPriority;
    this.adParts = adParts;
  }

  @Override
  public final void run() {
    String adId;
    if (this.adType.equalsIgnoreCase("HOUSEAD")) {
      AdSlots.houseAdSlot = this.adPriority;
      // For HOUSEAD the third field is read as the refresh interval in seconds; Integer.parseInt
      // throws if it is not an integer.
      int interval = (this.adParts.length > 2) ? Integer.parseInt(this.adParts[2]) : this.owner.refreshInterval;

      this.owner.houseAdView = new HouseAdView(this.owner, this.owner.activity);
      this.owner.listener = new HouseAdListener(this.owner);
      this.owner.houseAdView.setListener(this.owner.listener);
      this.owner.houseAdView.setOnClickListener(this.owner.clickListener);
      this.owner.container.addView(this.owner.houseAdView, this.owner.layoutParams);

      this.owner.slotViews[AdSlots.houseAdSlot] = this.owner.houseAdView;

      // Starts hidden. HouseAdWebClient makes it visible once a page finishes loading.
      this.owner.houseAdView.setVisibility(View.GONE);
      this.owner.houseAdView.startRefreshTimer(interval);
    }
    else if (this.adType.equalsIgnoreCase("HDT")) { AdSlots.hdtSlot = this.adPriority;
      // HDT and WIYUN read the third field without a length check, so their entries need an id
      // field.
      adId = this.adParts[2];
      this.owner.norviviaAdView = new NorviViaAdView(this.owner.activity, com.norvivia.AdView.NorviViaAdType.BANNER, adId);
      this.owner.norviviaAdView.setTestMode(false);
      this.owner.norviviaAdView.setNorviViaAdListener(new NorviviaListener(this.owner));
      this.owner.norviviaAdView.downloadAd();
      this.owner.container.addView(this.owner.norviviaAdView, this.owner.layoutParams);
      this.owner.norviviaAdView.setOnClickListener(this.owner.clickListener);
      this.owner.slotViews[AdSlots.hdtSlot] = this.owner.norviviaAdView;  }
    else if (this.adType.equalsIgnoreCase("VPON")) {
        AdSlots.vponSlot = this.adPriority;
        adId = (this.adParts.length > 2) ? this.adParts[2] : null;
        // A VPON entry without an id creates no view, so its slot stays null and is never picked
        // by showNextAd.
        if (adId != null) {
            this.owner.vponAdView = new AdView(this.owner.activity);
            this.owner.vponAdView.a(adId, com.vpon.adon.android.i.CN);
            this.owner.vponListener = new VponListener(this.owner);
            this.owner.vponAdView.a(this.owner.vponListener);
            this.owner.vponAdView.setOnClickListener(this.owner.clickListener);
            this.owner.container.addView(this.owner.vponAdView, this.owner.layoutParams);
            this.owner.slotViews[AdSlots.vponSlot] = this.owner.vponAdView;
        }
    }
    else if (this.adType.equalsIgnoreCase("MOBWIN")) {
      AdSlots.mobwinSlot = this.adPriority;
      this.owner.mobwinAdView = new com.tencent.mobwin.b(this.owner.activity);
      this.owner.mobwinListener = new MobwinListener(this.owner);
      this.owner.mobwinAdView.a(this.owner.mobwinListener);
      this.owner.mobwinAdView.setOnClickListener(this.owner.clickListener);
      this.owner.container.addView(this.owner.mobwinAdView, this.owner.layoutParams);
      this.owner.slotViews[AdSlots.mobwinSlot] = this.owner.mobwinAdView;
    }
    else if (this.adType.equalsIgnoreCase("WIYUN")) {
      AdSlots.wiyunSlot = this.adPriority;
      adId = this.adParts[2];

      Log.e("WiYunAd:Start to init WiYun", "!!!");
      // Unlike the other networks, no listener or click counter is attached to this view here.
      this.owner.wiyunAdView = new com.wiyun.ad.AdView(this.owner.activity);
      this.owner.wiyunAdView.a(adId);
      this.owner.wiyunAdView.b();

      this.owner.container.addView(this.owner.wiyunAdView, this.owner.layoutParams);

      this.owner.slotViews[AdSlots.wiyunSlot] = this.owner.wiyunAdView;
    } else if (this.adType.equalsIgnoreCase("IZP")) {
      AdSlots.izpSlot = this.adPriority;
      adId = (this.adParts.length > 2) ? this.adParts[2] : null;

      if (adId != null) {
        this.owner.izpAdView = new AdView2(this.owner.activity);
        this.owner.izpAdView.adId = adId;

        this.owner.izpAdView.adUrl = "1";
        // The constructor sets izpFlag to false, so autoShow is false unless something changes it
        // first.
        this.owner.izpAdView.autoShow = this.owner.izpFlag;
        this.owner.izpAdView.listener = new IzpListener(this.owner);
        this.owner.izpAdView.setOnClickListener(this.owner.clickListener);
        this.owner.container.addView(this.owner.izpAdView, this.owner.layoutParams);
        this.owner.slotViews[AdSlots.izpSlot] = this.owner.izpAdView;

        // load() comes last, after the listener and container are set, so a success callback
        // always finds its slot index set.
        this.owner.izpAdView.load();
      }
    }
  }
}
