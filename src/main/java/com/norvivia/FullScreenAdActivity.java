/*
 * onCreate looks up the ad's ConfigFile and builds a view tree of webContainer, rootLayout and a
 * centered contentLayout holding the AdWebView. It then loads either a local HTML file or an image
 * wrapped in an HTML template from the assets, and adds a close button sized for the screen. For
 * ready configs without a landing page it also adds a logo. The timeout goes from the static
 * scheduler through DelayedFinishPoster and handler to FinishTimeoutTask. The shared clicked flag
 * is set by a touch or by a link from the web view; once set, the timeout no longer closes the
 * screen and regaining window focus does.
 */
package com.norvivia;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.VideoView;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Full-screen ad screen. It shows the ConfigFile stored in NorviViaAdView.configMap under the
 * intent's "SPACE_ID" in an AdWebView with a close button. It closes on a timeout, on the close
 * button, or when focus returns after a click.
 */
public class FullScreenAdActivity extends Activity
{

	/**
	 * Static, so one pool of three threads serves every instance. Its tasks run off the main
	 * thread, which is why they post to handler before finishing.
	 */
	protected static final ScheduledExecutorService scheduler = Executors.newScheduledThreadPool(3);

	private ImageView backgroundImage;
	/**
	 * Saved in onPause and restored in onResume. It is set to -1 after a restore so that a later
	 * resume without a pause does not seek again.
	 */
	private int playbackPosition;

	/**
	 * Root content view. It stays invisible until the web view gets a size or finishes loading a
	 * page.
	 */
	FrameLayout webContainer;

	private VideoView videoView;

	private RelativeLayout rootLayout;
	private RelativeLayout contentLayout;
	private String spaceId;
	/**
	 * Set in onCreate from NorviViaAdView.configMap. It is read again by onTouchEvent for the
	 * click handler.
	 */
	ConfigFile config;
	private AdWebView webView;
	private String resourcePath = "";
	/**
	 * Shared with FinishTimeoutTask and the web view listener, and reset to false in onCreate.
	 */
	boolean clicked = false;
	private boolean debugEnabled = false;
	int debugTextColor = Color.RED;
	/**
	 * Raw list read by DebugOverlayView, which casts every element to String, so only strings may
	 * be added.
	 */
	ArrayList debugLines = new ArrayList();

	/**
	 * Schedules the auto-close after time seconds, e.g. "2.5" gives 2500 ms. Null or unparsable
	 * text falls back to 5.0. A recreated activity schedules its own, as the earlier timer
	 * finishes only the instance it was made for.
	 */
	private void scheduleFinish(Bundle savedInstanceState, String time)
	{
		if (time == null) time = "5.0"; // 5 seconds default
		double d = 5.0;
		try
		{
			// If parsing throws, d keeps its 5.0 default, so unparsable text still gets a timer.
			d = Double.parseDouble(time);
		} catch (Exception e)
		{
			e.printStackTrace();
		}
		// The cast truncates toward zero, so 2.0004 seconds becomes 2000 ms.
		scheduler.schedule(new DelayedFinishPoster(this), (long) (d * 1000), TimeUnit.MILLISECONDS);
	}

