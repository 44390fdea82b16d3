/*
 * Shows the about screen: it drops the window title, sets the title text, fills the body from
 * TeaInfo.introText, makes the back button close the screen, and runs an ad banner from onCreate
 * until onDestroy.
 */
package com.evberio.teadoctor.adview.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.TextView;
import com.ads.banner.AdBannerManager;
import com.evberio.tea.TeaInfo;

@SuppressWarnings("deprecation")
public class AboutActivity extends Activity {
	private TextView aboutText ;
	private ImageButton backButton ;
	private TextView titleView ;
	private AdBannerManager adManager ;
	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		// Must come before setContentView, because Android rejects window feature requests once
		// content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.about);
		titleView=(TextView) findViewById(R.id.title) ;
		aboutText=(TextView) findViewById(R.id.about_text);
		backButton=(ImageButton) findViewById(R.id.back_button);
		
		// The null checks let the about layout leave out any of these views without crashing.
		if(titleView!=null)titleView.setText("关于");
		if(aboutText!=null){
			aboutText.setText(TeaInfo.introText);
		}
		
		
		if(backButton!=null)backButton.setOnClickListener(new OnClickListener(){
            public void onClick(View v){
            	AboutActivity.this.finish() ;//finish当前窗口 
            	}//onClick(View v)
        });//setOnClickListener
		// Started here and stopped in onDestroy, so the banner runs for the whole life of the
		// screen.
		adManager = new AdBannerManager(this);
		adManager.start();
	}//onCreate
	@Override
	public void onResume(){
		super.onResume();
	}
	@Override
	public void onDestroy(){
		super.onDestroy();
		adManager.stop();
	}
}//class AboutActivity
