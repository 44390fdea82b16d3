package com.norvivia;

import android.content.Context;
import android.util.Log;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * SAX handler that fills a ConfigFile. startDocument creates the ConfigFile, so config is null
 * before parsing starts.
 */
public class XMLContentHandler extends DefaultHandler {

    private String text = "";
    private String currentTag = "";

    private Context context;
    public ConfigFile config;
    
    public XMLContentHandler(Context context) {
        this.context = context;
    }

    /**
     * Text can arrive in several chunks. The chunks are joined here and cleared at every end tag.
     */
    public void characters(char[] ch, int start, int length) {
        String chars = new String(ch, start, length);
        text = text + chars;
    }

    public void endElement(String uri, String localName, String qName) {
        // Runs before currentTag is cleared, so a section's own end tag still sees its name.
        config.parseEndElement(localName, currentTag, text.trim());
        // Closing a listed section clears currentTag. The outer tag is not restored.
        if (localName.equals("img") || 
            localName.equals("gateway") ||
            localName.equals("clk") ||
            localName.equals("share") ||
            localName.equals("tracks") ||
            localName.equals("video") ||
            localName.equals("need-logo")) {
            currentTag = "";
        }
        text = "";
    }

    public void startDocument() {
        Log.v("norviVia SDK", "开始解析文件");
        config = new ConfigFile();
    }

    public void startElement(String uri, String localName, String qName,
            Attributes attributes) {
        if (localName.equals("ad") || 
            localName.equals("img") || 
            localName.equals("gateway") ||
            localName.equals("clk") ||
            localName.equals("share") ||
            localName.equals("tracks") ||
            localName.equals("video") ||
            localName.equals("need-logo")) {
            currentTag = localName;
        }
        if (config != null) config.parseElement(context, localName, currentTag, attributes);
    }

}
