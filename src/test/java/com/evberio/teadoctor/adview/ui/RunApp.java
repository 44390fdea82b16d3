/*
 * Runs the whole app under Robolectric against a local AdServer and prints what the home screen
 * ends up showing instead of asserting on it. Both ad SDKs get their server URLs before any
 * activity is built, so their first requests already go to this server. The test polls the main
 * looper until Welcome starts its next activity, builds TeadoctorMain from that intent, then waits
 * for the banner container to fill before printing the title, the four lists and the banner's
 * children.
 */
package com.evberio.teadoctor.adview.ui;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.ads.banner.AdBannerManager;
import com.norvivia.AdLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.AdServer;

/**
 * Starts the app the way its host does: the stand-in ad server, then the launcher activity Welcome,
 * followed to the home screen, whose title, list rows and banner views are printed.
 */
@RunWith(RobolectricTestRunner.class)
public class RunApp {
	@Test
	public void run() throws Exception {
		AdServer server = new AdServer(0);
		AdBannerManager.serverUrl = server.url() + "ad/";
		AdLoader.serverUrl = server.url() + "norvivia/";
		Welcome welcome = Robolectric.buildActivity(Welcome.class).setup().get();
		Intent home = null;
		// Polls up to 100 times at 100 ms, about 10 s; each idle runs work posted to the main
		// thread, and the loop stops as soon as Welcome has started an activity. If none is ever
		// started, home stays null.
		for (int i = 0; i < 100 && home == null; i++) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idle();
			home = shadowOf(welcome).getNextStartedActivity();
		}
		TeadoctorMain main = Robolectric.buildActivity(TeadoctorMain.class, home).setup().get();
		ViewGroup content = main.findViewById(android.R.id.content);
		// The banner is taken to be the last child of the content root, so it has to stay the last
		// view added to the layout.
		ViewGroup banner = (ViewGroup) content.getChildAt(content.getChildCount() - 1);
		// Waits with the same 10 s bound for the banner group to hold six children; fewer after
		// the bound is not an error, and the printout then shows only what is there.
		for (int i = 0; i < 100 && banner.getChildCount() < 6; i++) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idle();
		}
		System.out.println("Title: " + ((TextView) main.findViewById(R.id.topbar)).getText());
		for (int id : new int[] { R.id.favorOne, R.id.favorTwo, R.id.favorThree, R.id.favorFour }) {
			ListView list = main.findViewById(id);
			StringBuilder rows = new StringBuilder();
			// Each row's text is read from a fresh view that the adapter builds for that position,
			// looked up by info_text, and the rows are joined with " | ".
			for (int i = 0; i < list.getAdapter().getCount(); i++)
				rows.append(i == 0 ? "" : " | ").append(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.info_text)).getText());
			System.out.println(main.getResources().getResourceEntryName(id) + ": " + rows);
		}
		for (int i = 0; i < banner.getChildCount(); i++)
			System.out.println("Banner view: " + banner.getChildAt(i).getClass().getName()
					+ (banner.getChildAt(i).getVisibility() == 0 ? " (visible)" : " (hidden)"));
		server.stop();
	}
}
