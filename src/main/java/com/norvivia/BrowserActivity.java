/*
 * Shows an ad's landing page in an in-app web view, with a progress bar on top and a bottom
 * toolbar of back, forward, refresh/stop, open-in-browser and close buttons plus a logo.
 * createLayout builds the views and tags each with a fixed id; later code finds them again by
 * those ids. AdWebView reports page start, progress, finish and stop through WebViewListener, and
 * these callbacks show, hide and enable the buttons and progress bar. The page to load comes from
 * the intent's "url" extra.
 */
package com.norvivia;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import java.io.IOException;

public class BrowserActivity extends Activity implements View.OnClickListener, AdWebView.WebViewListener {
  /**
   * These ids are the only handles later findViewById calls use, so each must stay unique within
   * this activity's layout.
   */
  private static final int PROGRESS_BAR_ID = 4112;
  private static final int BACK_BUTTON_ID = 4113;
  private static final int FORE_BUTTON_ID = 4114;
  private static final int REFRESH_BUTTON_ID = 4115;
  private static final int OPENBROWSER_BUTTON_ID = 4116;
  private static final int CLOSE_BUTTON_ID = 4117;
  private static final int STOP_BUTTON_ID = 4118;
  private static final int WEBVIEW_ID = 4119;

  /**
   * setBg may throw IOException while loading the images; this activity is each button's click
   * listener, so onClick dispatches on the id set here.
   */
  private View createButton(int buttonId, String[] imgNames, boolean enable, int visibility) throws IOException {
    MyImageButton button = new MyImageButton(this);
    button.setId(buttonId);
    button.setBg(imgNames);
    button.setOnClickListener(this);
    button.setEnabled(enable);
    button.setVisibility(visibility);
    return button;
  }

  /**
   * The RelativeLayout wrapper lets layoutParams centre the button, while the wrapper's weight of
   * 1 gives every wrapped button an equal share of the nav bar width.
   */
  private View createButtonContainer(int buttonId, String[] imgNames, boolean enable, RelativeLayout.LayoutParams layoutParams) throws IOException {
    RelativeLayout container = new RelativeLayout(this);
    container.addView(createButton(buttonId, imgNames, enable, View.VISIBLE), layoutParams);
    LinearLayout.LayoutParams finishButtonContainerParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
    finishButtonContainerParams.weight = 1;
    container.setLayoutParams(finishButtonContainerParams);
    return container;
  }

  /**
   * Runs when loading finishes or stops: back and forward follow the web view's history, and the
   * refresh button replaces the stop button. A missing view ends the method early, so the later
   * buttons keep their previous state.
   */
  private void updateNavButtons() {
    MyImageButton backButton = (MyImageButton) findViewById(BACK_BUTTON_ID);
    if (backButton == null) return;
    backButton.setEnabled(webView.canGoBack());
    MyImageButton forwardButton = (MyImageButton) findViewById(FORE_BUTTON_ID);
    if (forwardButton == null) return;
    forwardButton.setEnabled(webView.canGoForward());
    MyImageButton refreshButton = (MyImageButton) findViewById(REFRESH_BUTTON_ID);
    if (refreshButton == null) return;
    refreshButton.setVisibility(View.VISIBLE);
    MyImageButton stopButton = (MyImageButton) findViewById(STOP_BUTTON_ID);
    if (refreshButton == null) return;
    stopButton.setVisibility(View.GONE);
  }

