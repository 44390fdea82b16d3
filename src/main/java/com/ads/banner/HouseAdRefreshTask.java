package com.ads.banner;

import android.content.Context;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.Build;
import android.telephony.TelephonyManager;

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

final class HouseAdRefreshTask extends TimerTask
{
  final HouseAdView webView;

  HouseAdRefreshTask(HouseAdView houseAdView)
  {
    this.webView = houseAdView;
  }

  @Override
  public final void run() {
    HouseAdView localHouseAdView1 = this.webView;
    localHouseAdView1.refreshCount += 1;
    if (this.webView.refreshCount < this.webView.refreshLimit)
      return;
    this.webView.refreshCount = 0;

    if (this.webView.owner.isNetworkAvailable()) {
      HouseAdView localHouseAdView2 = this.webView;

      TelephonyManager localTelephonyManager = (TelephonyManager)localHouseAdView2.activity.getSystemService(Context.TELEPHONY_SERVICE);

      String str1 = localTelephonyManager.getDeviceId();

      String str2 = Build.BRAND + " " + Build.MODEL;
      String str3 = Build.VERSION.RELEASE;

      ConnectivityManager localConnectivityManager = (ConnectivityManager)localHouseAdView2.activity.getSystemService(Context.CONNECTIVITY_SERVICE);

      String str4;
      String str5;
      if ((localConnectivityManager != null) && (localConnectivityManager.getActiveNetworkInfo() != null)) {
        str4 = localConnectivityManager.getActiveNetworkInfo().getTypeName();
        str5 = localConnectivityManager.getActiveNetworkInfo().getExtraInfo();
      } else {
        str4 = "UNKNOWN";
        str5 = "UNKNOWN";
      }
      List localList = new ArrayList();
      localList.add(new BasicNameValuePair("pkg", localHouseAdView2.owner.activity.getPackageName()));
      localList.add(new BasicNameValuePair("imei", str1));
      localList.add(new BasicNameValuePair("model", str2));
      localList.add(new BasicNameValuePair("ver", str3));
      localList.add(new BasicNameValuePair("net", str4));
      localList.add(new BasicNameValuePair("extra", str5));
      if (localHouseAdView2.getWidth() > 0)
        localList.add(new BasicNameValuePair("w", Integer.toString(localHouseAdView2.getWidth())));
      else {
        localList.add(new BasicNameValuePair("w", Integer.toString(localHouseAdView2.owner.adWidth)));
      }
      if (localHouseAdView2.getHeight() > 0)
        localList.add(new BasicNameValuePair("h", Integer.toString(localHouseAdView2.getHeight())));
      else {
        localList.add(new BasicNameValuePair("h", Integer.toString(localHouseAdView2.owner.adHeight)));
      }
      try
      {
        LocationManager localLocationManager = (LocationManager)localHouseAdView2.owner.activity.getSystemService(Context.LOCATION_SERVICE);

        Criteria localCriteria = new Criteria();
        localCriteria.setAccuracy(Criteria.ACCURACY_FINE);
        localCriteria.setAltitudeRequired(false);
        localCriteria.setBearingRequired(false);
        localCriteria.setCostAllowed(true);
        localCriteria.setPowerRequirement(Criteria.POWER_LOW);
        Location localLocation = localLocationManager.getLastKnownLocation(localLocationManager.getBestProvider(localCriteria, true));
        if (localLocation != null) {
          double d1 = localLocation.getLatitude();
          double d2 = localLocation.getLongitude();
          localList.add(new BasicNameValuePair("lat", Double.toString(d1)));
          localList.add(new BasicNameValuePair("lng", Double.toString(d2)));
        }
      }
      catch (Exception localException1)
      {
      }

      HttpClient localHttpClient = new DefaultHttpClient();
      HttpPost localHttpPost = new HttpPost(AdBannerManager.serverUrl + "gethousead.php");

      String str6 = "";
      try
      {
        localHttpPost.setEntity(new UrlEncodedFormEntity(localList, "utf-8"));
        HttpResponse localHttpResponse = localHttpClient.execute(localHttpPost);

        str6 = EntityUtils.toString(localHttpResponse.getEntity(), "utf-8");

        if (!str6.startsWith("NONE"))
        {
          localHouseAdView2.clearView();
          localHouseAdView2.loadDataWithBaseURL(AdBannerManager.serverUrl, str6, "text/html", "utf-8", null);
          localHouseAdView2.refreshLimit = 2;
        }
        else {
          // "NONE[:n]" means no house ad; n sets how many ticks to wait before asking again
          String[] arrayOfString = str6.split(":");
          if (arrayOfString.length > 1)
            localHouseAdView2.refreshLimit = Integer.parseInt(arrayOfString[1]);
          localHouseAdView2.onLoadFailed();
        }
      }
      catch (Exception localException2)
      {
        localException2.printStackTrace();
        localHouseAdView2.onLoadFailed();
      }
      localHttpClient.getConnectionManager().shutdown();
    }
  }
}
