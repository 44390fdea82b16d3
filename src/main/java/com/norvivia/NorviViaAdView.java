/*
 * An ad view that holds one ad space and drives either a banner refresh loop or a full-screen
 * launch. downloadAd starts the loop. AdRefreshTask then fetches on a per-view single-thread
 * scheduler, BannerDisplayTask shows the result, and refurbishAd schedules the next round only
 * while the window is visible and refresh is enabled. Downloaded configs live in the static
 * configMap keyed by space id, so views with the same space share them. Listener events go through
 * onEvent to the static handler, and tracking pings go to a shared five-thread scheduler.
 */
package com.norvivia;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import com.norvivia.AdView.NorviViaAdListener.NorviViaEventCode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public class NorviViaAdView extends RelativeLayout implements AdView {
    public static final String TAG_STRING = "norviVia";
    protected static NorviViaAdListener fullAdListener;
    /**
     * This pool is shared by every view and is used only to send the tracking pings.
     */
    protected static ScheduledExecutorService scheduler = Executors.newScheduledThreadPool(5);
    /**
     * Maps a space id to its ConfigFile. It is read by display, click and impression code, and by
     * playFullscreenAd.
     */
    static HashMap configMap = new HashMap();
    /**
     * A no-argument Handler binds to the looper of the thread that first loads this class, and
     * every listener event runs on that thread.
     */
    protected static Handler mHandler = new Handler();
    protected ScheduledExecutorService adScheduler;
    NorviViaAdListener listener;
    protected AdLoader norviviaManage;
    private ScheduledFuture scheduledTask;
    protected final Handler handler = new Handler();
    /**
     * Seconds between banner refreshes. It stays between 30 and 120 because setUpdateTime ignores
     * other values.
     */
    protected long updateTime = 30;
    protected String spaceId = null;
    protected boolean testMode = false;
    protected int serverId = 1;
    protected boolean useDefaultLoading = true;
    protected String appId = null;
    /**
     * downloadRequested, loading, windowVisible and downloadIdle together gate the refresh loop.
     * loading is true while a cycle is scheduled or running, so the loop is not started twice.
     */
    private boolean downloadRequested = false;
    boolean loading = false;
    boolean windowVisible = false;
    private boolean refreshEnabled = true;
    boolean downloadIdle = true;
    private long lastRefreshTime = 0;
    private boolean fullscreenOpened = false;
    protected NorviViaAdType adType;
    RelativeLayout adContainer;
    private int bannerHeight;
    AdWebView bannerLoader;

    public NorviViaAdView(Activity context, NorviViaAdType type, String adSpace) {
        super(context);
        spaceId = adSpace;
        adType = type;
        new AdCache().cleanExpired(getContext());
        final RelativeLayout adLayoutHor = new RelativeLayout(getContext());
        adContainer = new RelativeLayout(this.getContext());
        final RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        addView(adLayoutHor, params);
        final int screenWidth = DeviceUtils.getInstance().getScreenWidth(getContext());
        double ratio = 1;
        if (screenWidth >= 640) {
            ratio = 0.75;
        }
        // The height keeps a 320:50 shape at screen width and shrinks by 0.75 on wide screens. For
        // example, 320 px gives 50, and 720 px gives 720/320*50*0.75 = 84.375, which is cut to 84.
        double height = screenWidth / 320.0 * 50.0 * ratio;
        bannerHeight = (int) (height);
        adLayoutHor.addView(adContainer, screenWidth,
                (int) height);

        // The view stays hidden until the banner web view reports that its page has finished.
        setVisibility(View.GONE);
        if (adType == NorviViaAdType.BANNER) {

            bannerLoader = new AdWebView(getContext(), this,
                    (ConfigFile) NorviViaAdView.configMap.get(spaceId),
                    0);
            bannerLoader.webViewListener = new AdWebView.WebViewListener() {
                public final void onPageFinished() {
                    NorviViaAdView.this.setVisibility(VISIBLE);
                }

                public final boolean openWebViewActivity(final String link) {
                    return true;
                }

                public final void onProgressChanged(final int progress) {
                }

                public final void onReceivedTitle(final String title) {
                }

                public final void onStopLoading() {
                }

                public final void onPageStarted() {

                }
            };

        }
    }

    static protected void onEvent(AdView adView, NorviViaEventCode eventCode) {
        mHandler.post(new ListenerEventTask(adView, eventCode));
    }

    /**
     * Fires AdWillInteract, then pings each click URL on the shared pool with no delay. Before
     * each ping, the link's placeholder is replaced by a fresh random id, so no two pings share an
     * id. A null config sends nothing.
     */
    protected static void sendClickAdLog(AdView adView, ConfigFile config) {
        if (config == null) {
            return;
        }
        NorviViaAdView.onEvent(adView, NorviViaEventCode.AdWillInteract);
        for (String link : (ArrayList<String>) config.trackList.clickUrls) {
            link = DeviceUtils.replacePlaceholder(link,
                    DeviceUtils.randomId());
            scheduler.schedule(new PingUrlTask(link)
                    , 0, TimeUnit.SECONDS);
        }
    }

    protected static void sendImpressAdLog(AdView adView, ConfigFile config) {
        if (config == null) {
            return;
        }
        onEvent(adView, NorviViaEventCode.adWillDisplay);
        for (String link : (ArrayList<String>) config.trackList.impressionUrls) {
            link = DeviceUtils.replacePlaceholder(link,
                    DeviceUtils.randomId());
            scheduler.schedule(new PingUrlTask(link), 0, TimeUnit.SECONDS);
        }
    }

    /**
     * The flags are set even when spaceId is null, so a later visibility change can still start
     * the loop. Each call also clears fullscreenOpened, allowing another full-screen launch.
     */
    public void downloadAd() {
        downloadRequested = true;
        loading = true;
        if (spaceId == null) {
            return;
        }
        fullscreenOpened = false;
        if (adScheduler == null)
            adScheduler = Executors.newScheduledThreadPool(1);
        scheduledTask = adScheduler.schedule(new AdRefreshTask(this), 0, TimeUnit.SECONDS);
    }

    protected String getAdSpace(Context context) {
        String id = null;

        // The SPACE_ID is looked up in the meta-data of the context's own activity entry, so the
        // context must be an activity declared in the manifest.
        final String pNameString = context.getPackageName();
        final String clsNameString = context.getClass().getName();
        final PackageManager pcm = context.getPackageManager();

        try {
            final ComponentName component =
                    new ComponentName(pNameString, clsNameString);
            final ActivityInfo info =
                    pcm.getActivityInfo(component, PackageManager.GET_META_DATA);

            Bundle bundle = info.metaData;
            // When the activity has meta-data, it is the only source, read as a string, and a
            // missing key gives null. Only without activity meta-data does the code fall back to
            // the application, reading an int that it turns into text.
            if (bundle != null) {
                id = bundle.getString("SPACE_ID");
            } else {

                ApplicationInfo appinfo =
                        pcm.getApplicationInfo(pNameString, PackageManager.GET_META_DATA);
                bundle = appinfo.metaData;
                if (bundle != null) {
                    id = bundle.getInt("SPACE_ID") + "";
                }
            }
        } catch (final PackageManager.NameNotFoundException e) {


        }
        return id;
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        Log.d(TAG_STRING, "adView onWindowVisibilityChanged:" + visibility);
        windowVisible = (visibility == VISIBLE);
        // This restarts the loop only for a banner that was asked to download and has no cycle
        // pending, such as after refurbishAd cleared loading while the window was hidden.
        if (windowVisible && !loading && downloadRequested && adType == NorviViaAdType.BANNER) {
            loading = true;
            refurbishAd(new AdRefreshTask(NorviViaAdView.this), 0);
        }
    }


    public void playFullscreenAd() {
        ConfigFile config = (ConfigFile) configMap.get(spaceId);
        if (config == null) {
            NorviViaAdView.onEvent(this, NorviViaEventCode.downloadError2);
            return;
        }
        // Views created as banners, and configs whose type attribute is "banner", are refused. A
        // config without a type attribute fails here with an exception.
        if (adType == NorviViaAdType.BANNER || ((String) config.adAttributes.get("type")).equals("banner")) {
            NorviViaAdView.onEvent(this, NorviViaEventCode.adTypeError);
            return;
        }
        // This allows only one launch per download, and downloadAd resets the flag. The getContext
        // cast below relies on the Activity passed to the constructor.
        if (fullscreenOpened) {
            mHandler.post(new ListenerEventTask(this, NorviViaEventCode.downloadError2));
            return;
        }
        fullscreenOpened = true;
        final Intent intent = new Intent();
        intent.putExtra("SPACE_ID", spaceId);
        intent.setClass(getContext(), FullScreenAdActivity.class);
        ((Activity) getContext()).startActivityForResult(intent,
                REQUEST_CODE);

    }

    protected void refurbishAd(Runnable ref, long time) {
        // With refresh disabled, nothing is scheduled and loading stays true, so the loop stays
        // stopped even across visibility changes.
        if (refreshEnabled) {
            // A hidden window ends the loop by clearing loading instead of scheduling, and
            // onWindowVisibilityChanged restarts it later.
            if (!windowVisible) {
                loading = false;
            } else {
                if (adScheduler == null)
                    adScheduler = Executors.newScheduledThreadPool(1);
                scheduledTask = adScheduler.schedule(ref, time, TimeUnit.SECONDS);
            }
        }
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setCacheSize(int cacheSize) {
        AdCache.setSmallLimit(cacheSize);
    }

    public void setNorviViaAdListener(NorviViaAdListener listener) {
        if (adType == NorviViaAdType.BANNER) {
            this.listener = listener;
        } else if (adType == NorviViaAdType.FULLSCREEN) {
            // The full-screen listener is static, so the last full-screen view to set one receives
            // events for all of them.
            fullAdListener = listener;
        }

    }

    public void setRefresh(boolean refresh) {
        refreshEnabled = refresh;
    }

    public void setServiceId(int id) {
        serverId = id;
        // Any non-zero id turns test mode on, while zero leaves it unchanged.
        if (serverId != 0) {
            testMode = true;
        }
    }

    public void setTestMode(boolean testMode) {
        this.testMode = testMode;
    }


    public void setUpdateTime(long updateTime) {
        if (updateTime >= 30 && updateTime <= 120) {
            this.updateTime = updateTime;
        }
    }
}
