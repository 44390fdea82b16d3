package com.tencent.mobwin.banner;

import MobWin.ADInfo;
import MobWin.BannerInfo;
import MobWin.ResGetAD;
import MobWin.SettingVersions;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.ContentObserver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextSwitcher;
import android.widget.TextView;

import com.tencent.lbsapi.QLBSNotification;
import com.tencent.lbsapi.QLBSService;
import com.tencent.mobwin.MobinWINBrowserActivity;
import com.tencent.mobwin.AdListener;
import com.tencent.mobwin.banner.data.AdConfigManager;
import com.tencent.mobwin.banner.data.AdHolder;
import com.tencent.mobwin.banner.data.AdRecord;
import com.tencent.mobwin.banner.data.AdSettings;
import com.tencent.mobwin.banner.widget.CachedBitmap;
import com.tencent.mobwin.banner.widget.FrameAnimationView;
import com.tencent.mobwin.banner.widget.StateButton;
import com.tencent.mobwin.utils.AdUtils;
import com.tencent.mobwin.utils.ApkInstalReceiver;
import com.tencent.mobwin.utils.BackgroundUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Implements QLBSNotification so the location service can report its status through a(int).
 */
public final class BannerAdView extends RelativeLayout implements QLBSNotification {
	static AdConfigManager adManager;
	static SettingVersions settingVersions;
	private static QLBSService lbsService;
	/**
	 * Counts banners that have become visible at least once: each instance adds one the first time
	 * its window turns VISIBLE and removes one on detach, and reaching zero releases the resource
	 * loader and the location service.
	 */
	public static int activeInstances = 0;
	private static String appId = "-";
	private static String appChannel = "";
	private static String defaultAppId = "-";
	/**
	 * Report period in milliseconds; 0 turns the report timer off, because both scheduleReport and
	 * onWindowVisibilityChanged skip scheduling REPORT_MESSAGE when it is 0.
	 */
	private static int refreshInterval = 30000;
	private static boolean testMode = false;
	/**
	 * Shared by all instances: any failed manifest check sets it false, and nothing in this class
	 * sets it back, so later banners in the same process also skip setup, detach cleanup and
	 * visibility handling.
	 */
	private static boolean permissionsGranted = true;
	static boolean bannerError = false;
	private static byte[] lbsData = null;
	static boolean ready = false;
	/**
	 * Delay in milliseconds before REFRESH_MESSAGE fires after an ad is laid out or the banner
	 * becomes visible again.
	 */
	public static int refreshDelay = 5500;
	/**
	 * Source of child view ids; each instance takes three consecutive values above 0x1f000000, so
	 * two banners in one process never share an id.
	 */
	private static final AtomicInteger idCounter = new AtomicInteger(0x1f000000);
	private static final int BANNER_STATE_NORMAL = 0;
	private static final int REPORT_MESSAGE = 1;
	private static final int REFRESH_MESSAGE = 2;
	static final int LBS_STATUS_OK = 1;
	static final int LBS_STATUS_FAIL = 0;
	private final String URL = "http://adserver.example/";
	private final String mobwinLabel = "Ads by MobWIN";
	private final int ADINFO_VERSION = 0;
	private final String MAPS_PACKAGENAME = "com.google.android.apps.maps";
	private final String MAPS_ACTIVITYNAME = "com.google.android.maps.MapsActivity";
	private boolean initialized = false;
	TextSwitcher textSwitcher;
	StateButton closeButton;
	RelativeLayout buttonLayout;
	/**
	 * Request start time as milliseconds truncated to int; 0 means no request is being timed.
	 */
	private int adRequestTime = 0;
	ADInfo currentAd = null;
	Bitmap cachedBitmap = null;
	/**
	 * Takes the value of ActivityHolder.count when a banner is built in a context that has already
	 * been seen.
	 */
	private int loadState = BANNER_STATE_NORMAL;
	AdSettings styleConfig = AdSettings.create();
	int layoutType = 0;
	/**
	 * These ids are what the RelativeLayout rules LEFT_OF, RIGHT_OF and BELOW refer to when
	 * buildAdViews places the title, switcher, icon and badge.
	 */
	final int iconViewId = idCounter.incrementAndGet();
	final int titleViewId = idCounter.incrementAndGet();
	final int badgeViewId = idCounter.incrementAndGet();
	boolean detached = false;
	/**
	 * Frames of type CachedBitmap for image ads that have no single bitmap; they are recycled and
	 * the list is dropped on detach.
	 */
	ArrayList imageList = new ArrayList();
	ArrayList cardViews = null;
	AdHolder adHolder = null;
	AdListener adListener = null;
	boolean paused = false;
	boolean resumed = false;
	/**
	 * bannerHandler carries the REFRESH_MESSAGE and REPORT_MESSAGE timers, loadHandler is passed
	 * to every AdRequester call and also receives cached images as message 7, and installHandler
	 * is given to the install receiver.
	 */
	Handler bannerHandler = new BannerHandler(this);
	Handler installHandler = new InstallHandler(this);
	Handler loadHandler = new LayoutHandler(this);
	private Handler observerHandler = new Handler();
	ContentObserver settingObserver = new SettingObserver(this, observerHandler);
	ContentObserver reportObserver = new ReportObserver(this, observerHandler);
	View.OnClickListener clickListener = new ClickListener(this);
	View.OnTouchListener touchListener = new TouchListener(this);
	BannerInfo bannerInfo;
	AdRequester requester;
	AdRecord adRecord;

