package com.ads.banner;

import android.os.SystemClock;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.TimerTask;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

final class RefreshTask extends TimerTask
{
  final AdBannerManager owner;

  RefreshTask(AdBannerManager adBannerManager)
  {
    this.owner = adBannerManager;
  }

  @Override
  public final void run() {
    if (this.owner.initialized) {
      if (this.owner.lastShownTime == 0L)
        this.owner.lastShownTime = (SystemClock.elapsedRealtime());
      this.owner.showNextAd();
      return;
    }
    if ((!this.owner.initialized) && (this.owner.isNetworkAvailable()))
    {
      // Fallback network list (NAME:slot[:id]) used when the server gives no answer
      String str = "VPON:1:YOUR_VPON_APP_ID;HDT:2:YOUR_HDT_APP_ID;MOBWIN:3;IZP:5:YOUR_IZP_APP_ID";
      List localList = new ArrayList();
      localList.add(new BasicNameValuePair("pkg", this.owner.activity.getPackageName()));
      HttpClient localHttpClient = new DefaultHttpClient();
      HttpPost localHttpPost = new HttpPost(AdBannerManager.serverUrl + "getadinit.php");
      try {
        localHttpPost.setEntity(new UrlEncodedFormEntity(localList, "utf-8"));
        HttpResponse localHttpResponse = localHttpClient.execute(localHttpPost);
        if (localHttpResponse.getStatusLine().getStatusCode() == 200)
          str = EntityUtils.toString(localHttpResponse.getEntity(), "utf-8");
      }
      catch (Exception localException) {
        localException.printStackTrace();
      }
      localHttpClient.getConnectionManager().shutdown();

      String[] arrayOfString = str.split(";");
      for (int i = 0; i < arrayOfString.length; ++i) {
        String[] arrayOfString2 = arrayOfString[i].split(":");
        if (arrayOfString2.length < 2)
          continue;
        String str1 = arrayOfString2[0];
        Log.e("name", "="+str1);
        int j;
        try {
          j = Integer.parseInt(arrayOfString2[1].trim());
        }
        catch (NumberFormatException localNumberFormatException) {
          continue;
        }
        if ((j < 0) || (j >= this.owner.slotViews.length) || (j >= this.owner.slotState.length))
          continue;
        AdTypeLoader adTypeLoader = new AdTypeLoader(this.owner, str1, j, arrayOfString2);

        this.owner.activity.runOnUiThread(adTypeLoader);
      }

      this.owner.initialized = (true);
    }
  }
}