  // 底部栏包含导航按钮和徽标
  protected void createLayout() throws IOException {

    // 创建UI
    LinearLayout baseLayout = new LinearLayout(this);
    // Vertical order is progress bar, web view, then toolbar.
    baseLayout.setOrientation(LinearLayout.VERTICAL);
    baseLayout.setBackgroundColor(Color.WHITE);
    setContentView(baseLayout);

    // Max 100 matches the percentage passed to onProgressChanged.
    ProgressBar progressBar = new ProgressBar(this, null, android.R.attr.progressBarStyleHorizontal);
    progressBar.setMax(100);
    progressBar.setId(PROGRESS_BAR_ID);
    baseLayout.addView(progressBar, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

    // 创建webview
    webView = new AdWebView(this, null, null, 2);
    // onCreate finds the web view again by this id, so the id must match WEBVIEW_ID there.
    webView.setId(WEBVIEW_ID);
    LinearLayout container = new LinearLayout(this);
    LinearLayout.LayoutParams linearParams1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
    // Weight 1 lets the web view area take all height left after the progress bar and toolbar; the
    // same params object serves the web view and its container.
    linearParams1.weight = 1;
    container.addView(webView, linearParams1);
    baseLayout.addView(container, linearParams1);

    // 低部工具栏容器
    LinearLayout toolsContainer = new LinearLayout(this);
    toolsContainer.setOrientation(LinearLayout.HORIZONTAL);
    // The toolbar background is loaded by name through DeviceUtils, like every button and logo
    // image.
    toolsContainer.setBackgroundDrawable(DeviceUtils.loadDrawable(this, "browser_bg.png"));
    baseLayout.addView(toolsContainer);

    // 前进后退按钮、刷新按钮容器 占满剩余宽度
    LinearLayout navButtonsContainer = new LinearLayout(this);
    LinearLayout.LayoutParams navButtonsContainerParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
							  LinearLayout.LayoutParams.WRAP_CONTENT);
    // Weight 1 gives the nav buttons the toolbar width the logo does not use.
    navButtonsContainerParams.weight = 1;
    toolsContainer.addView(navButtonsContainer, navButtonsContainerParams);

    // Logo位于工具栏右侧
    LinearLayout logoContainer = new LinearLayout(this);
    LinearLayout.LayoutParams logoContainerParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
								LinearLayout.LayoutParams.WRAP_CONTENT);
    logoContainerParams.gravity = Gravity.BOTTOM;
    toolsContainer.addView(logoContainer, logoContainerParams);

    ImageView logoImage = new ImageView(this);
    // Default 72x50 pixel button size for wide screens; the narrow branch replaces it with 42x30.
    RelativeLayout.LayoutParams buttonLayoutParams = new RelativeLayout.LayoutParams(72, 50);// 相对布局
    
    // 按屏幕宽度选择按钮图片
    DeviceUtils deviceUtils = DeviceUtils.getInstance();
    int screenWidth = deviceUtils.getScreenWidth(this);

    String[] backButtonImgNames = null;
    String[] foreButtonImgNames = null;
    String[] refreshButtonImgNames = null;
    String[] stopButtonImgNames = null;
    String[] openbrowserButtonImgNames = null;
    String[] closeButtonImgNames = null;
    