	/**
	 * 构造函数
	 * 
	 * @param context
	 *            上下文
	 * @param adListener
	 *            监听器
	 * @param background
	 *            背景颜色
	 * @param text
	 *            文字颜色
	 * @param frame
	 *            边框颜色
	 * @param alpha
	 *            透明度
	 */
	public BannerAdView(Context context, AdListener adListener, int background, int text,
			int frame, int alpha) {
		super(context);

		// Marks this instance as not yet counted in activeInstances; onWindowVisibilityChanged
		// counts it once, on its first VISIBLE.
		initialized = true;
		try {
			PackageManager packageManager = this.getContext().getPackageManager();
			String packageName = this.getContext().getPackageName();
			ApplicationInfo applicationInfo = packageManager.getApplicationInfo(packageName,
					PackageManager.GET_META_DATA);
			Bundle bundle = applicationInfo.metaData;
			// Without metadata nothing is read, and because the flag is now false the setup block
			// after the try is skipped entirely.
			if (null == bundle) {
				permissionsGranted = false;
				showError("无法获取应用程序META_DATA信息，请检查配置文件");
			} else {
				appId = bundle.getString("APP_ID");
				AdLog.debug("AdModel", "appidstr" + appId);
				// APP_ID must be stored as a string; a numeric value is read only for the log
				// line, and construction stops with an error.
				if (appId == null) {
					appId = String.valueOf(bundle.getInt("APP_ID"));
					permissionsGranted = false;
					showError("没有设置APP_ID");
					AdLog.debug("AdModel", "appidint" + appId);
					return;
				}
				// String.valueOf turns a missing key into the text "null", which the next check
				// maps back to an empty channel.
				appChannel = String.valueOf(bundle.get("APP_CHANNEL"));
				AdLog.debug("AdModel", "appchannelstr" + appChannel);
				if (appChannel == null || "null".equals(appChannel)) {
					appChannel = "";
				}
				// Permissions are checked in a fixed order and the first missing one shows its
				// message and ends construction, so only one missing permission is reported at a
				// time.
				if (packageManager.checkPermission("android.permission.INTERNET", packageName) == PackageManager.PERMISSION_DENIED) {
					permissionsGranted = false;
					showError("没有在manifest.xml中赋予权限android.permission.INTERNET");
					return;
				}
				if (packageManager.checkPermission("android.permission.ACCESS_NETWORK_STATE",
						packageName) == PackageManager.PERMISSION_DENIED) {
					permissionsGranted = false;
					showError("没有在manifest.xml中赋予权限android.permission.ACCESS_NETWORK_STATE");
					return;
				}
				if (packageManager.checkPermission("android.permission.ACCESS_WIFI_STATE",
						packageName) == PackageManager.PERMISSION_DENIED) {
					permissionsGranted = false;
					showError("没有在manifest.xml中赋予权限android.permission.ACCESS_WIFI_STATE");
					return;
				}
				if (packageManager.checkPermission("android.permission.READ_PHONE_STATE", packageName) == PackageManager.PERMISSION_DENIED) {
					permissionsGranted = false;
					showError("没有在manifest.xml中赋予权限android.permission.READ_PHONE_STATE");
					return;
				}
				if (packageManager.checkPermission("android.permission.WRITE_EXTERNAL_STORAGE",
						packageName) == PackageManager.PERMISSION_DENIED) {
					permissionsGranted = false;
					showError("没有在manifest.xml中赋予权限android.permission.WRITE_EXTERNAL_STORAGE");
					return;
				}
				if (packageManager.checkPermission("android.permission.ACCESS_COARSE_LOCATION",
						packageName) == PackageManager.PERMISSION_DENIED) {
					permissionsGranted = false;
					showError("没有在manifest.xml中赋予权限android.permission.ACCESS_COARSE_LOCATION");
					return;
				}
				if (packageManager.checkPermission("android.permission.ACCESS_FINE_LOCATION",
						packageName) == PackageManager.PERMISSION_DENIED) {
					permissionsGranted = false;
					showError("没有在manifest.xml中赋予权限android.permission.ACCESS_FINE_LOCATION");
					return;
				}
				if (packageManager.checkPermission("android.permission.CHANGE_WIFI_STATE",
						packageName) == PackageManager.PERMISSION_DENIED) {
					permissionsGranted = false;
					showError("没有在manifest.xml中赋予权限android.permission.CHANGE_WIFI_STATE");
					return;
				}
				// The in-app browser activity must be declared in the manifest; getActivityInfo
				// throws NameNotFoundException when it is not.
				try {
					packageManager.getActivityInfo(new ComponentName(this.getContext().getPackageName(),
							"com.tencent.mobwin.MobinWINBrowserActivity"), PackageManager.GET_ACTIVITIES);
				} catch (PackageManager.NameNotFoundException nexception) {
					permissionsGranted = false;
					showError("没有在manifest.xml中添加com.tencent.mobwin.MobinWINBrowserActivity");
					AdLog.debug("AdModel", "appidint" + appId);
					return;
				}
				// interval in seconds, kept between 20 and 180 unless it is 0
				refreshInterval = bundle.getInt("APP_INTERVAL", 30);
				// Example: APP_INTERVAL 10 becomes 20 and then 20000 ms, 300 becomes 180000 ms,
				// and 0 stays 0, which turns off the report timer.
				if (refreshInterval != 0 && refreshInterval < 20) {
					refreshInterval = 20;
				} else if (refreshInterval > 180) {
					refreshInterval = 180;
				}
				refreshInterval *= 1000;
				testMode = bundle.getBoolean("APP_TESTMODE", false);
				if (appId == null) {
					appId = defaultAppId;
				}
				AdLog.debug("AdModel", "appid" + appId);
				AdLog.debug("AdModel", "interval" + refreshInterval);
				AdLog.debug("AdModel", "testFlag" + testMode);
			}
		} catch (Exception exception) {
			// Any other failure while reading metadata is only printed; permissionsGranted keeps
			// its value, so setup may go on with whatever was read.
			exception.printStackTrace();
		}
		if (permissionsGranted) {
			this.adListener = adListener;
			// settingVersions, lbsService and adManager are static: they are created by the first
			// banner and reused by every later one.
			if (settingVersions == null) {
				settingVersions = new SettingVersions();
			}
			bannerInfo = new BannerInfo();
			// -1 marks the size as unknown until updateBannerSize copies the laid-out width and
			// height.
			bannerInfo.setWidth(-1);
			bannerInfo.setHeight(-1);
			if (lbsService == null) {
				// The location service is started once per process; lbsData is filled from the
				// saved location file at once, and the callback a(int) replaces it when new data
				// arrives.
				lbsService = new QLBSService(context, this, "LBS_APP_ID", "LBS_APP_KEY", "MobWIN_TEST");
				lbsData = null;
				lbsService.a();
				lbsData = FileUtils.readLocation(getContext());
				AdLog.debug("ADDEVLBS", "qLbsService create.");
			}
			requester = new AdRequester();
			adRecord = AdRecord.load(context);
			// Each colour goes both into this instance's styleConfig and into the static
			// AdSettings custom fields, which applyConfig uses when local style applies, so the
			// colours of the most recently built banner take effect for every banner.
			styleConfig.backgroundColor = background;
			AdSettings.customBackgroundColor = background;
			styleConfig.frameColor = frame;
			AdSettings.customFrameColor = frame;
			// Alpha is clamped to 153..255; for example 100 becomes 153 and 300 becomes 255.
			if (alpha < 153) {
				styleConfig.alpha = 153;
				AdSettings.customAlpha = 153;
			} else if (alpha > 255) {
				styleConfig.alpha = 255;
				AdSettings.customAlpha = 255;
			} else {
				styleConfig.alpha = alpha;
				AdSettings.customAlpha = alpha;
			}
			styleConfig.textColor = text;
			AdSettings.customTextColor = text;
			if (adManager == null) {
				adManager = new AdConfigManager();
			}
			adManager.load(context);

			// The stored settings versions are copied into settingVersions so the next ad request
			// carries them.
			if (settingVersions != null && adManager != null) {
				settingVersions.setAppSettingsVersion(adManager.getAppSettingsVersion());
				settingVersions.setSdkSettingsVersion(adManager.getSdkSettingsVersion());
			}

			long filesavetime = adManager.getFileSaveTime();
			Context cx = getContext();
			SharedPreferences pref = cx.getSharedPreferences("mobwin", Context.MODE_PRIVATE);
			long time = pref.getLong("MOBWIN_FILE_CREATE_TIME", 0);
			long currenttime = System.currentTimeMillis();
			// Cache expiry: with a stored creation time T and a save time of 86400000 ms, running
			// at T + 90000000 deletes the cache directory and resets the stored time to 0; a
			// stored time of 0 also deletes the directory.
			if (time != 0 && currenttime != 0 && filesavetime != 0 && currenttime - time > filesavetime) {
				FileUtils.deleteDirectory(FileUtils.getDirectory(cx, "/Tencent/MobWIN/"));
				SharedPreferences.Editor edit = pref.edit();
				edit.putLong("MOBWIN_FILE_CREATE_TIME", 0);
				edit.commit();
			} else if (time == 0) {
				FileUtils.deleteDirectory(FileUtils.getDirectory(cx, "/Tencent/MobWIN/"));
			}

			// applyConfig must run after adManager.load, because it reads the server overrides and
			// the request mode from it.
			applyConfig();
			AdLog.debug("AdModel", "color " + text + " " + alpha);
			// The first banner in a new context resets the per-context count, sends a one-time
			// activation while the preference flag is unset, and asks for settings; later banners
			// in the same context request an ad directly, but only while the count stays within
			// getMaxAdCount.
			if (ActivityHolder.context != context) {
				ActivityHolder.context = context;
				ActivityHolder.count = 1;
				if (getContext().getSharedPreferences("tencent.ad.activation", Context.MODE_PRIVATE).getBoolean(
						"activation", false) == false) {
					requester.activate(getContext(), "http://adserver.example/", loadHandler);
				}
				requester
						.requestSettings(getContext(), "http://adserver.example/", adManager.getAppSettingsVersion(),
								adManager.getSdkSettingsVersion(), loadHandler);
			} else {
				ActivityHolder.count = 1 + ActivityHolder.count;
				if (ActivityHolder.count <= adManager.getMaxAdCount()) {
					requestAd();
				} else if (++ActivityHolder.count < adManager.getMaxAdCount()) {
					requestAd();
				}
				loadState = ActivityHolder.count;
			}
		}
	}
	/**
	 * 下载apk
	 * @param context 上下文
	 * @param urlString 下载的url
	 * @param notifyID 通知id
	 * @return File 下载
	 * @throws IOException
	 */
	public static File downloadApk(Context context, String urlString, int notifyID) throws IOException {
		File file = null;
		int downloadCount = 0;
		int currentSize = 0;
		InputStream is = null;
		int updateSize = 0;
		// The notification is built before the storage check; when external storage is not mounted
		// nothing is downloaded and null is returned.
		Notification notification = new Notification(android.R.drawable.stat_sys_download, "正在下载", System.currentTimeMillis());
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			URL url = new URL(urlString);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			conn.setConnectTimeout(5000); 
			// The file name runs from after the last slash to the end of the last "apk": for
			// ".../dl/game.apk?v=2" it is "game.apk". An empty slice falls back to a random UUID
			// name ending in .apk.
			int nameStart = urlString.lastIndexOf('/') + 1, nameEnd = urlString.lastIndexOf("apk") + 3;
			String fileName = nameEnd > nameStart ? urlString.substring(nameStart, nameEnd) : "";
			if (fileName == null || "".equals(fileName.trim())) {	
				fileName = UUID.randomUUID() + ".apk";
			}
			
			String saveFileDir = FileUtils.getDirectory(context, "/Tencent/MobWIN/");
			// The server-reported length is the denominator for every percentage shown below.
			long totalSize = conn.getContentLength();  
			is = conn.getInputStream();  
			file = new File(saveFileDir,fileName);
			OutputStream outStream = new FileOutputStream(file);
			BufferedInputStream bis=new BufferedInputStream(is);
			byte[] buffer = new byte[1024];
			updateSize=0;
			currentSize = 0;
			NotificationManager noticeManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
			Intent intent = new Intent(context,MobinWINBrowserActivity.class);
			PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent,PendingIntent.FLAG_UPDATE_CURRENT);
			
