/*
 * Splash screen that loads data behind a progress dialog, then moves to TeadoctorMain. Each
 * onResume starts a WelcomeLoadThread that polls the fields below every 100 ms and posts messages
 * to WelcomeHandler; onPause sets finished to stop it.
 */
package com.evberio.teadoctor.adview.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;

import com.ads.banner.AdBannerManager;
import com.ads.banner.AdController;
import com.evberio.asset.DataLoader;

public class Welcome extends Activity {
	/**
	 * Loop flag read by WelcomeLoadThread; set by onPause or by the thread after its tenth tick.
	 */
	boolean finished = false;
	//是否需要加载数据
	public boolean pendingLoad = true;
	//处理消息的Handler 
	Handler handler = new WelcomeHandler(this);
	
	/**
	 * Counts the thread's 100 ms ticks; at 10, about one second of sleeping plus load time,
	 * message 8 opens the main screen.
	 */
	public int elapsedTicks;
	ProgressDialog loadingDialog;
    private AdController adController;  
	private AdBannerManager adManager;
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		DataLoader.getInstance();
		// 设置窗口为无标题
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.welcome);
        adController = new AdController(this);  
		adManager = new AdBannerManager(this);
		adManager.start();
	}
	
	public void onDestroy()
	{	
	    super.onDestroy();
	    adManager.stop();
	}
	
	public void onPause()
	{
		super.onPause();
		
		// Ends the load thread's loop; onResume starts a new thread and shows a new dialog.
		finished = true;
		loadingDialog.dismiss();
	}
	
	public void onResume()
	{
		super.onResume();
		
		this.pendingLoad = true;
		
		loadingDialog = ProgressDialog.show(this, "请稍等", "正在加载数据请稍等.....");
		
		new WelcomeLoadThread(this).start();
		elapsedTicks = 0;
		
		finished = false;
	}
}
