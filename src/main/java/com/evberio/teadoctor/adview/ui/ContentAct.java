/*
 * Shows the text of one entry. It reads a list key (TEALIST_TYPE) and CONTENT_TYPE from the
 * launching intent, picks the matching title and item string from TeaInfo's parallel name, key and
 * item arrays, and splits that string on '&' into trimmed lines. It then hands the key to
 * ContentAdapter to fill the list and runs an ad banner until onDestroy. CONTENT_TYPE 0 means the
 * key is a top-level name key based at 50, 5000, 10000 or 15000; any other value means a sub-item
 * key built by TeaDocList.
 */
package com.evberio.teadoctor.adview.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.widget.ListView;
import android.widget.TextView;
import com.ads.banner.AdBannerManager;
import com.evberio.asset.DataLoader;
import com.evberio.tea.TeaInfo;

/*
 * 显示茶百科，养生方案，减肥百科，美容百科中 内容的子项
 * */

public class ContentAct extends Activity {
	/**
	 * Key from the launching intent. With contentType 0 it is a name key; otherwise it is a
	 * sub-item key for that contentType.
	 */
	int teaListType = 0;//从上一页点击时得到，区分不同类别的列表
	//teaListType　值唯一，区分所有的子项，而上一页teaListType区分类型
	private int contentType = 0 ; //取茶，养生方案，减肥百科，美容百数据时判断
	private Intent intent ;
	private TextView titleView ;
	private ListView listView ;
	private AdBannerManager adManager ;//广告管理
	String[] lines ;
	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		DataLoader.getInstance();
		//去掉应用程序的标题 
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.teadoc_content);
		intent = getIntent() ;
		listView=(ListView) findViewById(R.id.teaCon_list);
		titleView=(TextView) findViewById(R.id.title);
		if(intent!=null){
			// Both extras default to 0 when absent; with key 0 no range below matches, so the
			// title keeps its layout text and lines stays null.
			teaListType=intent.getIntExtra("TEALIST_TYPE", 0) ;
			contentType=intent.getIntExtra("CONTENT_TYPE",0);
		}
		// Name-key path: the first item of that name is shown. For example, key 52 gives title
		// teaNames[2] and text teaItems[2][0].
		if(contentType==0){
		if(teaListType>=50&&teaListType<50+TeaInfo.teaNames.length){
			 //显示名称即为key
			titleView.setText(TeaInfo.teaNames[teaListType-50]) ;
			lines=TeaInfo.teaItems[teaListType-50][0].trim().split("&");
		}else
		if(teaListType>=5000&&teaListType<5000+TeaInfo.regimenNames.length){
			 //显示名称即为key
			titleView.setText(TeaInfo.regimenNames[teaListType-5000]) ;
			lines=TeaInfo.regimenItems[teaListType-5000][0].trim().split("&");
		}else
		if(teaListType>=10000&&teaListType<10000+TeaInfo.slimNames.length){
			 //显示名称即为key
			titleView.setText(TeaInfo.slimNames[teaListType-10000]) ;
			lines=TeaInfo.slimItems[teaListType-10000][0].trim().split("&");
		}else
		if(teaListType>=15000&&teaListType<15000+TeaInfo.beautyNames.length){
			 //显示名称即为key
			titleView.setText(TeaInfo.beautyNames[teaListType-15000]) ;
			lines=TeaInfo.beautyItems[teaListType-15000][0].trim().split("&");
		}
		} else
		{
			// A sub-item key is contentType*200 + base + position, with base 100, 5100, 10100 or
			// 15100. For example, contentType 3 and key 704 pass 700 <= 704 and show
			// teaItems[2][4]. Each range is checked against the item count for that name, where
			// that list has the name.
			if(contentType<=TeaInfo.teaItems.length&&teaListType>=contentType*200+100&&teaListType<contentType*200+100+TeaInfo.teaItems[contentType-1].length){
				//显示键为当前类型key*200+100到加上 当前类型最后一个元素
				titleView.setText(TeaInfo.teaItemKeys[contentType-1][teaListType-contentType*200-100]) ;
			lines=TeaInfo.teaItems[contentType-1][teaListType-contentType*200-100].trim().split("&");
			}else
			if(contentType<=TeaInfo.regimenItems.length&&teaListType>=contentType*200+5100&&teaListType<contentType*200+5100+TeaInfo.regimenItems[contentType-1].length){
				//显示键为当前类型key*200+5100到加上 当前类型最后一个元素
				titleView.setText(TeaInfo.regimenItemKeys[contentType-1][teaListType-contentType*200-5100]) ;
			lines=TeaInfo.regimenItems[contentType-1][teaListType-contentType*200-5100].trim().split("&");
			}else
			if(contentType<=TeaInfo.slimItems.length&&teaListType>=contentType*200+10100&&teaListType<contentType*200+10100+TeaInfo.slimItems[contentType-1].length){
				titleView.setText(TeaInfo.slimItemKeys[contentType-1][teaListType-contentType*200-10100]) ;
			lines=TeaInfo.slimItems[contentType-1][teaListType-contentType*200-10100].trim().split("&");
			}else
			if(teaListType>=contentType*200+15100&&teaListType<contentType*200+15100+TeaInfo.beautyItems[contentType-1].length){
				titleView.setText(TeaInfo.beautyItemKeys[contentType-1][teaListType-contentType*200-15100]) ;
			lines=TeaInfo.beautyItems[contentType-1][teaListType-contentType*200-15100].trim().split("&");
			}
		}
		// The guard covers keys that matched no range, where lines was never assigned.
		if(lines!=null)
		for(int i=0;i<lines.length;i++){
			// Splitting leaves surrounding spaces on each piece, so every piece is trimmed again.
			lines[i]=lines[i].trim() ;
		}
		//初始化列表
		listView.setAdapter(new ContentAdapter(this,teaListType));
		//初始化广告
		adManager = new AdBannerManager(this);
		adManager.start();
	}
	@Override
	public void onDestroy(){
		super.onDestroy();
		// Stops the banner that was started in onCreate.
		adManager.stop();
	}
}//class ContentAct
