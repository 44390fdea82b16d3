/*
 * Delivers one event to the right listener, meant to run on the handler that onEvent posts to.
 * Banner views go to their own listener. Other ad types, and a null view, go to the static
 * full-screen listener that all views share. A missing listener means the event is dropped.
 */
package com.norvivia;

import com.norvivia.AdView.NorviViaAdListener.NorviViaEventCode;
import com.norvivia.AdView.NorviViaAdType;

final class ListenerEventTask implements Runnable {
    private NorviViaEventCode eventCode;
    private NorviViaAdView targetView;

    public ListenerEventTask(AdView view, NorviViaEventCode code) {
        eventCode = code;
        // Any non-null AdView passed in must be an NorviViaAdView.
        targetView = (NorviViaAdView) view;
    }

    public final void run() {
        if (targetView != null) {
            if (targetView.adType == NorviViaAdType.BANNER) {
                if (targetView.listener != null) {
                    targetView.listener.onEvent(targetView, eventCode);
                }
            } else if (NorviViaAdView.fullAdListener != null) {
                NorviViaAdView.fullAdListener.onEvent(targetView, eventCode);
            }
        } else if (NorviViaAdView.fullAdListener != null) {
            NorviViaAdView.fullAdListener.onEvent(targetView, eventCode);
        }
    }
}
