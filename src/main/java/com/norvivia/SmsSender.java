package com.norvivia;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

/**
 * 短信发送任务
 *
 */
final class SmsSender implements Runnable {
    private ShareActivity activity;
    private ShareActivity owner;
    private String url;
    
    SmsSender(ShareActivity activity, ShareActivity owner, String url) {
        this.activity = activity;
        this.owner = owner;
        this.url = url;
    }

    public final void run() {
        HttpClient httpClient = new DefaultHttpClient();
        try {
            String recipient = owner.recipientInput.getText().toString().trim();
            String fromPhone = owner.senderInput.getText().toString().trim();
            String sender = owner.signatureInput.getText().toString().trim();
            String subject = owner.adConfig.clickInfo.subject;
            
            // The form allows 50 characters, but only the first 20 are sent.
            if (fromPhone.length() > 20) fromPhone = fromPhone.substring(0, 20);
            
            // {USERNAME} takes the signature and {USERPHONE} the sender field. The content part is
            // sent as is.
            String head = ((String)activity.templateParts.get("head")).replace("{USERNAME}", sender).replace("{USERPHONE}", fromPhone);
            String end = ((String)activity.templateParts.get("end")).replace("{USERNAME}", sender).replace("{USERPHONE}", fromPhone);
            String content = (String)activity.templateParts.get("content");

            // The query is appended with no separator, so the gateway url must already end with
            // one.
            String target = url + "t=sms&guid=" + DeviceUtils.getInstance().getDeviceId(owner);
            HttpPost httpPost = new HttpPost(target);
            List params = new ArrayList(); 
            
            params.add(new BasicNameValuePair("to", recipient));
            params.add(new BasicNameValuePair("from", fromPhone));
            params.add(new BasicNameValuePair("sender", sender));
            params.add(new BasicNameValuePair("subject", subject));

            // The parts are always joined by newlines. An empty head and end with content "B" give
            // "\nB\n".
            params.add(new BasicNameValuePair("content", head + "\n" + content + "\n" + end));
            httpPost.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
            
            HttpResponse httpResponse = httpClient.execute(httpPost); 
            
            Log.v("norviVia SDK", "分享" + String.valueOf(httpResponse.getStatusLine()));
        } catch (Exception e) {
        	e.printStackTrace();
        } finally {
            httpClient.getConnectionManager().shutdown();
        }
    }
}
