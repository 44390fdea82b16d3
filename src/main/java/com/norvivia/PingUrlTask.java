package com.norvivia;

import android.util.Log;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * A fire-and-forget GET: only the status is printed, and failures are logged but not retried. Each
 * ping uses a new client, shut down when it is done.
 */
final class PingUrlTask implements Runnable {
    private String url;

    public PingUrlTask(String url) {
        this.url = url;
    }

    public final void run() {
        HttpClient client = new DefaultHttpClient();
        try {
            HttpGet request = new HttpGet(this.url);
            HttpResponse response = client.execute(request);
            int statusCode = response.getStatusLine().getStatusCode();
            System.out.println(response.getStatusLine() + " -->" + this.url + "  statusCode-->" + statusCode);
        } catch (ClientProtocolException e) {
            Log.e("norviVia SDK", "Caught ClientProtocolException in PingUrlRunnable", e);
        } catch (IOException e) {
            Log.e("norviVia SDK", "Caught IOException in PingUrlRunnable", e);
        } catch (IllegalArgumentException e) {
            Log.e("norviVia SDK", "Caught IllegalArgumentException in PingUrlRunnable", e);
        } finally {
            client.getConnectionManager().shutdown();
        }
    }
}
