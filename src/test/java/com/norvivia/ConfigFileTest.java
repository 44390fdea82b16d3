package com.norvivia;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import java.io.ByteArrayInputStream;
import java.math.BigInteger;
import java.security.MessageDigest;

import javax.xml.parsers.SAXParserFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Which image of an ad config is taken (screen 320x470), and the name it is cached under. */
@RunWith(RobolectricTestRunner.class)
public class ConfigFileTest {
    private static ConfigFile parse(String type, String... images) throws Exception {
        StringBuilder xml = new StringBuilder("<ad type=\"" + type + "\"><img dld_base=\"http://s/\" duration=\"5\">");
        for (String image : images) {
            // "320x50.png" splits on 'x' and '.' into 320, 50 and png, and only the first two are
            // used.
            String[] size = image.split("[x.]");
            xml.append("<url width=\"" + size[0] + "\" height=\"" + size[1] + "\" value=\"" + image + "\"/>");
        }
        SAXParserFactory factory = SAXParserFactory.newInstance();
        factory.setNamespaceAware(true);
        XMLContentHandler handler = new XMLContentHandler(Robolectric.buildActivity(Activity.class).get());
        factory.newSAXParser().parse(new ByteArrayInputStream((xml + "</img></ad>").getBytes()), handler);
        return handler.config;
    }

    private static String md5(String text) throws Exception {
        // Signum 1 keeps the digest positive, and %032x restores the leading zeros that BigInteger
        // drops.
        return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(text.getBytes())));
    }

    @Test
    public void bannerTakesTheNearestWidthFullscreenTheNearestFit() throws Exception {
        // banner: width ratios 0.67 and 1; fullscreen: fit ratios 0.59 and 0.98
        assertEquals("http://s/320x50.png", parse("banner", "480x75.png", "320x50.png").getUrl());
        ConfigFile full = parse("fullscreen", "480x800.png", "320x480.png", "300x300.png");
        assertEquals("http://s/320x480.png", full.getUrl());
        // An image is cached under the MD5 of its full URL plus its extension.
        assertEquals(md5("http://s/320x480.png") + ".png", full.getCacheFileName());
    }

    @Test
    public void htmlAdIsCachedAsAFolderWithItsMainFile() throws Exception {
        ConfigFile html = parse("fullscreen", "320x480.html.zip");
        // An .html.zip is cached under the bare MD5, with no extension, as a folder.
        assertEquals(md5("http://s/320x480.html.zip"), html.getCacheFileName());
        assertEquals(ConfigFile.ResType.Html, html.resType);
        assertEquals("hdtmobileindex.html", html.resType.getMainClassName());
    }
}
