/*
 * A click action that ignores its clk element: the start and end callbacks do nothing, and handle
 * always returns false.
 */
package com.norvivia;

import android.content.Context;

import org.xml.sax.Attributes;

public class ClkHtml extends ClickAction {
  @Override
  final boolean handle(Context context, ConfigFile spec) {
    return false;
  }

  @Override
  final void endElement(String qName, String value) {
  }

  @Override
  final void startElement(String uri, Attributes attributes) {
  }
}
