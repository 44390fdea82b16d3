/*
 * Shares a fullscreen ad by SMS. The ad is downloaded from a local AdServer and tapped, and the
 * ShareActivity it starts is driven through its inputs and contact picker until the message is
 * posted to the server. Contacts answers the contacts queries with fixed rows, so the picker has
 * six people to list. send fills the three inputs, presses the button labelled 发送分享 and compares
 * the toast, which is how each refused send is read. The later tests build ShareActivity from a
 * config put straight into configMap to check how a click template is cut into head, content and
 * end.
 */
package com.norvivia;

import static com.norvivia.AdTestSupport.await;
import static com.norvivia.AdTestSupport.awaitRequest;
import static com.norvivia.AdTestSupport.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;
import android.text.InputFilter;
import android.view.MotionEvent;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.norvivia.AdView.NorviViaAdListener.NorviViaEventCode;
import com.norvivia.AdView.NorviViaAdType;

import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import standin.AdServer;

/** Job 4: sharing an ad by SMS through the ad's gateway. */
@RunWith(RobolectricTestRunner.class)
public class ShareTest {
    /** Six people, each with a mobile number and no email. */
    public static class Contacts extends ContentProvider {
        public boolean onCreate() { return true; }

        /**
         * A path ending in "emails" yields no rows, one ending in "contacts" yields id and name,
         * and any other path yields number, contact id, the fixed value 2 and name. Each row must
         * have as many values as projection has columns, or MatrixCursor throws.
         */
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(projection);
            for (int i = 1; i <= 6 && !uri.getPath().endsWith("emails"); i++) {
                cursor.addRow(uri.getPath().endsWith("contacts") ? new Object[] {"" + i, "Friend " + i}
                        : new Object[] {"1380000000" + i, "" + i, "2", "Friend " + i});
            }
            return cursor;
        }

        public String getType(Uri uri) { return null; }

        public Uri insert(Uri uri, ContentValues values) { return null; }

        public int delete(Uri uri, String selection, String[] args) { return 0; }

        public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    private static void send(ShareActivity share, String to, String from, String signature, String toast) {
        share.recipientInput.setText(to);
        share.senderInput.setText(from);
        share.signatureInput.setText(signature);
        find(share.getWindow().getDecorView(), Button.class, b -> b.getText().equals("发送分享")).get(0).performClick();
        if (toast != null) assertEquals(toast, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void tapOnShareAdPostsTheSmsToTheGateway() throws Exception {
        AdServer server = AdTestSupport.startServer();
        // Registers Contacts under the com.android.contacts authority so the picker's queries
        // reach it.
        Robolectric.setupContentProvider(Contacts.class, "com.android.contacts");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        NorviViaAdView view = new NorviViaAdView(host, NorviViaAdType.FULLSCREEN, "share1");
        boolean[] ready = new boolean[1];
        // With |=, ready stays true once the finish event has been seen, whatever events follow.
        view.setNorviViaAdListener((v, code) -> ready[0] |= code == NorviViaEventCode.adDownloadFinish);
        view.downloadAd();
        await("share1 downloaded", () -> ready[0]);
        view.playFullscreenAd();
        FullScreenAdActivity ad = Robolectric.buildActivity(FullScreenAdActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        // Tapping this share ad starts ShareActivity with the space id, not the browser.
        ad.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        Intent intent = shadowOf(ad).getNextStartedActivity();
        assertEquals("share1", intent.getStringExtra("SPACE_ID"));
        ShareActivity share = Robolectric.buildActivity(ShareActivity.class, intent).setup().get();

        // the content part of the template
        assertEquals(1, find(share.getWindow().getDecorView(), TextView.class,
                t -> t.getText().toString().equals("Green tea: brew at 80 degrees for two minutes.")).size());

        // the picker lists the people and adds the picked number
        share.addButton.performClick();
        ExpandableListView list = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(),
                ExpandableListView.class, l -> true).get(0);
        assertEquals(6, list.getExpandableListAdapter().getGroupCount());
        assertEquals("Friend 6", list.getExpandableListAdapter().getGroup(5));
        list.expandGroup(0);
        // With group 0 expanded, flat position 1 is that group's first child, the number
        // 13800000001.
        list.performItemClick(null, 1, 0);
        assertEquals("13800000001", share.recipientInput.getText().toString());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // five at most, full-width commas count too
        share.recipientInput.setText("1，2，3，4，5,");
        // With five recipients already there, the add button refuses and no picker is left
        // showing.
        share.addButton.performClick();
        assertEquals("仅限5人分享", ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        send(share, "", "", "Li", "收件人不能为空");
        send(share, "13800000001", "", "", "签名不能为空");
        // Removing the input filters lets a 51-character sender be entered, so the check on send
        // is what rejects it.
        share.senderInput.setFilters(new InputFilter[0]);
        send(share, "13800000001", "1234567890".repeat(5) + "1", "Li", "发件人 长度不能超过50个字符");
        // Six numbers are refused, and the activity stays open.
        send(share, "1,2,3,4,5,6", "13900000000", "Li", "仅限5人分享");
        assertFalse(share.isFinishing());
        // A valid send closes the activity, and the post happens in the background, so
        // awaitRequest waits for its body.
        send(share, "13800000001,13800000002", "13900000000", "Li", null);
        assertTrue(share.isFinishing());
        // The posted content is three lines joined by newlines, with the signature Li in the first
        // and last.
        awaitRequest(server, "POST /norvivia/sms t=sms&guid=", "to=13800000001,13800000002", "from=13900000000",
                "sender=Li", "subject=A tea for you",
                "content=Li recommends a tea.\nGreen tea: brew at 80 degrees for two minutes.\nSent by Li");
        server.stop();
    }

    /**
     * The config needs only clickInfo.content, stored under the space id "template" that the
     * intent names.
     */
    private static HashMap parts(String template) {
        ConfigFile config = new ConfigFile();
        config.clickInfo = new ConfigFile.ClickInfo();
        config.clickInfo.content = template;
        NorviViaAdView.configMap.put("template", config);
        Intent intent = new Intent().putExtra("SPACE_ID", "template");
        return Robolectric.buildActivity(ShareActivity.class, intent).setup().get().templateParts;
    }

    @Test
    public void templateSplitsAtTheFirstAndLastBlankLine() {
        // "A\n\nB\n\nB2\n\nC" is cut at the first blank line after A and the last one before C, so
        // the middle keeps its own blank line.
        HashMap three = parts("A\n\nB\n\nB2\n\nC");
        assertEquals("A|B\n\nB2|C", three.get("head") + "|" + three.get("content") + "|" + three.get("end"));
        // With only one blank line there is no end part, and CRLF line endings count as blank
        // lines too.
        HashMap two = parts("A\r\n\r\nB");
        assertEquals("A|B|", two.get("head") + "|" + two.get("content") + "|" + two.get("end"));
        // With no blank line, everything is content and both head and end are empty.
        HashMap one = parts("B\nB2");
        assertEquals("|B\nB2|", one.get("head") + "|" + one.get("content") + "|" + one.get("end"));
    }

    @Test
    public void legacyReleaseOpensWhenItsContactsCannotBeRead() {
        String release = Build.VERSION.RELEASE;
        // RELEASE is a static final field, so it is set by reflection and restored in finally for
        // the tests that run after.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "RELEASE", "1.6");
        try {
            assertEquals("B", parts("B").get("content"));
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "RELEASE", release);
        }
    }
}
