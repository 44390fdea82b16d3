/*
 * Picks a ClickAction subclass from a clk element's action attribute, then feeds it the parsed
 * elements so it can act on a later tap. The shared helpers start an activity and find the space
 * id of a config.
 */
package com.norvivia;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.Iterator;
import java.util.Map;

import org.xml.sax.Attributes;

/**
 * What a tap on an ad does, as its clk element names it: action="link" opens the element's url in
 * BrowserActivity, "share" opens ShareActivity, anything else (an HTML ad's own links) does
 * nothing. ConfigFile hands it the elements inside clk while parsing.
 */
public abstract class ClickAction {

    static ClickAction create(String uri, Attributes atts) {
        String action = atts.getValue("action");
        // A missing or unknown action falls through to ClkHtml, so create never returns null.
        if ("link".equals(action)) return new ClkLink();
        if ("share".equals(action)) return new ClkShare();
        return new ClkHtml();
    }

    abstract void startElement(String uri, Attributes attributes);

    abstract void endElement(String qName, String value);

    /**
     * Returns whether the tap did something.
     */
    abstract boolean handle(Context context, ConfigFile spec);

    final void execute(Activity activity, ConfigFile spec) {
        // The result of the tap is dropped here.
        handle(activity, spec);
    }

    /**
     * Starts an ad activity with one string extra.
     */
    static boolean start(Context context, Class activity, String name, String value) {
        Intent intent = new Intent(context, activity);
        intent.putExtra(name, value);
        // Starting an activity from a non-Activity context needs a new task, so the flag is added
        // only in that case.
        if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        return true;
    }

    /**
     * The space id NorviViaAdView.configMap holds spec under, or null.
     */
    static String spaceOf(ConfigFile spec) {
        // Entries are matched by identity, not by equals, so only the very object stored in the
        // map is found; the first match wins.
        for (Iterator it = NorviViaAdView.configMap.entrySet().iterator(); it.hasNext(); ) {
            Map.Entry entry = (Map.Entry) it.next();
            if (entry.getValue() == spec) return (String) entry.getKey();
        }
        return null;
    }
}
