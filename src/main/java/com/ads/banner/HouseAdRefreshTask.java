/*
 * TimerTask on the house ad view's own Timer. It counts ticks and acts only on every
 * refreshLimit-th one, and only when a network is available. It then posts device, network, size
 * and optional last-known location fields to gethousead.php. It loads the returned HTML into the
 * view, or hides the view when the reply starts with NONE or the request fails. refreshCount and
 * refreshLimit are shared with HouseAdView, and a NONE reply can change the limit.
 */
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
    // refreshCount starts at 1 with limit 2, so the first tick reaches 2 and sends a request.
    // After the reset to 0, the next tick gives 1 and returns, and the one after gives 2 and
    // requests again.
    this.webView.refreshCount += 1;
    if (this.webView.refreshCount < this.webView.refreshLimit)
      return;
    this.webView.refreshCount = 0;

    // The counter has already been reset, so with no network the next try waits another
    // refreshLimit ticks.
    if (this.webView.owner.isNetworkAvailable()) {
      TelephonyManager telephonyManager = (TelephonyManager)this.webView.activity.getSystemService(Context.TELEPHONY_SERVICE);

      // getDeviceId needs the READ_PHONE_STATE permission.
      String imei = telephonyManager.getDeviceId();

      String model = Build.BRAND + " " + Build.MODEL;
      String version = Build.VERSION.RELEASE;

      ConnectivityManager connectivityManager = (ConnectivityManager)this.webView.activity.getSystemService(Context.CONNECTIVITY_SERVICE);

      String netType;
      String extraInfo;
      // With no active network both fields become UNKNOWN.
      if ((connectivityManager != null) && (connectivityManager.getActiveNetworkInfo() != null)) {
        netType = connectivityManager.getActiveNetworkInfo().getTypeName();
        extraInfo = connectivityManager.getActiveNetworkInfo().getExtraInfo();
      } else {
        netType = "UNKNOWN";
        extraInfo = "UNKNOWN";
      }
      List params = new ArrayList();
      params.add(new BasicNameValuePair("pkg", this.webView.owner.activity.getPackageName()));
      params.add(new BasicNameValuePair("imei", imei));
      params.add(new BasicNameValuePair("model", model));
      params.add(new BasicNameValuePair("ver", version));
      params.add(new BasicNameValuePair("net", netType));
      params.add(new BasicNameValuePair("extra", extraInfo));
      // Before layout the view's size is 0, so the manager's configured adWidth and adHeight are
      // sent instead.
      if (this.webView.getWidth() > 0)
        params.add(new BasicNameValuePair("w", Integer.toString(this.webView.getWidth())));
      else {
        params.add(new BasicNameValuePair("w", Integer.toString(this.webView.owner.adWidth)));
      }
      if (this.webView.getHeight() > 0)
        params.add(new BasicNameValuePair("h", Integer.toString(this.webView.getHeight())));
      else {
        params.add(new BasicNameValuePair("h", Integer.toString(this.webView.owner.adHeight)));
      }
      // Any failure here, such as a missing permission or no enabled provider, is swallowed and
      // lat/lng are left out of the request.
      try
      {
        LocationManager locationManager = (LocationManager)this.webView.owner.activity.getSystemService(Context.LOCATION_SERVICE);

        Criteria criteria = new Criteria();
        criteria.setAccuracy(Criteria.ACCURACY_FINE);
        criteria.setAltitudeRequired(false);
        criteria.setBearingRequired(false);
        criteria.setCostAllowed(true);
        criteria.setPowerRequirement(Criteria.POWER_LOW);
        Location location = locationManager.getLastKnownLocation(locationManager.getBestProvider(criteria, true));
        if (location != null) {
          params.add(new BasicNameValuePair("lat", Double.toString(location.getLatitude())));
          params.add(new BasicNameValuePair("lng", Double.toString(location.getLongitude())));
        }
      }
      catch (Exception e)
      {
      }

      HttpClient httpClient = new DefaultHttpClient();
      HttpPost httpPost = new HttpPost(AdBannerManager.serverUrl + "gethousead.php");

      String reply = "";
      try
      {
        httpPost.setEntity(new UrlEncodedFormEntity(params, "utf-8"));
        HttpResponse response = httpClient.execute(httpPost);

        reply = EntityUtils.toString(response.getEntity(), "utf-8");

        // Any reply not starting with NONE is loaded as HTML. serverUrl is the base, so relative
        // links resolve against the server. The tick limit goes back to 2.
        if (!reply.startsWith("NONE"))
        {
          this.webView.clearView();
          this.webView.loadDataWithBaseURL(AdBannerManager.serverUrl, reply, "text/html", "utf-8", null);
          this.webView.refreshLimit = 2;
        }
        else {
          // "NONE[:n]" means no house ad; n sets how many ticks to wait before asking again
          String[] parts = reply.split(":");
          if (parts.length > 1)
            this.webView.refreshLimit = Integer.parseInt(parts[1]);
          this.webView.onLoadFailed();
        }
      }
      catch (Exception e)
      {
        e.printStackTrace();
        this.webView.onLoadFailed();
      }
      // Runs after both success and caught failure, freeing this request's connections.
      httpClient.getConnectionManager().shutdown();
    }
  }
}