			try {
				while((currentSize=bis.read(buffer))!=-1){
					outStream.write(buffer, 0, currentSize);
					downloadCount += currentSize;
					// The first chunk always posts; after that a post happens once the percentage
					// reaches updateSize + 10. With totalSize 10000 and 1024-byte reads, the first
					// read shows 10% and sets updateSize to 10, and the next post comes at 2048
					// bytes (20%).
					if(updateSize == 0 || (int)(downloadCount*100/totalSize)-10 >= updateSize){
						updateSize += 10;
						notification.setLatestEventInfo(context,fileName,"正在下载    "+downloadCount*100/totalSize+"%",pendingIntent);
						noticeManager.notify(notifyID, notification);
					}
					// The completion notice is posted only when the bytes read equal the reported
					// length exactly.
					if(downloadCount == totalSize){
						notification.setLatestEventInfo(context,fileName,"下载完成",pendingIntent);
						noticeManager.notify(notifyID, notification);
					}
				}
			} finally {
				// The streams are closed even when a read or write throws, and the IOException
				// still propagates to the caller.
				outStream.close();
				bis.close();
				is.close();
			}
		}
		return file;
	}

	/**
	 * Applies a server reply: rotates the session id, saves any new settings, reapplies config,
	 * then prepares only the first ad, either showing it at once (text) or getting its image from
	 * the cache or the network.
	 */
	static void handleAdResponse(BannerAdView adView, ResGetAD response) {
		adView.currentAd = null;
		if (adView.adHolder == null) {
			adView.adHolder = new AdHolder();
		}
		if (!"".equals(response.sessionId)) {
			// The previous session id is kept as lastSessionId before the new one replaces it.
			adView.adRecord.lastSessionId = adView.adRecord.sessionId;
			adView.adRecord.sessionId = response.sessionId;
		}
		// SDK and app settings are saved separately, and after each save the matching version in
		// settingVersions is updated so the next requestAd sends what is now stored.
		if (response.getSdkSettings() != null) {
			adManager.saveSettings(adView.getContext(), null, response.getSdkSettings());
			if (settingVersions != null) {
				settingVersions.setSdkSettingsVersion(adManager.getSdkSettingsVersion());
			}
		}
		if (response.getAppSettings() != null) {
			adManager.saveSettings(adView.getContext(), response.getAppSettings(), null);
			if (settingVersions != null) {
				settingVersions.setAppSettingsVersion(adManager.getAppSettingsVersion());
			}
		}
		// Runs after the saves so a new interval, test mode, request mode and style take effect
		// before the ad is shown.
		adView.applyConfig();
		ArrayList ads = response.getAds();
		if (ads.size() > 0) {
			adView.currentAd = (ADInfo) ads.get(0);
			if (adView.currentAd != null) {
				adView.adHolder.ad = adView.currentAd;
				int badgeType = adView.currentAd.badgeType;
				String badgeUrl = adManager.getBadgeUrl(badgeType);
				AdHolder holder = adView.adHolder;
				Bitmap badge;
				// The badge is decoded from cached bytes; on a cache miss or undecodable data it
				// is downloaded with kind 1 and stays null for now.
				if (badgeUrl != null && !badgeUrl.equals("")) {
					AdLog.debug("AdModel", "ImageUrl : " + badgeUrl);
					byte[] data = FileUtils.readCache(AdUtils.getCacheKey(badgeUrl), adView.getContext());
					if (data == null) {
						adView.requester.downloadImage(adView.getContext(), badgeUrl, adView.loadHandler, 1);
						badge = null;
					} else {
						badge = BitmapFactory.decodeByteArray(data, 0, data.length);
						if (badge == null) {
							adView.requester.downloadImage(adView.getContext(), badgeUrl, adView.loadHandler, 1);
							badge = null;
						}
					}
				} else {
					AdLog.debug("AdModel", "url is empty or null");
					badge = null;
				}
				holder.badge = badge;
				// Type 0 is a text ad and needs no main image: the previous image is moved to
				// cachedBitmap before the holder's image is cleared, and the ad is shown at once.
				if (adView.currentAd.adType == 0) {
					if (adView.adHolder.image != null) {
						adView.cachedBitmap = adView.adHolder.image;
					}
					adView.adHolder.image = null;
					adView.showAd();
				} else {
					String imageUrl = adView.currentAd.imageUrl;
					if (imageUrl != null) {
						byte[] data = FileUtils.readCache(AdUtils.getCacheKey(imageUrl), adView.getContext());
						if (data == null) {
							// On a cache miss the image is downloaded with kind 0 and the result
							// arrives later on loadHandler.
							adView.requester.downloadImage(adView.getContext(), imageUrl, adView.loadHandler, 0);
						} else {
							// cached image: gif data is passed raw, other images decoded
							Message message = Message.obtain();
							message.what = 7;
							// GIF is detected by the file name extension, ignoring case, so
							// "AD.GIF" is sent as raw bytes with arg1 1; other formats are decoded
							// first and sent with arg1 0.
							if (AdUtils.getFileName(imageUrl).toLowerCase().endsWith(".gif")) {
								message.arg1 = 1;
								message.obj = data;
							} else {
								Bitmap image = BitmapFactory.decodeByteArray(data, 0, data.length);
								// Cached bytes that do not decode trigger a fresh download, and no
								// message is sent.
								if (image == null) {
									adView.requester.downloadImage(adView.getContext(), imageUrl, adView.loadHandler, 0);
									return;
								}
								message.arg1 = 0;
								message.obj = image;
							}
							Bundle bundle = new Bundle();
							bundle.putString("url", imageUrl);
							message.setData(bundle);
							adView.loadHandler.sendMessage(message);
						}
					} else {
						// Result code 10 is reported whenever there is no usable ad: an empty
						// list, a null first entry, or an image ad without a URL.
						adView.reportLoad(10);
						adView.currentAd = null;
					}
				}
			} else {
				adView.reportLoad(10);
				adView.currentAd = null;
			}
		} else {
			adView.reportLoad(10);
		}
	}

	/**
	 * Covers the view with a full-size overlay whose background is a bitmap filled with black at
	 * alpha 128 of 255, then adds a close button centred vertically on the right; the overlay is
	 * added first so the button draws above it. A view not yet laid out (zero width or height)
	 * makes createBitmap throw before anything is added, and the catch only prints.
	 */
	static void showCloseButton(BannerAdView adView, View view) {
		try {
			adView.buttonLayout = new RelativeLayout(view.getContext());
			LayoutParams params = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
			int width = view.getWidth();
			int height = view.getHeight();
			Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas();
			canvas.setBitmap(bitmap);
			Paint paint = new Paint();
			paint.setColor(Color.BLACK);
			paint.setAlpha(128);
			canvas.drawRect(new Rect(0, 0, width, height), paint);
			adView.buttonLayout.setBackgroundDrawable(new BitmapDrawable(bitmap));
			adView.addView(adView.buttonLayout, params);
			LayoutParams buttonParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT);
			buttonParams.addRule(CENTER_VERTICAL);
			buttonParams.addRule(ALIGN_PARENT_RIGHT);
			adView.closeButton = new StateButton(view.getContext());
			adView.closeButton.setImages(ResourceLoader.getInstance().getBitmap("button.png", 1),
					ResourceLoader.getInstance().getBitmap("button_pressed.png", 1));
			adView.closeButton.setOnClickListener(new CloseClickListener(adView));
			adView.addView(adView.closeButton, buttonParams);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 广告错误信息显示
	 * @param text 文字说明
	 */
	private void showError(String text) {
		// The error state uses the same generated background as the text layouts, sized to the
		// standard banner.
		setBackgroundDrawable(new BitmapDrawable(BackgroundUtils.createBackground(
				AdUtils.getBannerWidth(getContext()),
				AdUtils.getBannerHeight(getContext()), styleConfig.backgroundColor, styleConfig.alpha)));

		LayoutParams params = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		params.addRule(CENTER_IN_PARENT);
		params.topMargin = AdUtils.scale(4, getContext());
		params.leftMargin = AdUtils.scale(24, getContext());
		TextView errorTextView = new TextView(getContext());
		errorTextView.setText(text);
		errorTextView.setTextColor(Color.WHITE);
		errorTextView.setSelected(true);
		errorTextView.setId(titleViewId);

		addView(errorTextView, params);
	}

	public static byte[] getLbsData() {
		return lbsData;
	}

	public static String getAppId() {
		return appId;
	}

	/**
	 * Reports a failed or empty load with the given result code, restarts the report timer, and
	 * then starts a new play record; the listener's onReceiveFailed is called every time.
	 */
	final void reportLoad(int result) {
		adRecord.resultCode = result;
		// The next report timer is queued before sending, and the load time is finished so the
		// report includes it.
		scheduleReport();
		recordLoadTime();
		adRecord.reportTime = currentTimeText();
		if (adHolder != null && adHolder.ad != null) {
			// The report carries the current ad's id, or 0 when there is no ad yet.
			requester.sendReport(getContext(),URL, adRecord, adHolder.ad.adId, bannerInfo,loadHandler);
		} else {
			requester.sendReport(getContext(),URL, adRecord, 0, bannerInfo,loadHandler);
		}
		// After the send call is issued, the record is reset: startTime and endTime are both set
		// to now, so a fresh play period begins with zero duration, zero load time and result code
		// 0.
		if (adHolder != null && adHolder.ad != null){
			adRecord.adId = adHolder.ad.adId;
		}else{
			adRecord.adId = 0;
		}
		adRecord.startTime = System.currentTimeMillis();
		adRecord.endTime = System.currentTimeMillis();
		adRecord.playDuration = 0;
		adRecord.loadTime = 0;
		adRecord.resultCode = 0;
		adRecord.reportTime = "";
		if (adListener != null && adListener.getListener() != null) {
			adListener.getListener().onReceiveFailed();
		}
	}

	/**
	 * As written, the condition is true for every code except 520240, so only 520240 reports
	 * result 13 and every other code reports result 1.
	 */
	static void handleError(BannerAdView adView, int code) {
		if (code >= 520193 && code <= 520224 || code != 520240) {
			adView.reportLoad(1);
		} else {
			adView.reportLoad(13);
		}
	}

	public static String getAppChannel() {
		return appChannel;
	}

	public static boolean isTestMode() {
		return testMode;
	}

	public static String getSdkVersion() {
		return "1.2.5";
	}

	static void setReady() {
		ready = true;
	}

	/**
	 * Copies the laid-out size into bannerInfo, then walks the ancestors from the parent up to
	 * (but not including) the root view; the first INVISIBLE or GONE ancestor marks the banner
	 * hidden and stops the walk. The view's own visibility is not checked.
	 */
	final void updateBannerSize() {
		bannerInfo.setHeight(this.getHeight());
		bannerInfo.setWidth(this.getWidth());
		AdLog.debug("BANNER_WIDTH", String.valueOf(bannerInfo.getWidth()));
		AdLog.debug("BANNER_HEIGHT", String.valueOf(bannerInfo.getHeight()));
		if (buttonLayout != null) {
			AdLog.debug("BUTTON_WIDTH", String.valueOf(buttonLayout.getWidth()));
			AdLog.debug("BUTTON_HEIGHT", String.valueOf(buttonLayout.getHeight()));
		}
		ViewGroup parent = (ViewGroup) this.getParent();
		View root = this.getRootView();
		for (; parent != null && parent != root; parent = (ViewGroup) parent.getParent()) {
			if (parent.getVisibility() == INVISIBLE || parent.getVisibility() == GONE) {
				bannerInfo.setHidden();
				AdLog.debug("parent_visible", parent + " parent is no visible view");
				return;
			}

			AdLog.debug("parent_visible", parent + " parent is visible view");
		}
	}

	final void requestAd() {
		AdLog.debug("AdModel", "" + requester);
		SharedPreferences prefs = this.getContext().getSharedPreferences("mobwin", Context.MODE_PRIVATE);
		// A report that failed earlier is retried first: the flag is cleared before resending, and
		// the in-memory record is replaced by the stored one.
		boolean reportadplaydatafailed = prefs.getBoolean("REPORTADPLAYDATAFAILED", false);
		if (reportadplaydatafailed == true) {
			SharedPreferences.Editor edtor = prefs.edit();
			edtor.putBoolean("REPORTADPLAYDATAFAILED", false);
			edtor.commit();
			adRecord = AdRecord.load(getContext());
			requester.sendReport(getContext(), URL, adRecord, 0, bannerInfo, loadHandler);
		}
		// The int truncation still gives correct differences in recordLoadTime because subtraction
		// wraps the same way, as long as the gap stays under about 24 days (2^31 ms).
		adRequestTime = (int) System.currentTimeMillis();
		AdLog.debug("ADDEV", "当前beginGetAdTime" + adRequestTime);
		// Only request mode 2 issues ad requests; in other modes nothing is requested, and
		// applyConfig also stops the report timers.
		if (adManager.getRequestMode() == 2) {
			requester.requestAd(getContext(), URL, bannerInfo, settingVersions, loadHandler);
		} else {
			return;
		}
	}

	/**
	 * Places the logo in the bottom-right corner; buildAdViews adds it last in the text layouts so
	 * it draws above the other children.
	 */
	final void addLogo() {
		LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		params.addRule(ALIGN_PARENT_BOTTOM);
		params.addRule(ALIGN_PARENT_RIGHT);
		ImageView logoImageView = new ImageView(getContext());
		logoImageView.setImageBitmap(ResourceLoader.getInstance().getBitmap("mobwinLogo.png",
				1));
		addView(logoImageView, params);
	}

	static void loadResources(BannerAdView adView) {
		// The context must be an Activity; otherwise the cast throws ClassCastException.
		ResourceLoader.load((Activity) adView.getContext(), adView.loadHandler);
	}

	final synchronized void showAd() {
		// The listeners are cleared so taps during the switch do nothing; buildAdViews sets them
		// again.
		this.setOnClickListener(null);
		this.setOnTouchListener(null);
		ViewGroup.LayoutParams params;
		params = getLayoutParams();
		params.width = AdUtils.getBannerWidth(getContext());
		params.height = AdUtils.getBannerHeight(getContext());

		setLayoutParams(params);
		// animation[0] plays on the current content, and when it ends the listener runs
		// RefreshRunnable carrying animation[1]. An empty banner has nothing to animate out, so
		// the runnable is posted directly.
		AnimationListener listener = new AnimationListener(this, (byte) 0);
		Animation[] animation = AnimationHelper.create(
				this, listener, AnimationType.SwitchAd);
		RefreshRunnable refresh = new RefreshRunnable(this, animation[1]);
		listener.endAction = refresh;
		if (getChildCount() == 0) {
			post(refresh);
		} else {
			startAnimation(animation[0]);
		}
		// onReceiveAd fires right away, before the transition finishes.
		if (adListener != null && adListener.getListener() != null) {
			adListener.getListener().onReceiveAd();
		}
	}

	/**
	 * Recycles every card bitmap and drops the list; an exception on one entry stops the loop and
	 * leaves the list in place.
	 */
	final void recycleCards() {
		try {
			if (cardViews != null) {
				for (int i = 0; i < cardViews.size(); i++) {
					CachedBitmap bitmap = (CachedBitmap) cardViews.get(i);
					bitmap.bitmap.recycle();
					bitmap.bitmap = null;
				}
				cardViews.clear();
				cardViews = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Example: a request started at 5000 and this call at 5800 gives loadTime 800. adRequestTime
	 * then becomes 0, so later calls keep 800 until reportLoad or reportCurrentAd resets loadTime.
	 */
	private void recordLoadTime() {
		if (adRecord.loadTime == 0 && adRequestTime != 0) {
			adRecord.loadTime = (int) System.currentTimeMillis() - adRequestTime;
			AdLog.debug("ADDEV", "拉取广告时间" + adRecord.loadTime);
			adRequestTime = 0;
		}
	}

	/**
	 * Rebuilds all children from adHolder.ad.adType: 0 is text, 1 is image or frame animation, 2
	 * is icon with text. A null holder or ad throws inside the try and is only printed.
	 */
	static void buildAdViews(BannerAdView adView) {
		try {
			ViewGroup.LayoutParams layoutParams = adView.getLayoutParams();
			layoutParams.width = AdUtils.getBannerWidth(adView.getContext());
			layoutParams.height = AdUtils.getBannerHeight(adView.getContext());
			adView.setLayoutParams(layoutParams);
			adView.removeAllViews();
			// layoutType is 1 only for the text layout; the icon layout and image ads leave it 0.
			adView.layoutType = 0;
			switch (adView.adHolder.ad.adType) {
			case 0: {
				// text ad
				adView.layoutType = 1;
				adView.setBackgroundDrawable(new BitmapDrawable(BackgroundUtils.createBackground(
						AdUtils.getBannerWidth(adView.getContext()),
						AdUtils.getBannerHeight(adView.getContext()), adView.styleConfig.backgroundColor,
						adView.styleConfig.alpha)));
				adView.setOnTouchListener(adView.touchListener);
				adView.setOnClickListener(adView.clickListener);
				LayoutParams frameParams = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
				ImageView frameView = new ImageView(adView.getContext());
				frameView.setImageBitmap(ResourceLoader.getInstance().getBitmap("banner_frame.png", 1));
				frameView.setScaleType(ImageView.ScaleType.FIT_XY);
				adView.addView(frameView, frameParams);
				LayoutParams badgeParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
						LayoutParams.WRAP_CONTENT);
				badgeParams.addRule(ALIGN_PARENT_RIGHT);
				badgeParams.addRule(ALIGN_PARENT_TOP);
				ImageView badgeView = new ImageView(adView.getContext());
				if (adView.adHolder != null) {
					badgeView.setImageBitmap(adView.adHolder.badge);
				}
				badgeView.setId(adView.badgeViewId);
				adView.addView(badgeView, badgeParams);
				LayoutParams titleParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
						LayoutParams.WRAP_CONTENT);
				titleParams.addRule(ALIGN_PARENT_TOP);
				titleParams.addRule(ALIGN_PARENT_LEFT);
				// The title spans from the left edge to the badge; the switcher sits below the
				// title over the same span.
				titleParams.addRule(LEFT_OF, adView.badgeViewId);
				titleParams.topMargin = AdUtils.scale(4, adView.getContext());
				titleParams.leftMargin = AdUtils.scale(24, adView.getContext());
				TextView titleView = new TextView(adView.getContext());
				if (adView.adHolder.ad.texts != null && adView.adHolder.ad.texts.size() > 0) {
					titleView.setText((CharSequence) adView.adHolder.ad.texts.get(0));
				}
				// Text size is given in pixels, scaled from 36 by AdUtils.scale for the device.
				titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, AdUtils.scale(36, adView.getContext()));
				titleView.setTextColor(adView.styleConfig.textColor);
				titleView.setSingleLine();
				titleView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
				titleView.setSelected(true);
				titleView.setId(adView.titleViewId);
				adView.addView(titleView, titleParams);
				LayoutParams switcherParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
						LayoutParams.WRAP_CONTENT);
				switcherParams.addRule(BELOW, adView.titleViewId);
				switcherParams.addRule(ALIGN_PARENT_LEFT);
				switcherParams.addRule(LEFT_OF, adView.badgeViewId);
				switcherParams.leftMargin = AdUtils.scale(24, adView.getContext());
				adView.textSwitcher = new TextSwitcher(adView.getContext());
				// The factory creates the switcher's TextViews; animations[1] slides new text in
				// and animations[0] slides old text out.
				adView.textSwitcher.setFactory(new TextViewFactory(adView));
				Animation[] animations = AnimationHelper.create(adView.textSwitcher, null, AnimationType.SwitchText);
				adView.textSwitcher.setInAnimation(animations[1]);
				adView.textSwitcher.setOutAnimation(animations[0]);
				adView.addView(adView.textSwitcher, switcherParams);
				adView.addLogo();
				// Only the text and icon layouts schedule a refresh; image ads do not.
				adView.scheduleRefresh();
				break;
			}
			case 1:
				// image ad, a single bitmap or animation frames
				if (adView.adHolder.image != null) {
					adView.setOnTouchListener(adView.touchListener);
					adView.setOnClickListener(adView.clickListener);
					ImageView imageView = new ImageView(adView.getContext());
					imageView.setImageBitmap(adView.adHolder.image);
					imageView.setScaleType(ImageView.ScaleType.FIT_XY);
					adView.addView(imageView, new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
					break;
				}
				if (adView.imageList != null) {
					adView.setOnTouchListener(adView.touchListener);
					adView.setOnClickListener(adView.clickListener);
					FrameAnimationView animationView = new FrameAnimationView(adView.getContext());
					animationView.setFrames(adView.imageList);
					animationView.prepare();
					animationView.setScaleType(ImageView.ScaleType.FIT_XY);
					animationView.start();
					adView.addView(animationView, new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
				}
				break;
			case 2: {
				// icon and text ad
				adView.layoutType = 0;
				adView.setBackgroundDrawable(new BitmapDrawable(BackgroundUtils.createBackground(
						AdUtils.getBannerWidth(adView.getContext()),
						AdUtils.getBannerHeight(adView.getContext()), adView.styleConfig.backgroundColor,
						adView.styleConfig.alpha)));
				adView.setOnTouchListener(adView.touchListener);
				adView.setOnClickListener(adView.clickListener);
				LayoutParams frameParams = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
				ImageView frameView = new ImageView(adView.getContext());
				frameView.setImageBitmap(ResourceLoader.getInstance().getBitmap("banner_frame.png", 1));
				frameView.setScaleType(ImageView.ScaleType.FIT_XY);
				adView.addView(frameView, frameParams);
				// The icon bitmap is iconSize+2 by iconSize+3 and is shown in a layout box of
				// scale(82) by scale(83); the image itself is drawn into the rectangle
				// (1,1)-(iconSize,iconSize).
				int iconSize = AdUtils.scale(80, adView.getContext());
				int iconWidth = AdUtils.scale(82, adView.getContext());
				int iconHeight = AdUtils.scale(83, adView.getContext());
				LayoutParams iconParams = new LayoutParams(iconWidth, iconHeight);
				iconParams.addRule(CENTER_VERTICAL);
				iconParams.addRule(ALIGN_PARENT_LEFT);
				iconParams.leftMargin = AdUtils.scale(12, adView.getContext());
				iconParams.rightMargin = AdUtils.scale(12, adView.getContext());
				ImageView iconView = new ImageView(adView.getContext());
				Bitmap source = adView.adHolder.image;
				Bitmap icon = Bitmap.createBitmap(iconSize + 2, iconSize + 3, Bitmap.Config.ARGB_8888);
				Canvas canvas = new Canvas();
				canvas.setBitmap(icon);
				// Rounding: an opaque rounded rectangle of radius 9 is drawn first, then the
				// scaled image is drawn with SRC_IN, so image pixels are kept only inside the
				// rectangle and the corners stay transparent. Without a source image the icon
				// stays fully transparent.
				if (source != null) {
					// scale the image and clip it to rounded corners
					Canvas scaledCanvas = new Canvas();
					Bitmap scaled = Bitmap.createBitmap(iconSize, iconSize, Bitmap.Config.ARGB_8888);
					scaledCanvas.setBitmap(scaled);
					scaledCanvas.drawBitmap(source, new Rect(0, 0, source.getWidth(), source.getHeight()),
							new Rect(0, 0, iconSize, iconSize), null);
					Bitmap rounded = Bitmap.createBitmap(scaled.getWidth(), scaled.getHeight(),
							Bitmap.Config.ARGB_8888);
					Canvas roundedCanvas = new Canvas(rounded);
					Paint paint = new Paint();
					Rect rect = new Rect(0, 0, scaled.getWidth(), scaled.getHeight());
					RectF rectF = new RectF(rect);
					paint.setAntiAlias(true);
					roundedCanvas.drawARGB(0, 0, 0, 0);
					paint.setColor(0xff424242);
					roundedCanvas.drawRoundRect(rectF, 9.0F, 9.0F, paint);
					paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
					roundedCanvas.drawBitmap(scaled, rect, rect, paint);
					canvas.drawBitmap(rounded, new Rect(0, 0, rounded.getWidth(), rounded.getHeight()),
							new Rect(1, 1, iconSize, iconSize), null);
					// The intermediate bitmaps are recycled once drawn into icon; icon itself
					// stays in use by the drawable.
					rounded.recycle();
					scaled.recycle();
				}
				iconView.setImageDrawable(new BitmapDrawable(icon));
				iconView.setScaleType(ImageView.ScaleType.FIT_XY);
				iconView.setId(adView.iconViewId);
				adView.addView(iconView, iconParams);
				LayoutParams badgeParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
						LayoutParams.WRAP_CONTENT);
				badgeParams.addRule(ALIGN_PARENT_RIGHT);
				badgeParams.addRule(ALIGN_PARENT_TOP);
				ImageView badgeView = new ImageView(adView.getContext());
				if (adView.adHolder != null) {
					badgeView.setImageBitmap(adView.adHolder.badge);
				}
				badgeView.setId(adView.badgeViewId);
				adView.addView(badgeView, badgeParams);
				LayoutParams switcherParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
						LayoutParams.WRAP_CONTENT);
				switcherParams.addRule(RIGHT_OF, adView.iconViewId);
				switcherParams.addRule(LEFT_OF, adView.badgeViewId);
				switcherParams.topMargin = AdUtils.scale(18, adView.getContext());
				adView.textSwitcher = new TextSwitcher(adView.getContext());
				adView.textSwitcher.setFactory(new IconTextViewFactory(adView));
				Animation[] animations = AnimationHelper.create(adView.textSwitcher, null, AnimationType.SwitchText);
				adView.textSwitcher.setInAnimation(animations[1]);
				adView.textSwitcher.setOutAnimation(animations[0]);
				adView.addView(adView.textSwitcher, switcherParams);
				adView.addLogo();
				adView.scheduleRefresh();
				break;
			}
			default:
				break;
			}
			// Listeners are set for every type here, including the default case and image ads that
			// have neither a bitmap nor frames.
			adView.setOnTouchListener(adView.touchListener);
			adView.setOnClickListener(adView.clickListener);
			adView.updateBannerSize();
			// Size check: with a banner width of 480 and a ratio of 0.8, the minimum is 384, so a
			// laid-out width of 360 clears the banner and shows an error. A width or height of 0
			// (not yet laid out) skips the check, and bannerError is static, so it applies to
			// every banner.
			if (adView.bannerInfo.getWidth() > 0
					&& adView.bannerInfo.getWidth() < AdUtils.getBannerWidth(adView.getContext()) * adManager.getMinSizeRatio()) {
				bannerError = true;
				adView.cancelRefresh();
				adView.removeAllViews();
				adView.setOnClickListener(null);
				adView.setOnTouchListener(null);
				adView.showError("AdWidth不能小于规定尺寸的80%，请重新设置");
			} else if (adView.bannerInfo.getHeight() > 0
					&& adView.bannerInfo.getHeight() < AdUtils.getBannerHeight(adView.getContext()) * adManager.getMinSizeRatio()) {
				bannerError = true;
				adView.cancelRefresh();
				adView.removeAllViews();
				adView.setOnClickListener(null);
				adView.setOnTouchListener(null);
				adView.showError("AdHeight不能小于规定尺寸的80%，请重新设置");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	static String currentTimeText() {
		// A new formatter is built on each call, using the Chinese date pattern shown.
		SimpleDateFormat format = new SimpleDateFormat("yyyy年MM月dd日   HH:mm:ss");
		return format.format(new Date(System.currentTimeMillis()));
	}

	final void scheduleRefresh() {
		// One-shot: the message is sent once per call, so each rebuild or resume schedules its own
		// refresh.
		bannerHandler.sendEmptyMessageDelayed(REFRESH_MESSAGE, refreshDelay);
	}

	static void notifyAdClick(BannerAdView adView) {
		if (adView.adListener != null && adView.adListener.getListener() != null) {
			adView.adListener.getListener().onAdClick();
		}
	}

	final void cancelRefresh() {
		// Both timers are removed, so nothing is refreshed or reported until something schedules
		// them again.
		bannerHandler.removeMessages(REFRESH_MESSAGE);
		bannerHandler.removeMessages(REPORT_MESSAGE);
	}

	final void scheduleReport() {
		// With an interval of 0 no report timer is queued.
		if (refreshInterval != 0) {
			bannerHandler.sendEmptyMessageDelayed(REPORT_MESSAGE, refreshInterval);
		}
	}

	/**
	 * Removes the overlay and close button if they exist; the fields keep their references, so a
	 * second call removes nothing new.
	 */
	static void removeCloseButton(BannerAdView adView) {
		if (adView.closeButton != null) {
			adView.removeView(adView.closeButton);
		}
		if (adView.buttonLayout != null) {
			adView.removeView(adView.buttonLayout);
		}
	}

	/**
	 * Does nothing before any ad has been handled; otherwise it adds the current play time, saves
	 * the record and cancels both timers.
	 */
	private void stopReport() {
		if (adHolder == null) {
			return;
		}
		recordDuration();
		AdRecord.save(getContext(), adRecord);
		cancelRefresh();
	}

	final void applyConfig() {
		if (!adManager.getTestModeSetting().useDefault) {
			// Unless the server marks a setting as default, it overrides the local one; test mode
			// is on when the server value is 0.
			testMode = adManager.getTestModeSetting().value == 0;
		}

		if (!adManager.getIntervalSetting().useDefault) {
			// The server interval in seconds is used as sent (60 becomes 60000 ms); the 20..180
			// clamp in the constructor applies only to the manifest value.
			refreshInterval = adManager.getIntervalSetting().value * 1000;
		}

		// Server style is used unless local style applies, in which case the static custom values
		// from the most recent constructor are used.
		if (!adManager.useLocalStyle()) {
			styleConfig.alpha = adManager.getAlpha();
			styleConfig.backgroundColor = adManager.getBackgroundColor();
			styleConfig.frameColor = adManager.getFrameColor();
			styleConfig.textColor = adManager.getTextColor();
		} else {
			styleConfig.alpha = AdSettings.customAlpha;
			styleConfig.backgroundColor = AdSettings.customBackgroundColor;
			styleConfig.frameColor = AdSettings.customFrameColor;
			styleConfig.textColor = AdSettings.customTextColor;
		}
		
		// Any request mode other than 2 stops reporting and cancels the timers.
		if (adManager.getRequestMode() != 2) {
			stopReport();
		}
	}

	/**
	 * Closes the current play period and sends a report only when an ad is present, then starts a
	 * new period. Unlike reportLoad, it leaves resultCode unchanged and does not reschedule a
	 * timer.
	 */
	static void reportCurrentAd(BannerAdView adView) {
		adView.recordDuration();
		adView.adRecord.reportTime = currentTimeText();
		if (adView.adHolder != null && adView.adHolder.ad != null) {
			adView.requester.sendReport(adView.getContext(), "http://adserver.example/", adView.adRecord,
					adView.adHolder.ad.adId, adView.bannerInfo, adView.loadHandler);
			adView.adRecord.adId = adView.adHolder.ad.adId;
		}
		adView.adRecord.startTime = System.currentTimeMillis();
		adView.adRecord.endTime = System.currentTimeMillis();
		adView.adRecord.playDuration = 0;
		adView.adRecord.loadTime = 0;
		adView.adRecord.reportTime = "";
	}

	/**
	 * Example: startTime 1000, adId 7, now 4000 adds 3000 to playDuration and zeroes startTime and
	 * endTime, so a second call adds 0 until a new startTime is set. Without an ad id nothing is
	 * added.
	 */
	final void recordDuration() {
		long duration = 0;
		if (adRecord.startTime != 0 && adRecord.adId != 0) {
			adRecord.endTime = System.currentTimeMillis();
			duration = adRecord.endTime - adRecord.startTime;
			adRecord.startTime = 0;
			adRecord.endTime = 0;
		}
		adRecord.playDuration += duration;
		recordLoadTime();
	}

	/**
	 * Location service callback: on status 1 it takes the new location bytes into lbsData and
	 * writes them to location.txt in the cache directory; other statuses are only logged.
	 */
	@Override
	public final void a(int status) {
		if (status == LBS_STATUS_OK) {
			lbsService.e();
			lbsService.f();
			lbsData = lbsService.c();
			// Only non-empty data is written; the old file is deleted and recreated, and write
			// failures are only printed, while lbsData keeps the new bytes in memory either way.
			if (lbsData != null && lbsData.length > 0) {
				// save the location data to location.txt
				Context context = getContext();
				byte[] data = lbsData;
				try {
					String dirPath = FileUtils.getDirectory(context, "/Tencent/MobWIN/");
					AdLog.debug("OperateCard:", "saveAdBitmap 1:save bitmap:" + dirPath + "location.txt");
					File dir = new File(dirPath);
					try {
						if (!dir.exists()) {
							dir.mkdirs();
						}
						File locationFile = new File(dirPath, "location.txt");
						if (locationFile.exists()) {
							locationFile.delete();
						}
						locationFile.createNewFile();
						FileOutputStream stream = new FileOutputStream(locationFile);
						try {
							stream.write(data);
							stream.flush();
						} finally {
							stream.close();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			AdLog.info("AdModel", "获取位置信息成功.");
		} else {
			// 0 means no hardware location fix; any other value is logged as a start-up error
			// code.
			if (status == LBS_STATUS_FAIL) {
				AdLog.info("AdModel", "获取硬件位置信息失败.");
			} else {
				AdLog.info("AdModel", "LBS启动失败,错误码=" + status);
			}
		}
	}
	/**
	 * Starts LbsStartThread with the given address and seconds, so the work runs off the calling
	 * thread.
	 */
	protected final void showMessage(int seconds, String address) {
		new LbsStartThread(this, address, seconds).start();
	}

	/**
	 * Opens the system installer for the APK, cancels the download notification that has the same
	 * id passed to downloadApk, and registers a receiver that watches that file path and reports
	 * to installHandler. Failures are only printed.
	 */
	protected final void installApk(File file, int id) {
		try {
			Intent intent = new Intent();
			intent.setAction(Intent.ACTION_VIEW);
			intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");	
			this.getContext().startActivity(intent);
			NotificationManager noticeManager = (NotificationManager)getContext().getSystemService(Context.NOTIFICATION_SERVICE);
			noticeManager.cancel(id);
			// Converting to a file Uri and back gives the plain filesystem path of the APK.
			String url = Uri.fromFile(file).toString();
			String path = Uri.parse(url).getPath();
			ApkInstalReceiver receiver = new ApkInstalReceiver();
			receiver.register(getContext(), installHandler, path);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Saves the play record and tears down this banner; the last banner counted in activeInstances
	 * also releases the resource loader and the location service.
	 */
	@Override
	protected final void onDetachedFromWindow() {
		detached = true;
		if (permissionsGranted) {
			adRecord.endTime = System.currentTimeMillis();
			AdRecord.save(getContext(), adRecord);
			// Clearing the context makes the next banner treat its context as new, so it sends the
			// settings request again and resets the per-context count.
			ActivityHolder.context = null;
			AdLog.debug("TEST", "admodel destroy");
			cancelRefresh();
			removeAllViews();
			if (adHolder != null && adHolder.image != null) {
				adHolder.image.recycle();
				adHolder.image = null;
			}
			ActivityHolder.context = null;
			// In-flight requests are stopped before the frame bitmaps are recycled and requester
			// is dropped.
			AdRequester.stopAll();
			try {
				if (imageList != null) {
					for (int i = 0; i < imageList.size(); i++) {
						CachedBitmap bitmap = (CachedBitmap) imageList.get(i);
						bitmap.bitmap.recycle();
						bitmap.bitmap = null;
					}
					imageList.clear();
					imageList = null;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			recycleCards();
			adListener = null;
			requester = null;
			// Only the banner that brings the count to 0 releases the shared loader and stops the
			// location service.
			if (--activeInstances == 0) {
				ResourceLoader.release();
				if (lbsService != null) {
					lbsService.b();
					lbsService.d();
					AdLog.debug("ADDEVLBS", "qLbsService release.");
					lbsService = null;
				}
			}
		}
		// The superclass call is made whether or not setup succeeded.
		super.onDetachedFromWindow();
	}

	/**
	 * Counts the instance on its first VISIBLE; afterwards, when permissions passed, becoming
	 * visible resumes the report and refresh timers and any other visibility stops reporting.
	 */
	@Override
	protected final void onWindowVisibilityChanged(int visibility) {
		if (visibility == VISIBLE && initialized) {
			activeInstances++;
			initialized = false;
		}
		if (permissionsGranted) {
			AdLog.debug("TEST", "admonWindowVisibilityChanged" + visibility);
			super.onWindowVisibilityChanged(visibility);
			if (visibility == VISIBLE) {
				// Example: with a 30000 ms interval and 12000 ms already played for the same ad,
				// the report fires 18000 ms after becoming visible again and the refresh after
				// refreshDelay. A different stored ad id gives a full interval.
				if (adManager.getRequestMode() == 2 && adHolder != null) {
					long duration = 0;
					adRecord = AdRecord.load(getContext());
					if (adHolder.ad != null && adHolder.ad.adId == adRecord.adId) {
						duration = adRecord.playDuration;
						adRecord.startTime = System.currentTimeMillis();
					}
					cancelRefresh();
					if (refreshInterval != 0)
						bannerHandler.sendEmptyMessageDelayed(REPORT_MESSAGE, refreshInterval - duration);
					bannerHandler.sendEmptyMessageDelayed(REFRESH_MESSAGE, refreshDelay);
				}
			} else {
				// Hiding saves the accumulated play time and cancels both timers.
				stopReport();
			}
		}
	}
}