	@Override
	public void finish()
	{
		// Every close path in this class, including the timeout task, goes through this override,
		// so the caller always gets AdView.RESULT_CODE.
		setResult(AdView.RESULT_CODE);
		webView = null;
		super.finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{

		super.onCreate(savedInstanceState);

		// The window feature must be requested before setContentView, which runs at the end of
		// onCreate.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

		webContainer = new FrameLayout(this)
		{
			@Override
			protected void onSizeChanged(int w, int h, int oldw, int oldh)
			{
				super.onSizeChanged(w, h, oldw, oldh);
			}
		};
		webContainer.setVisibility(View.INVISIBLE);

		// Here we create main layout.
		rootLayout = new RelativeLayout(this);
		webContainer.setBackgroundColor(Color.BLACK);
		rootLayout.setLayoutParams(new ViewGroup.LayoutParams( ViewGroup.LayoutParams.FILL_PARENT,
																												   ViewGroup.LayoutParams.FILL_PARENT));

		// Create a second layout for centering ads.
		contentLayout = new RelativeLayout(this);
		contentLayout.setBackgroundColor(Color.RED);

		// Center it inside the main layout.
		LayoutParams contentLayoutParams = new LayoutParams( LayoutParams.WRAP_CONTENT,
																																		LayoutParams.WRAP_CONTENT);
		contentLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		rootLayout.addView(contentLayout, contentLayoutParams);

		Intent intent = getIntent();
		spaceId = intent.getStringExtra("SPACE_ID");
		boolean initOk = true;
		config = (ConfigFile) NorviViaAdView.configMap.get(spaceId);
		clicked = false;
		if (config == null)
		{
			initOk = false;
			finish();
		} else
		{
			String cacheFileName = config.getCacheFileName();
			String storageDir = DeviceUtils.getInstance().getStorageDir(this);
			// Example: storage dir "/data/x" and cache name "ad1" give "/data/x/ad1". For HTML ads
			// this is a directory; for image ads it is the image file itself.
			this.resourcePath = storageDir + "/" + cacheFileName;

			// Create the web view that shows the ad
			webView = new AdWebView(this, config)
			{
				@Override
				protected void onSizeChanged(final int w, final int h, final int ow, final int oh)
				{
					// The first layout pass gives the web view a size and reveals the container,
					// even before the page finishes loading.
					super.onSizeChanged(w, h, ow, oh);
					webContainer.setVisibility(View.VISIBLE);

				}
			};

			webView.webViewListener = new AdWebView.WebViewListener()
			{

				@Override
				public void onPageFinished()
				{
					webContainer.setVisibility(View.VISIBLE);

				}

				@Override
				public void onPageStarted()
				{
				}

				@Override
				public void onProgressChanged(int progress)
				{
				}

				@Override
				public void onReceivedTitle(String title)
				{


				}

				@Override
				public boolean openWebViewActivity(String url)
				{
					// Marks the ad as clicked, so the timeout leaves the screen open and regaining
					// focus closes it.
					clicked = true;
					return clicked;
				}

				@Override
				public void onStopLoading()
				{


				}

			};
			// Passing true also removes the web view's cached files on disk, not only those in
			// memory.
			webView.clearCache(true);
			webView.clearHistory();


			// Add the web view filling the content layout.
			LayoutParams params = new LayoutParams( LayoutParams.FILL_PARENT,
																							LayoutParams.FILL_PARENT);
			LayoutParams parasm = new LayoutParams( ViewGroup.LayoutParams.FILL_PARENT,
																							LayoutParams.FILL_PARENT);
			params.addRule(RelativeLayout.CENTER_IN_PARENT);
			contentLayout.addView(webView, parasm);
		}


		// Show the ad according to its type
		if (initOk)
		{
			// Only the "fullscreen" type is shown; any other value closes the activity.
			String typeStr = (String) config.adAttributes.get("type");
			if (typeStr.equals("fullscreen"))
			{
				// Fullscreen Ad
				if (config.resType == ConfigFile.ResType.Html)
				{
					// Extends the directory path with the file name that DeviceUtils.findFile
					// returns for this resource type's main class name.
					this.resourcePath += "/" + DeviceUtils.getInstance().findFile(this.resourcePath, config.resType.getMainClassName());
					String localUrl = "file://" + this.resourcePath;
					webView.loadUrl(localUrl);

					// Set the initial scale from the best image's fit ratio.
					ConfigFile.ImageResource bestImageResource = config.selectBestImage();
					// setInitialScale takes a percentage, so a fitRatio of 0.75 gives 75.
					webView.setInitialScale((int) (bestImageResource.fitRatio * 100));
					this.debugLines.add("html scaling=" + bestImageResource.fitRatio * 100);
					this.debugLines.add("webView.scaling=" + webView.getScale());

					// The duration is a static field of ImageResource, so every ad reads the same
					// value.
					scheduleFinish(savedInstanceState, ConfigFile.ImageResource.duration);

				} else if (config.resType == ConfigFile.ResType.Image)
				{
					// Render image in html wrapper.
					ConfigFile.ImageResource image = config.selectBestImage();
					// When no image is selected, nothing is loaded and no auto-close is scheduled.
					if (image != null)
					{
						// Check that the image decodes; otherwise close the ad.
						Bitmap b = BitmapFactory.decodeFile(this.resourcePath);
						if (b != null)
						{
							b.recycle();
							InputStream htmlInp = null;
							String html = null;
							boolean htmlRead = false;
							try
							{
								// The asset 1.txt is the HTML template. If reading it fails, the
								// activity finishes, but the timer below is still scheduled.
								htmlInp = DeviceUtils.openAsset(this, "1.txt");
								html = DeviceUtils.readStream(htmlInp);
								htmlRead = true;
							} catch (Exception e)
							{
								finish();
								e.printStackTrace();
							} finally
							{
								try
								{
									htmlInp.close();
								} catch (Exception e)
								{
									e.printStackTrace();
								}
							}

							if (htmlRead)
							{
								String imageTag = "file:///" + this.resourcePath;

								// String.replace swaps every [IMAGE] placeholder, not just the
								// first.
								html = html.replace("[IMAGE]", imageTag);
								webView.loadDataWithBaseURL("about:blank", html, "text/html", "utf-8", null);
							}

						} else
						{
							finish();
						}

						// Scheduled even when the bitmap failed to decode and finish was already
						// called.
						scheduleFinish(savedInstanceState, ConfigFile.ImageResource.duration);
					}

				} else
				{
					finish();
				}
			} else
			{
				// Other ad types are not supported.
				finish();
			}

			int screenWidth = DeviceUtils.getInstance().getScreenWidth(this);
			int sizeClass = DeviceUtils.getInstance().getSizeClass(this);

			// Create the "close" button.
			ImageButton close = new ImageButton(this);
			int closeBtnDimension = 0;
			String assetClose = "";
			// Sizes are in pixels. A 240-pixel phone gets 20, a 320-pixel phone 25, a 480-pixel
			// phone 30 (the 25x25 image is stretched), any other phone 25, and a tablet 50.
			if (sizeClass == 0)
			{// Phone
				switch (screenWidth)
				{
					case 240:
						assetClose = "close_20x20.png";
						closeBtnDimension = 20;
						break;
					case 320:
						assetClose = "close_25x25.png";
						closeBtnDimension = 25;
						break;
					case 480:
						assetClose = "close_25x25.png";
						closeBtnDimension = 30;
						break;
					default:
						assetClose = "close_25x25.png";
						closeBtnDimension = 25;
						break;
				}
			} else
			{// Tablet -> use 50x50 assets for close button
				assetClose = "close_50x50.png";
				closeBtnDimension = 50;
			}

			Drawable dc = DeviceUtils.loadDrawable(this, assetClose);
			close.setBackgroundDrawable(dc);
			close.setOnClickListener(new OnClickListener()
			{
				public void onClick(View v)
				{
					// Closes without setting clicked.
					finish();
				}
			});
			LayoutParams btnClose = new LayoutParams(closeBtnDimension, closeBtnDimension);
			btnClose.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
			btnClose.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
			// Keeps the button 5 px from the top and right edges.
			btnClose.setMargins(0, 5, 5, 0);
			rootLayout.addView(close, btnClose);

			if (config.clickInfo != null && config.clickInfo.action.equals("none"));
			// If no landing page is set, show the logo.
			if (config.ready && config.landing == null)
			{
				// The logo in the bottom left of the page.
				backgroundImage = new ImageView(this)
				{
					@Override
					protected void onDraw(Canvas canvas)
					{
						super.onDraw(canvas);
					}
				};

				// Defaults to WRAP_CONTENT (-2), held as a double; the cast back to int at the
				// LayoutParams call keeps -2.
				double width = LayoutParams.WRAP_CONTENT;
				double height = LayoutParams.WRAP_CONTENT;
				int image_no = 1;
				String asset = "";

				double screenWidth2 = DeviceUtils.getInstance().getScreenWidth(this);

				// A 240-pixel phone gets a 76x13 logo and a 320-pixel phone 102x18, both from
				// full_320x480. Every other screen wraps content with full_480x800.
				if (sizeClass == 0)
				{// Phone
					if (screenWidth2 == 240)
					{
						image_no = 1;
						width = 76;
						height = 13;
					} else if (screenWidth2 == 320)
					{
						image_no = 2;
						width = 102;
						height = 18;
					} else
					{
						image_no = 3;
					}
				} else
				{ // Tablet
					image_no = 3;
				}

				switch (image_no)
				{
					case 1:
						asset = "full_320x480.png";
						break;
					case 2:
						asset = "full_320x480.png";
						break;
					case 3:
						asset = "full_480x800.png";
						break;
					default:
						asset = "full_320x480.png";
						break;
				}
				Drawable d = DeviceUtils.loadDrawable(this, asset);
				backgroundImage.setBackgroundDrawable(d);
				LayoutParams bgParam = new LayoutParams((int) width, (int) height);
				bgParam.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
				bgParam.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
				RelativeLayout logoLayout = new RelativeLayout(this);
				logoLayout.addView(backgroundImage, bgParam);
				// Added after the web view, so RelativeLayout draws the logo on top of it, at the
				// bottom left of its own layout.
				contentLayout.addView(logoLayout);
			}

			// Add to web container
			ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams( ViewGroup.LayoutParams.FILL_PARENT,
																						ViewGroup.LayoutParams.FILL_PARENT);
			webContainer.addView(rootLayout, lp);
			// The container becomes the content view only after the whole tree is built.
			setContentView(webContainer);

			// The impression is logged only on first creation, not when the activity is recreated
			// from saved state.
			if (savedInstanceState == null)
			{
				NorviViaAdView.sendImpressAdLog(null, config);
			}
			if (this.debugEnabled)
			{
				DebugOverlayView debug = new DebugOverlayView(this, this);
				// Added last, so the overlay draws above every other child of the container.
				webContainer.addView(debug);
			}

		} else
		{
			finish();
		}
	}

	@Override
	protected void onPause()
	{
		if (videoView != null)
		{
			videoView.pause();
			// getCurrentPosition is read after pausing, so the saved position matches where
			// playback stopped.
			playbackPosition = videoView.getCurrentPosition();
		}
		super.onPause();
	}

	@Override
	protected void onResume()
	{
		if (videoView != null && playbackPosition >= 0)
		{
			videoView.seekTo(playbackPosition);
			videoView.start();
			// Marks the saved position as used.
			playbackPosition = -1;
		}
		super.onResume();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		boolean res = true;
		// An HTML click handler gets the default touch handling.
		// Otherwise a touch down performs the click.

		ClickAction click = config.clickHandler;
		// Matches the exact class name, so a subclass of ClkHtml takes the touch-down branch
		// instead.
		if (click != null && click.getClass().getName().equals(ClkHtml.class.getName()))
		{
			Log.v("FullScreenAdActivity", click.getClass().getName());
			// For HTML clicks, the return value comes from the default handling; every other
			// branch returns true.
			res = super.onTouchEvent(event);

		} else
			if (event.getAction() == MotionEvent.ACTION_DOWN)
			{
				// Set before the action runs, so that when focus comes back after the click,
				// onWindowFocusChanged closes the screen.
				clicked = true;
				if (click != null) click.execute(this, config);
				if (videoView != null) videoView.stopPlayback();
				NorviViaAdView.sendClickAdLog(null, config);
			} else
			{
				// The result of super is ignored, and the event still reports as handled.
				super.onTouchEvent(event);
			}
		return res;
	}

	/**
	 * Created during construction, so it is bound to the looper of the thread that constructs the
	 * activity, the main thread, and FinishTimeoutTask runs there.
	 */
	Handler handler = new Handler();

	@Override
	public void onWindowFocusChanged(boolean hasFocus)
	{
		// Only regaining focus after a click closes the screen; losing focus, or any focus change
		// without a click, goes to the default handling.
		if (clicked && hasFocus)
		{
			finish();
		} else
		{
			super.onWindowFocusChanged(hasFocus);
		}
	}
}
