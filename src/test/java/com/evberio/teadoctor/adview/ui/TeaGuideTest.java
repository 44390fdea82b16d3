/*
 * Drives the tea guide's activities under Robolectric and checks what each screen shows and which
 * intent each tap starts. setUp loads the data through DataLoader into the static TeaInfo arrays
 * that the screens read, and points the banner at a port where nothing answers. Navigation is
 * checked by reading the next started intent with next(), then building the target activity from
 * that same intent, so a test can walk home, category list, sub-list and content in turn. The key
 * helper builds the TEALIST_TYPE and CONTENT_TYPE extras these screens take.
 */
package com.evberio.teadoctor.adview.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ads.banner.AdBannerManager;
import com.evberio.asset.DataLoader;
import com.evberio.tea.TeaInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

/** The guide's screens, from the splash to the content pages. */
@RunWith(RobolectricTestRunner.class)
public class TeaGuideTest {

	@Before
	public void setUp() {
		// No banner server answers here: RefreshTask falls back to its built-in list.
		AdBannerManager.serverUrl = "http://127.0.0.1:1/ad/";
		// TeaInfo is static, so the data is loaded for every test, including those that never
		// start Welcome.
		DataLoader.getInstance().loadData(RuntimeEnvironment.getApplication());
	}

	/**
	 * Only a non-zero contentType adds CONTENT_TYPE; for example key(ContentAct.class, 5001, 0)
	 * gives an intent with TEALIST_TYPE 5001 and no CONTENT_TYPE at all.
	 */
	private static Intent key(Class<?> cls, int teaListType, int contentType) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), cls).putExtra("TEALIST_TYPE", teaListType);
		return contentType == 0 ? intent : intent.putExtra("CONTENT_TYPE", contentType);
	}

	/**
	 * Fails if nothing was started, because the intent is then null, or if another class was
	 * started; the intent is returned so the caller can build that screen from it.
	 */
	private static Intent next(Activity activity, Class<?> expected) {
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(expected.getName(), intent.getComponent().getClassName());
		return intent;
	}

	/**
	 * Asks the adapter for a new view at position, so the row need not be on screen or laid out.
	 */
	private static String row(ListView list, int position) {
		return ((TextView) list.getAdapter().getView(position, null, list).findViewById(R.id.info_text)).getText().toString();
	}

	/**
	 * The item click listener gets a null view and id 0, so these screens must act on the position
	 * alone.
	 */
	private static void click(ListView list, int position) {
		list.performItemClick(null, position, 0);
	}

	@Test
	public void splashLoadsTheDataAndOpensTheHomeScreen() throws Exception {
		// Clearing teaNames means the check at the end can only pass if Welcome's own load filled
		// it again.
		TeaInfo.teaNames = null;
		Welcome welcome = Robolectric.buildActivity(Welcome.class).setup().get();
		// Only its type is asserted, because the dialog may already be dismissed when it is read.
		Dialog dialog = ShadowDialog.getLatestDialog(); // the load thread may already have closed it
		assertTrue(dialog instanceof ProgressDialog);
		// Up to 50 rounds of 100 ms, about 5 s, for the load to finish and Welcome to close
		// itself.
		for (int i = 0; i < 50 && !welcome.isFinishing(); i++) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertFalse(dialog.isShowing());
		assertTrue(welcome.isFinishing());
		next(welcome, TeadoctorMain.class);
		assertEquals("菊花茶可治疗癌症", TeaInfo.teaNames[0]);
	}

	@Test
	public void homeShowsTheTitleTheFourListsAndTheIcons() {
		TeadoctorMain main = Robolectric.buildActivity(TeadoctorMain.class).setup().get();
		assertEquals("茶医生", ((TextView) main.findViewById(R.id.topbar)).getText().toString());
		int[] lists = { R.id.favorOne, R.id.favorTwo, R.id.favorThree, R.id.favorFour };
		// Each home list shows one TeaInfo array in this order, so its count and last row must
		// match that array.
		String[][] rows = { TeaInfo.tips, TeaInfo.teaTips, TeaInfo.slimNames, TeaInfo.beautyNames };
		for (int i = 0; i < 4; i++) {
			ListView list = main.findViewById(lists[i]);
			assertEquals(rows[i].length, list.getAdapter().getCount());
			assertEquals(rows[i][rows[i].length - 1], row(list, rows[i].length - 1));
			assertNotNull(list.getAdapter().getView(0, null, list).findViewById(R.id.info_image).getBackground());
		}
		for (int id : new int[] { R.id.favorOneImage, R.id.favorTwoImage, R.id.favorThreeImage, R.id.favorFourImage })
			assertNotNull(((android.widget.ImageView) main.findViewById(id)).getDrawable());
	}

	@Test
	public void homeRowsOpenTheListOrTheDocumentOfTheirName() {
		TeadoctorMain main = Robolectric.buildActivity(TeadoctorMain.class).setup().get();
		click(main.findViewById(R.id.favorOne), 0); // 菊花茶可治疗癌症: two items
		// The expected keys give each list its own base plus an index: 50 and 53 for favorOne,
		// 5002, 10001 and 15003 for the others. A name with two items opens TeaDocList and a name
		// with one item opens ContentAct.
		assertEquals(50, next(main, TeaDocList.class).getIntExtra("TEALIST_TYPE", 0));
		click(main.findViewById(R.id.favorOne), 3); // 春天药茶香: one item
		assertEquals(53, next(main, ContentAct.class).getIntExtra("TEALIST_TYPE", 0));
		click(main.findViewById(R.id.favorTwo), 2); // 来杯花草茶, found by substring
		assertEquals(5002, next(main, TeaDocList.class).getIntExtra("TEALIST_TYPE", 0));
		click(main.findViewById(R.id.favorThree), 1);
		assertEquals(10001, next(main, ContentAct.class).getIntExtra("TEALIST_TYPE", 0));
		click(main.findViewById(R.id.favorFour), 3);
		assertEquals(15003, next(main, TeaDocList.class).getIntExtra("TEALIST_TYPE", 0));
	}

	@Test
	public void categoryIconOpensTheCategoryList() {
		TeadoctorMain main = Robolectric.buildActivity(TeadoctorMain.class).setup().get();
		main.findViewById(R.id.favorTwoImage).performClick();
		Intent intent = next(main, TeaDocList.class);
		// A category icon sends only its category number, 2 here, not the larger keys the rows
		// send.
		assertEquals(2, intent.getIntExtra("TEALIST_TYPE", 0));
		TeaDocList list = Robolectric.buildActivity(TeaDocList.class, intent).setup().get();
		assertEquals("养生", ((TextView) list.findViewById(R.id.title)).getText().toString());
		ListView rows = list.findViewById(R.id.teaCon_list);
		assertEquals(TeaInfo.regimenNames.length, rows.getAdapter().getCount());
		assertEquals("如何品出你的健康来", row(rows, 1));
	}

	@Test
	public void listRowsOpenSubListsDocumentsAndSubItems() {
		// Category 3, opened with no CONTENT_TYPE; its rows 2 and 3 give 10002 and 10003, on the
		// same 10000 base that favorThree's rows use.
		TeaDocList slim = Robolectric.buildActivity(TeaDocList.class, key(TeaDocList.class, 3, 0)).setup().get();
		click(slim.findViewById(R.id.teaCon_list), 2); // 山楂茶: two items
		Intent intent = next(slim, TeaDocList.class);
		assertEquals(10002, intent.getIntExtra("TEALIST_TYPE", 0));
		click(slim.findViewById(R.id.teaCon_list), 3); // 普洱茶: one item
		assertEquals(10003, next(slim, ContentAct.class).getIntExtra("TEALIST_TYPE", 0));

		TeaDocList items = Robolectric.buildActivity(TeaDocList.class, intent).setup().get();
		assertEquals("山楂茶", ((TextView) items.findViewById(R.id.title)).getText().toString());
		ListView rows = items.findViewById(R.id.teaCon_list);
		assertEquals(2, rows.getAdapter().getCount());
		assertEquals("山楂决明茶", row(rows, 1));
		click(rows, 1);
		intent = next(items, ContentAct.class);
		assertEquals(3, intent.getIntExtra("CONTENT_TYPE", 0));
		// The sub-item key works out as 3 * 200 + 1 + 10100 = 10701, where 3 is the CONTENT_TYPE
		// the item list sends and 1 is the tapped row.
		assertEquals(3 * 200 + 1 + 10100, intent.getIntExtra("TEALIST_TYPE", 0));
	}

	@Test
	public void contentShowsTheItemKeyAndItsLines() {
		// Opens the 10701 key directly with CONTENT_TYPE 3; the title is the sub-item's name and
		// the rows are its lines.
		ContentAct sub = Robolectric.buildActivity(ContentAct.class, key(ContentAct.class, 3 * 200 + 1 + 10100, 3)).setup().get();
		assertEquals("山楂决明茶", ((TextView) sub.findViewById(R.id.title)).getText().toString());
		ListView lines = sub.findViewById(R.id.teaCon_list);
		assertEquals(2, lines.getAdapter().getCount());
		assertEquals("山楂、决明子各十克。", row(lines, 1));

		// A single-document key, 5001, needs no CONTENT_TYPE.
		ContentAct single = Robolectric.buildActivity(ContentAct.class, key(ContentAct.class, 5001, 0)).setup().get();
		assertEquals("如何品出你的健康来", ((TextView) single.findViewById(R.id.title)).getText().toString());
		assertEquals("先观色，再闻香，后品味。", row(single.findViewById(R.id.teaCon_list), 1));

		TeaInfo.teaItems = java.util.Arrays.copyOf(TeaInfo.teaItems, 2); // fewer tea names than regimen names
		// On the 5100 base, CONTENT_TYPE 3 and row 1 pick regimenItemKeys[2][1], and that still
		// holds after teaItems has been cut to two entries.
		ContentAct regimen = Robolectric.buildActivity(ContentAct.class, key(ContentAct.class, 3 * 200 + 1 + 5100, 3)).setup().get();
		assertEquals(TeaInfo.regimenItemKeys[2][1], ((TextView) regimen.findViewById(R.id.title)).getText().toString());
	}

	@Test
	public void menuHelpAboutAndExit() {
		TeadoctorMain main = Robolectric.buildActivity(TeadoctorMain.class).setup().get();
		// The handler treats item id 0 as help, 1 as about and 2 as exit, as the steps below
		// check.
		main.onOptionsItemSelected(new RoboMenuItem(0));
		AlertDialog help = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("帮助", shadowOf(help).getTitle().toString());
		// The negative button dismisses the dialog; idling the looper lets the dismissal run
		// before isShowing is read.
		help.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(help.isShowing());

		main.onOptionsItemSelected(new RoboMenuItem(1));
		AboutActivity about = Robolectric.buildActivity(AboutActivity.class, next(main, AboutActivity.class)).setup().get();
		assertTrue(((TextView) about.findViewById(R.id.about_text)).getText().toString().startsWith("茶医生：一本关于茶与健康的小册子。\n"));
		about.findViewById(R.id.back_button).performClick();
		assertTrue(about.isFinishing());

		// The back key raises the same exit dialog, and its negative button leaves main running.
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		AlertDialog exit = (AlertDialog) ShadowDialog.getLatestDialog();
		exit.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(main.isFinishing());
		main.onOptionsItemSelected(new RoboMenuItem(2));
		exit = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("退出程序", shadowOf(exit).getTitle().toString());
		exit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// TeadoctorMain.onDestroy ends the process, so the test stops at finishing.
		assertTrue(main.isFinishing());
	}

	@Test
	public void dataLoaderSplitsSectionsNamesItemsAndKeys() {
		// The expected values come straight from the data file: a teaItems entry keeps the name
		// and its lines joined by '&', while the Keys arrays hold names already split out.
		assertEquals(4, TeaInfo.teaNames.length);
		assertEquals("荷叶茶", TeaInfo.slimNames[0]);
		assertEquals("菊花枸杞茶", TeaInfo.beautyNames[3]);
		assertEquals("菊花茶的泡法", TeaInfo.teaItemKeys[0][1]);
		assertEquals("灯心竹叶茶&灯心草三克，竹叶六克。&水煎代茶，睡前少量饮用。", TeaInfo.teaItems[1][0]);
		assertEquals(2, TeaInfo.regimenItemKeys[2].length);
		assertEquals("柠檬蜂蜜茶", TeaInfo.beautyItemKeys[1][1]);
	}
}
