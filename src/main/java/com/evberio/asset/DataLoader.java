/*
 * Reads two encrypted asset files, decrypts each with DesDecryptor, and stores the resulting text
 * in TeaInfo's static fields. The about file is stored whole as the intro text, with CRLF line
 * endings turned into LF. The main file is cut into four categories at their markers. Each
 * category is split on "￥" into entries, each entry into a name (text before the first full-width
 * colon) and items split on "×". Each item's key is its text before the first "&". launchActivity
 * is a separate helper that starts an Activity with optional extras.
 */
package com.evberio.asset;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.io.IOException;
import java.io.InputStream;

import com.evberio.tea.TeaInfo;

public final class DataLoader {
	/**
	 * Created lazily by getInstance on its first call, with no locking.
	 */
	public static DataLoader instance = null;

	public static DataLoader getInstance() {
		if (instance == null)
			instance = new DataLoader();
		return instance;
	}
	private DataLoader() {
	}
 
	/**
	 * Builds an explicit Intent for cls and copies the bundle's extras into it only when a bundle
	 * is given.
	 */
	public static void launchActivity(Context context, Class cls,
			Bundle bundle) {
		Intent intent = new Intent(context, cls);
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		context.startActivity(intent);
	}

	public final void loadData(Context context) {

		InputStream fIn = null;
		InputStream aboutIn=null;
		try {
			fIn = context.getAssets().open("teadoctor.dat");

			//加载 关于 数据
			aboutIn= context.getAssets().open("about.dat");
			int read_len = 0;
			// The destination array is sized from available(), and each chunk read into buf_data
			// is appended at offset pos.
			byte[] data = new byte[aboutIn.available()];
			byte[] buf_data = new byte[512];
			int pos = 0;
			while ((read_len = aboutIn.read(buf_data)) > 0) {
				System.arraycopy(buf_data, 0, data, pos, read_len);
				pos += read_len;
			}
			// decrypt returns null on failure. The String constructor then throws, the catch below
			// prints it, and every TeaInfo field from here on keeps its old value.
			data=new DesDecryptor(this).decrypt(data,"%^&*AL*D".getBytes());
			String datastr=new String(data,"UTF-8");
			TeaInfo.introText=datastr;
			TeaInfo. introText=TeaInfo.introText.replace("\r\n", "\n");
			
			//加载 茶疗、养生、减肥、美容 数据
			int count = 0;
			buf_data = new byte[1024];
			pos = 0;
			data = new byte[fIn.available()];
			while ((count = fIn.read(buf_data)) > 0) {
				System.arraycopy(buf_data, 0, data, pos, count);
				pos += count;
			}
			data = new DesDecryptor(this).decrypt(data, "%^&*AL*D".getBytes());
			datastr = new String(data, "UTF-8");
			// Line endings are normalized before slicing, so the trims and splits below only meet
			// "\n".
			datastr=datastr.replace("\r\n", "\n");
			
			//茶疗
			int teasectionStart=datastr.indexOf("茶疗&："), regimensectionStart=datastr.indexOf("养生&："), slimsectionStart=datastr.indexOf("减肥&："), beautysectionStart=datastr.indexOf("美容&：");
			
			//split the teaarrays
			TeaInfo.teaSections=datastr.substring(teasectionStart+4, regimensectionStart).trim().split("￥");
			// Each category starts 4 characters past its marker, which is the marker's length, and
			// ends at the next marker. The markers must therefore appear in the order tea,
			// regimen, slim, beauty. The trimmed slice is split on "￥" into one entry per element,
			// and the arrays below are filled in parallel by entry index.
			TeaInfo.teaNames=new String[TeaInfo.teaSections.length];
			TeaInfo.teaItemKeys=new String[TeaInfo.teaSections.length][];
			TeaInfo.teaItems=new String[TeaInfo.teaSections.length][];
			String singleslice="";
			String[] slicearrays=null;
			for(int i=0;i<TeaInfo.teaSections.length;i++){
				singleslice=TeaInfo.teaSections[i].trim();
				
				// The entry name is everything before the first full-width colon; only the text
				// after it is parsed into items.
				TeaInfo.teaNames[i]=singleslice.substring(0,singleslice.indexOf("："));
				
				singleslice=singleslice.substring(singleslice.indexOf("：")+1);
				
				// Each item is stored trimmed and whole in teaItems, and its key is the part
				// before the first "&". For example, the item "A&B" gives the key "A".
				slicearrays=singleslice.split("×");
				TeaInfo.teaItemKeys[i]=new String[slicearrays.length];
				TeaInfo.teaItems[i]=new String[slicearrays.length];
				
				for(int k=0;k<slicearrays.length;k++){
					singleslice=slicearrays[k].trim();
					TeaInfo.teaItems[i][k]=singleslice;
					singleslice=singleslice.substring(0,singleslice.indexOf("&"));
					TeaInfo.teaItemKeys[i][k]=singleslice;
				}
			}
			
			//养生
			TeaInfo.regimenSections=datastr.substring(regimensectionStart+4, slimsectionStart).trim().split("￥");
			// Regimen entries are parsed exactly like tea entries, over the slice between the
			// regimen and slim markers.
			TeaInfo.regimenNames=new String[TeaInfo.regimenSections.length];
			TeaInfo.regimenItemKeys=new String[TeaInfo.regimenSections.length][];
			TeaInfo.regimenItems=new String[TeaInfo.regimenSections.length][];
			for(int i=0;i<TeaInfo.regimenSections.length;i++){
				singleslice=TeaInfo.regimenSections[i].trim();
				
				TeaInfo.regimenNames[i]=singleslice.substring(0,singleslice.indexOf("："));
				
				singleslice=singleslice.substring(singleslice.indexOf("：")+1);
				
				slicearrays=singleslice.split("×");
				TeaInfo.regimenItemKeys[i]=new String[slicearrays.length];
				TeaInfo.regimenItems[i]=new String[slicearrays.length];
				
				for(int k=0;k<slicearrays.length;k++){
					singleslice=slicearrays[k].trim();
					TeaInfo.regimenItems[i][k]=singleslice;
					
					singleslice=singleslice.substring(0,singleslice.indexOf("&"));
					TeaInfo.regimenItemKeys[i][k]=singleslice;
				}
			}
			
			//减肥
			TeaInfo.slimSections=datastr.substring(slimsectionStart+4,beautysectionStart).trim().split("￥");
			// Slim entries follow the same parsing, except that the text after the colon is
			// trimmed before it is split on "×".
			TeaInfo.slimNames=new String[TeaInfo.slimSections.length];
			TeaInfo.slimItemKeys=new String[TeaInfo.slimSections.length][];
			TeaInfo.slimItems=new String[TeaInfo.slimSections.length][];
			for(int i=0;i<TeaInfo.slimSections.length;i++){
				singleslice=TeaInfo.slimSections[i].trim();
				
				TeaInfo.slimNames[i]=singleslice.substring(0,singleslice.indexOf("："));
				
				singleslice=singleslice.substring(singleslice.indexOf("：")+1).trim();
				
				slicearrays=singleslice.split("×");
				TeaInfo.slimItemKeys[i]=new String[slicearrays.length];
				TeaInfo.slimItems[i]=new String[slicearrays.length];
				
				for(int k=0;k<slicearrays.length;k++){
					singleslice=slicearrays[k].trim();
					
					TeaInfo.slimItems[i][k]=singleslice;
					
					singleslice=singleslice.substring(0,singleslice.indexOf("&"));
					TeaInfo.slimItemKeys[i][k]=singleslice;
				}
			}
			
			//美容
			TeaInfo.beautySections=datastr.substring(beautysectionStart+4).trim().split("￥");
			// Beauty is the last category, so its slice runs from its marker to the end of the
			// text.
			TeaInfo.beautyNames=new String[TeaInfo.beautySections.length];
			TeaInfo.beautyItemKeys=new String[TeaInfo.beautySections.length][];
			TeaInfo.beautyItems=new String[TeaInfo.beautySections.length][];
			for(int i=0;i<TeaInfo.beautySections.length;i++){
				singleslice=TeaInfo.beautySections[i].trim();
				
				TeaInfo.beautyNames[i]=singleslice.substring(0,singleslice.indexOf("："));
				
				singleslice=singleslice.substring(singleslice.indexOf("：")+1).trim();
				
				slicearrays=singleslice.split("×");
				TeaInfo.beautyItemKeys[i]=new String[slicearrays.length];
				TeaInfo.beautyItems[i]=new String[slicearrays.length];
				
				for(int k=0;k<slicearrays.length;k++){
					singleslice=slicearrays[k].trim();
					TeaInfo.beautyItems[i][k]=singleslice;
					
					singleslice=singleslice.substring(0,singleslice.indexOf("&"));
					TeaInfo.beautyItemKeys[i][k]=singleslice;
				}
			}

		} catch (Exception e) {
			// Any failure is only printed. TeaInfo fields assigned before the failure keep their
			// new values, and the rest stay as they were.
			e.printStackTrace();
		} finally {
			// Both asset streams are closed here whether or not parsing succeeded.
			try {
				if (fIn != null)
					fIn.close();
				if (aboutIn != null)
					aboutIn.close();
			} catch (IOException e) {
				e.printStackTrace();
			}

		}
	}

}
