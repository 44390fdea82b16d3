/*
 * The manager's periodic task. Until initialization it posts the package name to getadinit.php,
 * splits the returned network list, and posts an AdTypeLoader to the UI thread for each valid
 * entry. After that, every tick only rotates ads through showNextAd.
 */
package com.ads.banner;

import android.os.SystemClock;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.TimerTask;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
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
      // The first tick after initialization stamps lastShownTime with the current time, so this
      // same call to showNextAd hits its throttle. The first ad therefore appears on the next
      // tick.
      if (this.owner.lastShownTime == 0L)
        this.owner.lastShownTime = SystemClock.elapsedRealtime();
      this.owner.showNextAd();
      return;
    }
    // Without a network, initialized stays false and the fetch is retried on the next tick.
    if ((!this.owner.initialized) && (this.owner.isNetworkAvailable()))
    {
      // Fallback network list (NAME:slot[:id]) used when the server gives no answer
      String networkList = "VPON:1:YOUR_VPON_APP_ID;HDT:2:YOUR_HDT_APP_ID;MOBWIN:3;IZP:5:YOUR_IZP_APP_ID";
      List params = new ArrayList();
      params.add(new BasicNameValuePair("pkg", this.owner.activity.getPackageName()));
      HttpClient httpClient = new DefaultHttpClient();
      HttpPost httpPost = new HttpPost(AdBannerManager.serverUrl + "getadinit.php");
      try {
        httpPost.setEntity(new UrlEncodedFormEntity(params, "utf-8"));
        HttpResponse response = httpClient.execute(httpPost);
        // A non-200 status or an exception keeps the built-in list.
        if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK)
          networkList = EntityUtils.toString(response.getEntity(), "utf-8");
      }
      catch (Exception e) {
        e.printStackTrace();
      }
      httpClient.getConnectionManager().shutdown();

      // For example, MOBWIN:3 splits into name MOBWIN and slot 3 with no third field. Entries with
      // fewer than two fields, a non-numeric slot, or a slot outside 0..5 are skipped.
      String[] networks = networkList.split(";");
      for (int i = 0; i < networks.length; ++i) {
        String[] parts = networks[i].split(":");
        if (parts.length < 2)
          continue;
        String name = parts[0];
        Log.e("name", "="+name);
        int slot;
        try {
          slot = Integer.parseInt(parts[1].trim());
        }
        catch (NumberFormatException e) {
          continue;
        }
        if ((slot < 0) || (slot >= this.owner.slotViews.length) || (slot >= this.owner.slotState.length))
          continue;
        this.owner.activity.runOnUiThread(new AdTypeLoader(this.owner, name, slot, parts));
      }

      // Set even when the request failed or every entry was skipped, so the list is fetched only
      // once per manager. The loaders run later on the UI thread, so early ticks may still find
      // slots empty.
      this.owner.initialized = true;
    }
  }
}
