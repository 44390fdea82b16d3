/*
 * Collects the texts of the share elements by tag name. On a tap, it copies the subject and
 * content into a fresh ClickInfo before opening ShareActivity.
 */
package com.norvivia;

import android.content.Context;

import java.util.Hashtable;

import org.xml.sax.Attributes;

/**
 * &lt;clk action="share"&gt; with a subject and a content template (head, content and end parted
 * by blank lines): the tap fills the config's clickInfo and opens ShareActivity for its space.
 */
public class ClkShare extends ClickAction {
  private Hashtable parts = new Hashtable();

  @Override
  final boolean handle(Context context, ConfigFile spec) {
    // A new ClickInfo is made on each tap, so nothing from an earlier tap lingers.
    spec.clickInfo = new ConfigFile.ClickInfo();
    spec.clickInfo.action = "share";
    spec.clickInfo.subject = (String) parts.get(ConfigFile.subjectKey);
    spec.clickInfo.content = (String) parts.get(ConfigFile.contentKey);
    // spaceOf answers null when the config isn't in configMap, and the extra is then null.
    return start(context, ShareActivity.class, "SPACE_ID", spaceOf(spec));
  }

  @Override
  final void endElement(String qName, String value) {
    // Every closing element is kept by name, and a repeated name keeps only its last text.
    parts.put(qName, value);
  }

  @Override
  final void startElement(String uri, Attributes attributes) {
  }
}
