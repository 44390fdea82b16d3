/*
 * Runs one ad download cycle for a view on the view's scheduler thread and turns the loader's
 * result code into listener events. The view is held weakly, so a pending task does not keep a
 * discarded view alive. The view's windowVisible and downloadIdle flags decide whether the cycle
 * runs at all. On success a banner is handed to the view's handler for display. For banners, the
 * finally block schedules the next cycle, which keeps the refresh loop going.
 */
package com.norvivia;

import android.util.Log;

import com.norvivia.AdView.NorviViaAdListener.NorviViaEventCode;
import com.norvivia.AdView.NorviViaAdType;

import java.lang.ref.WeakReference;

final class AdRefreshTask implements Runnable {
    private WeakReference viewRef;

    AdRefreshTask(NorviViaAdView view) {
        viewRef = new WeakReference(view);
    }

    public final void run() {
        NorviViaAdView theView = (NorviViaAdView) viewRef.get();
        if (theView == null) {
            return;
        }
        // The loader is created lazily on the first cycle and reused by later cycles.
        if (theView.norviviaManage == null) {
            theView.norviviaManage = new AdLoader(theView);
        }
        try {
            // downloadIdle starts true, so the first download runs even while the window is
            // hidden. Later cycles stop here until the view is visible again, and clearing loading
            // lets onWindowVisibilityChanged restart the loop.
            if (!theView.windowVisible && !theView.downloadIdle) {
                theView.loading = false;
                return;
            }
            theView.downloadIdle = false;
            Log.v(NorviViaAdView.TAG_STRING, "start download Ad");
            NorviViaAdView.onEvent(theView, NorviViaEventCode.startDownloadAd);
            // Each listed code raises its own event, and any code not listed falls to
            // downloadError2. Only 6 leads to display.
            switch (theView.norviviaManage.requestAd()) {
                case 1:
                    NorviViaAdView.onEvent(theView, NorviViaEventCode.downloadError1);
                    break;
                case 3:
                    NorviViaAdView.onEvent(theView, NorviViaEventCode.downloadError3);
                    break;
                case 5:
                    NorviViaAdView.onEvent(theView, NorviViaEventCode.downloadError5);
                    break;

                case 8:
                    NorviViaAdView.onEvent(theView, NorviViaEventCode.downloadError8);
                    break;
                case 0:
                    NorviViaAdView.onEvent(theView, NorviViaEventCode.downloadError0);
                    break;

                case 6:
                    // A success without a stored config for this space is still reported as
                    // downloadError2.
                    if (NorviViaAdView.configMap.get(theView.spaceId) == null) {
                        NorviViaAdView.onEvent(theView, NorviViaEventCode.downloadError2);
                    } else if (theView.adType == NorviViaAdType.BANNER) {
                        // Display touches views, so it is posted to the view's handler instead of
                        // running on this scheduler thread.
                        theView.handler.post(new BannerDisplayTask(theView));
                    } else {
                        NorviViaAdView.onEvent(theView, NorviViaEventCode.adDownloadFinish);
                    }
                    break;

                default:
                    NorviViaAdView.onEvent(theView, NorviViaEventCode.downloadError2);
            }
            return;

        } catch (Exception e) {
            e.printStackTrace();
            NorviViaAdView.onEvent(theView, NorviViaEventCode.downloadError2);
        } finally {
            // This also runs after the early return and after errors. refurbishAd decides whether
            // to schedule again, waiting updateTime seconds.
            if (theView.adType == NorviViaAdType.BANNER) {
                theView.refurbishAd(new AdRefreshTask(theView), theView.updateTime);
            }
        }
    }
}
