/*
 * Keeps the text of the clk element as its url and opens that url in BrowserActivity when the ad
 * is tapped.
 */
package com.norvivia;

import android.content.Context;

import org.xml.sax.Attributes;

/**
 * &lt;clk action="link"&gt;url&lt;/clk&gt;: the tap opens the url in BrowserActivity.
 */
public class ClkLink extends ClickAction {
  private String url;

  @Override
  final boolean handle(Context context, ConfigFile spec) {
    // Until the clk element has closed, url is null and the tap reports that nothing was done.
    return url != null && start(context, BrowserActivity.class, "url", url);
  }

  @Override
  final void endElement(String qName, String value) {
    if (qName.equals("clk")) url = value;
  }

  @Override
  final void startElement(String uri, Attributes attributes) {
  }
}
