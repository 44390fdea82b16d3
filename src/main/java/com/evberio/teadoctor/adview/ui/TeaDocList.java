/*
 * Shows one level of the browsing tree and routes clicks deeper. The TEALIST_TYPE key from the
 * intent picks the title from TeaInfo and is passed to TeaListAdapter. A click on a category list
 * (keys 1–4) opens either another TeaDocList for the chosen name or, when that name has at most
 * one item key, ContentAct directly. A click on a name list opens ContentAct with CONTENT_TYPE and
 * a computed sub-item key. Every launch builds a Bundle and goes through
 * DataLoader.launchActivity.
 */
package com.evberio.teadoctor.adview.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.TextView;
import com.ads.banner.AdBannerManager;
import com.evberio.asset.DataLoader;
import com.evberio.tea.TeaInfo;

public class TeaDocList extends Activity implements OnItemClickListener {
	//取TeaInfo中不同的数据
	//1--4对应TeaInfo中categories
	//50起对应teaNames，5000起对应regimenNames，10000起对应slimNames，15000起对应beautyNames
	//子项key为(类型序号+1)*200+position+100/5100/10100/15100
	int teaListType = 0;//从上一页点击时得到
	/**
	 * Kept from getIntent() in onCreate, which reads it only once.
	 */
	private Intent intent ;
	private ListView listView ;
	private TextView titleView ;
	private AdBannerManager adManager ;//广告管理
	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		DataLoader.getInstance();
		//去掉应用程序的标题 
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.teadoc_list);
		intent = getIntent() ;
		listView=(ListView) findViewById(R.id.teaCon_list);
		titleView=(TextView) findViewById(R.id.title);
		if(intent!=null){
			// The key defaults to 0 when the extra is missing; then no title branch matches, and
			// clicks match neither the switch nor the range checks, so nothing opens.
			teaListType=intent.getIntExtra("TEALIST_TYPE", 0) ;
		}
		// The ranges are tested in order and the first match sets the title; a key outside every
		// range keeps the layout's title text.
		if(teaListType>0&&teaListType<=4){
			titleView.setText(TeaInfo.categories[teaListType-1]) ;
		}else
		if(teaListType>=50&&teaListType<50+TeaInfo.teaNames.length){
			 //显示名称即为key
			titleView.setText(TeaInfo.teaNames[teaListType-50]) ;
		}else
		if(teaListType>=5000&&teaListType<5000+TeaInfo.regimenNames.length){
			 //显示名称即为key
			titleView.setText(TeaInfo.regimenNames[teaListType-5000]) ;
		}else
		if(teaListType>=10000&&teaListType<10000+TeaInfo.slimNames.length){
			 //显示名称即为key
			titleView.setText(TeaInfo.slimNames[teaListType-10000]) ;
		}else
		if(teaListType>=15000&&teaListType<15000+TeaInfo.beautyNames.length){
			 //显示名称即为key
			titleView.setText(TeaInfo.beautyNames[teaListType-15000]) ;
		}
		//初始化列表
		listView.setAdapter(new TeaListAdapter(this,teaListType));
		//设置监听
		listView.setOnItemClickListener(this);
		//初始化广告
		adManager = new AdBannerManager(this);
		adManager.start();
	}//onCreate
	//响应点击事件
	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id){
		// Only keys 1–4 reach a case here, while the range checks after the switch need keys of 50
		// or more, so a single click starts at most one activity.
		switch(teaListType){
		case 1:
			// More than one item key means the name gets its own list level (key position+50).
			// Otherwise ContentAct is opened with the same key and no CONTENT_TYPE, so it takes
			// its contentType 0 path and shows teaItems[position][0].
			if(TeaInfo.teaItemKeys[position].length>1){
			Bundle bundle=new Bundle() ;
			bundle.putInt("TEALIST_TYPE",position+50);
			DataLoader.getInstance();
			DataLoader.launchActivity(this,TeaDocList.class,bundle) ;
			}else{
				Bundle bundle=new Bundle() ;
				//在TeadocList中将类型传入ContentAct
				bundle.putInt("TEALIST_TYPE",position+50);
				DataLoader.getInstance();
				DataLoader.launchActivity(this,ContentAct.class,bundle) ;	
			}
			break;
		case 2:
			// Same rule as the tea case, using the regimen arrays and base 5000.
			if(TeaInfo.regimenItemKeys[position].length>1){
			Bundle bundle=new Bundle() ;
			bundle.putInt("TEALIST_TYPE",position+5000);
			DataLoader.getInstance();
			DataLoader.launchActivity(this,TeaDocList.class,bundle) ;
			}else{
				Bundle bundle=new Bundle() ;
				//在TeadocList中将类型传入ContentAct
				bundle.putInt("TEALIST_TYPE",position+5000);
				DataLoader.getInstance();
				DataLoader.launchActivity(this,ContentAct.class,bundle) ;	
			}
			break;
		case 3:
			// Same rule, using the slim arrays and base 10000.
			if(TeaInfo.slimItemKeys[position].length>1){
			Bundle bundle=new Bundle() ;
			bundle.putInt("TEALIST_TYPE",position+10000);
			DataLoader.getInstance();
			DataLoader.launchActivity(this,TeaDocList.class,bundle) ;
			}else{
				Bundle bundle=new Bundle() ;
				//在TeadocList中将类型传入ContentAct
				bundle.putInt("TEALIST_TYPE",position+10000);
				DataLoader.getInstance();
				DataLoader.launchActivity(this,ContentAct.class,bundle) ;	
			}
			break;
		case 4:
			// Same rule, using the beauty arrays and base 15000.
			if(TeaInfo.beautyItemKeys[position].length>1){
			Bundle bundle=new Bundle() ;
			bundle.putInt("TEALIST_TYPE",position+15000);
			DataLoader.getInstance();
			DataLoader.launchActivity(this,TeaDocList.class,bundle) ;
			}else{
				Bundle bundle=new Bundle() ;
				//在TeadocList中将类型传入ContentAct
				bundle.putInt("TEALIST_TYPE",position+15000);
				DataLoader.getInstance();
				DataLoader.launchActivity(this,ContentAct.class,bundle) ;	
			}
			break;
		}
		
		// Name-list click: CONTENT_TYPE is the one-based name index. For example, key 51 and
		// position 3 give CONTENT_TYPE 2 and sub-item key 2*200+3+100 = 503. ContentAct finds 500
		// <= 503 and shows teaItemKeys[1][3] with teaItems[1][3].
		if(teaListType>=50&&teaListType<TeaInfo.teaNames.length+50){
			Bundle bundle=new Bundle() ;
			//点击不同的主题类别，向ContentAct中传数据
			bundle.putInt("CONTENT_TYPE",teaListType-50+1) ;
			//当前点击到的子项key
			bundle.putInt("TEALIST_TYPE",(teaListType-50+1)*200+position+100);
			DataLoader.getInstance();
			DataLoader.launchActivity(this,ContentAct.class,bundle) ;
		}else
		if(teaListType>=5000&&teaListType<TeaInfo.regimenNames.length+5000){
			Bundle bundle=new Bundle() ;
			//点击不同的主题类别，向ContentAct中传数据
			bundle.putInt("CONTENT_TYPE",teaListType-5000+1) ;
			//当前点击到的子项key
			bundle.putInt("TEALIST_TYPE",(teaListType-5000+1)*200+position+5100);
			DataLoader.getInstance();
			DataLoader.launchActivity(this,ContentAct.class,bundle) ;
		}else
		if(teaListType>=10000&&teaListType<TeaInfo.slimNames.length+10000){
			Bundle bundle=new Bundle() ;
			//点击不同的主题类别，向ContentAct中传数据
			bundle.putInt("CONTENT_TYPE",teaListType-10000+1) ;
			//当前点击到的子项key
			bundle.putInt("TEALIST_TYPE",(teaListType-10000+1)*200+position+10100);
			DataLoader.getInstance();
			DataLoader.launchActivity(this,ContentAct.class,bundle) ;
		}else
		if(teaListType>=15000&&teaListType<TeaInfo.beautyNames.length+15000){
			Bundle bundle=new Bundle() ;
			//点击不同的主题类别，向ContentAct中传数据
			bundle.putInt("CONTENT_TYPE",teaListType-15000+1) ;
			//当前点击到的子项key
			bundle.putInt("TEALIST_TYPE",(teaListType-15000+1)*200+position+15100);
			DataLoader.getInstance();
			DataLoader.launchActivity(this,ContentAct.class,bundle) ;
		}
		}
	@Override
	public void onResume(){
		super.onResume();
	} 
	@Override
	public void onDestroy(){
		super.onDestroy();
		// Stops the banner that was started at the end of onCreate.
		adManager.stop();
	}
	
}
