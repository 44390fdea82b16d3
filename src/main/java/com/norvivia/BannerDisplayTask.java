/*
 * Shows a downloaded banner: it loads the cached creative file into the view's web view, puts that
 * web view into the ad container, and adds a badge image in the bottom-right corner. It is posted
 * to the view's handler by AdRefreshTask after a successful download. When the banner is shown it
 * fires adDownloadFinish and sends impression pings. It reads the shared configMap both when it is
 * built and when it runs.
 */
package com.norvivia;

import android.graphics.Bitmap;
import android.util.Log;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.norvivia.AdView.NorviViaAdListener.NorviViaEventCode;

import java.lang.ref.WeakReference;

final class BannerDisplayTask implements Runnable {
    private WeakReference viewRef = null;
    private ConfigFile.ImageResource adConfig;

    BannerDisplayTask(NorviViaAdView view) {
        viewRef = new WeakReference(view);
        // The image choice is made when the task is built, on the download thread. This needs a
        // config for the space to exist at that moment, which AdRefreshTask checks before posting.
        adConfig = ((ConfigFile) NorviViaAdView.configMap.get(view.spaceId)).selectBestImage();
    }

    public final void run() {
        final NorviViaAdView theView = (NorviViaAdView) viewRef.get();
        if (theView == null) {
            return;
        }

        // The config is read again because it may have been removed from the shared map between
        // posting and running.
        final ConfigFile config = (ConfigFile) NorviViaAdView.configMap.get(theView.spaceId);
        try {
            if (config == null) {
                NorviViaAdView.onEvent(theView, NorviViaEventCode.downloadError4);
            } else {
                String url;
                Log.v("Animation", "onAnimationEnd");
                // The scale is a whole percentage: a fitRatio of 0.5 gives 50, and 1.0 gives 100.
                int initialScale = (int) (adConfig.fitRatio * 100);
                theView.bannerLoader.setInitialScale(initialScale);
                theView.bannerLoader.setConfig(
                        (ConfigFile) NorviViaAdView.configMap.get(theView.spaceId));
                url = DeviceUtils.getInstance().getStorageDir(theView.getContext())
                        + "/"
                        + config.getCacheFileName();
                if (config.resType == ConfigFile.ResType.Html) {
                    url = url
                            + "/"
                            + DeviceUtils.getInstance().findFile(url,
                            config.resType.getMainClassName());
                }
                theView.bannerLoader.loadUrl("file://" + url);
                // Clearing the container first means repeated refreshes replace the previous
                // banner and badge instead of stacking them.
                theView.adContainer.removeAllViews();
                theView.adContainer.addView(theView.bannerLoader);
                // badge image placed in the banner's bottom-right corner
                ImageView imageView = new ImageView(theView.getContext());
                Bitmap bitmap;
                String assetName;
                assetName = "banner_320x480.png";
                // By default the badge has a fixed 88x15 box and uses the 320x480 asset. Only size
                // class 0 changes this: it switches to wrap_content and picks the asset by screen
                // width, so 240 or 320 keeps the 320x480 asset and any other width takes the
                // 480x800 one.
                int bgLayoutWidth = 88;
                int bgLayoutHeight = 15;
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                int sc = DeviceUtils.getInstance().getSizeClass(theView.getContext());
                double sw = DeviceUtils.getInstance().getScreenWidth(theView.getContext());
                if (sc == 0) {
                    if (sw == 240) {
                        bgLayoutWidth = RelativeLayout.LayoutParams.WRAP_CONTENT;
                        bgLayoutHeight = RelativeLayout.LayoutParams.WRAP_CONTENT;
                        assetName = "banner_320x480.png";
                    } else if (sw == 320) {
                        bgLayoutWidth = RelativeLayout.LayoutParams.WRAP_CONTENT;
                        bgLayoutHeight = RelativeLayout.LayoutParams.WRAP_CONTENT;
                        assetName = "banner_320x480.png";
                    } else {
                        bgLayoutWidth = RelativeLayout.LayoutParams.WRAP_CONTENT;
                        bgLayoutHeight = RelativeLayout.LayoutParams.WRAP_CONTENT;
                        assetName = "banner_480x800.png";
                    }
                }


                try {
                    // If the asset fails to load, the error is caught here and the badge view is
                    // still added, only without an image, so the banner itself still shows.
                    bitmap = DeviceUtils.loadBitmap(theView.getContext(),
                                    assetName);


                    imageView.setImageBitmap(bitmap);

                } catch (final Exception e) {
                    e.printStackTrace();
                }
                RelativeLayout.LayoutParams bgParams = new RelativeLayout.LayoutParams(bgLayoutWidth, bgLayoutHeight);
                bgParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
                bgParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
                bgParams.setMargins(5, 0, 0, 0);
                theView.adContainer.addView(imageView, bgParams);
                NorviViaAdView.onEvent(theView, NorviViaEventCode.adDownloadFinish);
                NorviViaAdView.sendImpressAdLog(theView, (ConfigFile) NorviViaAdView.configMap.get(theView.spaceId));
                // The scale is set again after the web view has been attached and loaded.
                theView.bannerLoader.setInitialScale(initialScale);
                return;
            }
        } catch (Exception e) {
            // Any failure while building the banner is reported as downloadError2. Nothing is
            // retried here, because the next refresh is already scheduled by AdRefreshTask.
            NorviViaAdView.onEvent(theView, NorviViaEventCode.downloadError2);
            e.printStackTrace();
        }
    }
}