    // Screens wider than 400 px use the _480 images: a 480 px screen takes this branch, a 320 px
    // screen the _240 one.
    if (screenWidth > 400) {
      backButtonImgNames = new String[] { "pre_focus_480.png", "pre_enable_480.png", "pre_disable_480.png" };
      foreButtonImgNames = new String[] { "next_focus_480.png", "next_enable_480.png", "next_disable_480.png" };
      refreshButtonImgNames = new String[] { "refresh_1_480.png", "refresh_2_480.png" };
      stopButtonImgNames = new String[] { "cancel_1_480.png", "cancel_2_480.png" };
      openbrowserButtonImgNames = new String[] { "jump_1_480.png", "jump_2_480.png" };
      closeButtonImgNames = new String[] { "finish_focus_480.png", "finish_default_480.png"};
      
      logoContainerParams.leftMargin = 5;
      Bitmap bitmap = DeviceUtils.loadBitmap(this, "browser_logo_480.png");
      logoImage.setImageBitmap(bitmap);
      // 20 * 17 / 20 evaluates to 17, so the logo is 84x17.
      logoContainer.addView(logoImage, 84, 20 * 17 / 20);

    } else {
      backButtonImgNames = new String[] { "pre_focus_240.png", "pre_enable_240.png", "pre_disable_240.png" };
      foreButtonImgNames = new String[] { "next_focus_240.png", "next_enable_240.png", "next_disable_240.png" };
      refreshButtonImgNames = new String[] { "refresh_1_240.png", "refresh_2_240.png" };
      stopButtonImgNames = new String[] { "cancel_1_240.png", "cancel_2_240.png" };
      openbrowserButtonImgNames = new String[] { "jump_1_240.png", "jump_2_240.png" };
      closeButtonImgNames = new String[] { "finish_focus_240.png", "finish_default_240.png" };

      buttonLayoutParams = new RelativeLayout.LayoutParams(42, 30);

      Bitmap logoBitmap = DeviceUtils.loadBitmap(this, "browser_logo_240.png");
      logoContainerParams.bottomMargin = 3;
      logoContainerParams.leftMargin = 7;
      logoImage.setImageBitmap(logoBitmap);
      // Integer division first: a 320 px screen gives 320/240 = 1, so a 30x11 logo; any width
      // under 240 gives 0x0.
      logoContainer.addView(logoImage, screenWidth / 240 * 30, screenWidth / 240 * 11);
    }
    // Added after the branch so the rule lands on whichever params object was kept; every toolbar
    // button shares this one object.
    buttonLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);

    // 添加前进后退按钮
    navButtonsContainer.addView(createButtonContainer(BACK_BUTTON_ID, backButtonImgNames, false, buttonLayoutParams));
    navButtonsContainer.addView(createButtonContainer(FORE_BUTTON_ID, foreButtonImgNames, false, buttonLayoutParams));

    // 刷新按钮和取消刷新按钮在同一个位置，refresh默认为不可见，stop可见
    RelativeLayout refreshOrStopButtonContainer = new RelativeLayout(this);
    // Unlike createButtonContainer, this wrapper is only as tall as its content but still has
    // weight 1 for an equal width share.
    LinearLayout.LayoutParams finishButtonContainerParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
    finishButtonContainerParams.weight = 1;
    refreshOrStopButtonContainer.setLayoutParams(finishButtonContainerParams);

    // Refresh and stop share one centred position and overlap; onPageStarted and updateNavButtons
    // make only one of them visible at a time.
    refreshOrStopButtonContainer.addView(createButton(REFRESH_BUTTON_ID, refreshButtonImgNames, true, View.GONE), buttonLayoutParams);
    refreshOrStopButtonContainer.addView(createButton(STOP_BUTTON_ID, stopButtonImgNames, true, View.VISIBLE), buttonLayoutParams);
    navButtonsContainer.addView(refreshOrStopButtonContainer);

    // 添加用google浏览器打开按钮
    navButtonsContainer.addView(createButtonContainer(OPENBROWSER_BUTTON_ID, openbrowserButtonImgNames, true, buttonLayoutParams));
    // 关闭
    navButtonsContainer.addView(createButtonContainer(CLOSE_BUTTON_ID, closeButtonImgNames, true, buttonLayoutParams));
  }

  @Override
  public void finish() {
    // Clears the web view's cache and history before the activity closes; the close button also
    // ends up here.
    webView.clearCache(true);
    webView.clearHistory();
    super.finish();
  }

  /**
   * Returns false for every URL.
   */
  public boolean isSendClickAdLog(String url) {
    return false;
  }

  @Override
  // 点击事件处理
  public void onClick(View v) {
    // Button ids come from createButton; any other view is ignored.
    switch (v.getId()) {
    case BACK_BUTTON_ID:
      webView.goBack();
      break;
    case FORE_BUTTON_ID:
      webView.goForward();
      break;
    case REFRESH_BUTTON_ID:
      webView.reload();
      break;
    case OPENBROWSER_BUTTON_ID:
      String url = webView.getUrl();
      // With no current URL the button does nothing.
      if (url != null) {
        try {
          Uri uri = Uri.parse(url);
          Intent intent = new Intent(Intent.ACTION_VIEW, uri);
          // Any failure to start an external viewer, such as no app handling the URI, is caught
          // and shown as a toast.
          startActivity(intent);
        } catch (Exception e) {
          e.printStackTrace();
          Toast.makeText(this, "此页面不支持GOOGLE浏览器", Toast.LENGTH_SHORT).show();
        }
      }
      break;
    case CLOSE_BUTTON_ID:
      finish();
      break;
    case STOP_BUTTON_ID:
      webView.stopLoading();
      break;
    default:
      break;
    }
  }

  /**
   * Set in createLayout and assigned again from findViewById in onCreate.
   */
  private AdWebView webView = null;

  /** Called when the activity is first created. */
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Must come before createLayout, because Android accepts window features only before content
    // is set.
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    try {
      // Image loading in createLayout can throw; the error is shown as a toast and finishing is
      // requested.
      createLayout();
    } catch (Exception e) {
      e.printStackTrace();
      Toast.makeText(this, "资源设置有问题", Toast.LENGTH_SHORT).show();
      finish();
    }
    webView = (AdWebView) findViewById(WEBVIEW_ID);
    // Registers this activity so the web view's page events reach the callbacks below.
    webView.webViewListener = this;
    webView.getSettings().setSupportZoom(true);
    webView.getSettings().setJavaScriptEnabled(true);
    webView.setVisibility(View.VISIBLE);
    webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
    webView.getSettings().setPluginsEnabled(true);
    webView.getSettings().setDefaultFixedFontSize(2);
    webView.getSettings().setBuiltInZoomControls(true);
    webView.setHorizontalScrollbarOverlay(false);
    webView.setHorizontalScrollBarEnabled(true);
    webView.setVerticalScrollBarEnabled(false);
    try {
      // The page comes from the intent's "url" extra; any exception while loading shows a toast
      // instead.
      String url = getIntent().getStringExtra("url");
      webView.loadUrl(url);
    } catch (Exception e) {
      Toast.makeText(this, "此页面无法显示", Toast.LENGTH_SHORT).show();
    }
  }

  @Override
  protected void onDestroy() {
    // The null check covers the case where webView was never assigned.
    if (webView != null) webView.destroy();
    super.onDestroy();
  }

  @Override
  public void onPageFinished() {
    updateNavButtons();
    ProgressBar progressBar = (ProgressBar) findViewById(PROGRESS_BAR_ID);
    progressBar.setVisibility(View.GONE);
  }

  @Override
  public void onPageStarted() {
    // Stop replaces refresh while loading; stop is made visible only if refresh was found.
    MyImageButton refreshButton = (MyImageButton) findViewById(REFRESH_BUTTON_ID);
    if (refreshButton != null) {
      refreshButton.setVisibility(View.GONE);
      MyImageButton stopButton = (MyImageButton) findViewById(STOP_BUTTON_ID);
      if (stopButton != null) {
        stopButton.setVisibility(View.VISIBLE);
      }
    }
    ProgressBar progressBar = (ProgressBar) findViewById(PROGRESS_BAR_ID);
    // Resets the bar to 0 so each new page starts from an empty bar.
    progressBar.setProgress(0);
    progressBar.setVisibility(View.VISIBLE);
  }

  @Override
  public void onProgressChanged(int progress) {
    ProgressBar progressBar = (ProgressBar) findViewById(PROGRESS_BAR_ID);
    progressBar.setProgress(progress);
  }

  @Override
  public void onReceivedTitle(String title) {
    // The page title becomes the activity title.
    setTitle(title);
  }

  @Override
  public void onStopLoading() {
    updateNavButtons();
  }

  @Override
  public boolean openWebViewActivity(String url) {
    // Returns false for every URL.
    return false;
  }
}
