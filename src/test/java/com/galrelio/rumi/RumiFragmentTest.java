/*
 * Runs the app end to end under Robolectric. Each test starts MainActivity, taps a menu row
 * through pick and checks what is stored, listed, toasted and shown. Before each test, startFeed
 * writes post files into a temporary folder and starts FeedServer on it. It then sets the JVM's
 * HTTP proxy to that server, so the app's feed and picture requests are answered locally. Because
 * pick waits on the toast count, a test sees results only once the category's load has finished,
 * or after about ten seconds.
 */
package com.galrelio.rumi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.TextView;

import com.galrelio.rumi.db.DatabaseHelper;
import com.galrelio.rumi.db.TableDb;
import com.sun.net.httpserver.HttpServer;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.FeedServer;

/** The app as a user runs it: MainActivity's menu, RumiFragment on feeds from the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class RumiFragmentTest {
	/**
	 * This quote has a bold word and an inline picture. The picture's path resolves to pic.png in
	 * the feed folder.
	 */
	static final String PICTURE = "The moon <img src=\"http://twitrss.me/pic.png\"> stays <b>bright</b>";

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	HttpServer server;

	@Before
	public void startFeed() throws Exception {
		Path feeds = folder.getRoot().toPath();
		// Each line is a date, a tab and the HTML text. The first and third posts are identical,
		// so two stored quotes show that the repeat was dropped.
		Files.write(feeds.resolve("BelovedRUMI.txt"), List.of("Mon, 14 Dec 2026 08:00\tWhat you seek",
				"Tue, 15 Dec 2026 08:00\t" + PICTURE, "Wed, 16 Dec 2026 08:00\tWhat you seek"));
		Files.write(feeds.resolve("RumiQuotes.txt"), List.of("Mon, 14 Dec 2026 08:00\tOnly one"));
		Files.copy(Paths.get("stubs/feeds/pic.png"), feeds.resolve("pic.png"));
		// Port 0 lets the system pick a free port, which is read back for the proxy setting.
		server = FeedServer.start(0, feeds);
		// With these properties set, plain HTTP connections send absolute-URL requests to the
		// local server, which serves them by path.
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", "" + server.getAddress().getPort());
	}

	@After
	public void stopFeed() {
		// Clearing the host is enough, since the JDK uses http.proxyPort only together with
		// http.proxyHost.
		System.clearProperty("http.proxyHost");
		server.stop(0);
	}

	/** Starts the app, taps the menu's row at position and waits for RssFeedTask's count toast. */
	static MainActivity pick(int position) throws Exception {
		MainActivity activity = Robolectric.setupActivity(MainActivity.class);
		int toasts = ShadowToast.shownToastCount();
		// A null view is enough because MainActivity's listener reads the item through the parent
		// list.
		menu(activity).performItemClick(null, position, position);
		// This waits up to 400 rounds of 25 ms, about ten seconds. Each idle runs main-thread work
		// posted by the background load, and the loop ends at the first new toast.
		for (int i = 0; i < 400 && ShadowToast.shownToastCount() == toasts; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(25);
		}
		return activity;
	}

	static ListView menu(MainActivity activity) {
		// The menu is the content frame's first child only until a pick removes it, so pick calls
		// this before tapping.
		return (ListView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
	}

	@Test
	public void menuListsTheSixFeedsAndATapShowsThatCategory() throws Exception {
		ListView menu = menu(Robolectric.setupActivity(MainActivity.class));
		// The six names come from R.array.categories, in their order.
		assertEquals(6, menu.getCount());
		assertEquals("Rumi Quotes", menu.getItemAtPosition(0));
		assertEquals("Rumi and love", menu.getItemAtPosition(5));
		MainActivity activity = pick(5);
		assertEquals("Rumi and love", Global.type);
		assertEquals("Rumi and love", activity.getTitle());
		assertTrue(activity.findViewById(R.id.rssfeed_listview).isShown());
	}

	@Test
	public void pickingACategoryStoresItsFeedWithoutRepeatsAndListsIt() throws Exception {
		MainActivity activity = pick(0);
		// The first dialog shown in the run is the load's progress dialog, and it must be
		// dismissed by the time the count toast appears.
		ProgressDialog wait = (ProgressDialog) ShadowDialog.getShownDialogs().get(0);
		assertEquals("Please Wait...", shadowOf(wait).getMessage());
		assertFalse(wait.isShowing());
		assertEquals(WindowManager.LayoutParams.TYPE_APPLICATION, wait.getWindow().getAttributes().type);
		// The dialog is expected to consume the menu key.
		assertTrue(wait.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU)));

		// Category 0 is filled from the three-post file. The repeated post is dropped, and the
		// remaining two stay in post order.
		List<TableDb> stored = new DatabaseHelper(activity).GetDataCat("Rumi Quotes");
		assertEquals(2, stored.size());
		assertEquals("What you seek", stored.get(0).getfacts());
		assertEquals(PICTURE, stored.get(1).getfacts());
		ListView list = activity.findViewById(R.id.rssfeed_listview);
		assertEquals(2, list.getAdapter().getCount());
		View row = list.getAdapter().getView(1, null, list);
		// Row 1 is the picture quote: its img became U+FFFC and the bold tags left only their
		// text.
		assertEquals("The moon \uFFFC stays bright",
				((TextView) row.findViewById(R.id.feed_text)).getText().toString());
		assertEquals("Tue, 15 Dec 2026 08:00",
				((TextView) row.findViewById(R.id.feed_updatetime)).getText().toString());
		assertEquals("Quotes available of this category. 2", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void withoutAFeedTheStoredQuotesAreListed() throws Exception {
		DatabaseHelper db = new DatabaseHelper(RuntimeEnvironment.getApplication());
		// Three rows are stored, two of them equal, under position 1's category. After the pick,
		// only two are expected to remain, and both are listed.
		for (String quote : new String[] {"Kept", "Kept", "Also kept"}) {
			db.addData(new TableDb("Sun, 13 Dec 2026", quote, "Rumi: Thoughts Of Divine Love n Wisdom"));
		}
		MainActivity activity = pick(1);
		assertEquals(2, db.GetDataCat(Global.type).size());
		assertEquals(2, ((ListView) activity.findViewById(R.id.rssfeed_listview)).getAdapter().getCount());
		assertEquals("Quotes available of this category. 2", ShadowToast.getTextOfLatestToast());

		// Nothing is stored for position 2, so the list is empty and the toast counts 0.
		activity = pick(2);
		assertEquals(0, ((ListView) activity.findViewById(R.id.rssfeed_listview)).getAdapter().getCount());
		assertEquals("Quotes available of this category. 0", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aTappedQuoteShowsWithItsPictureAndIsSharedAndCopiedAsPlainText() throws Exception {
		MainActivity activity = pick(0);
		ListView list = activity.findViewById(R.id.rssfeed_listview);
		// Row 1 is the picture quote, which opens a dialog with the quote as its custom title.
		list.performItemClick(null, 1, 1);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		TextView quote = (TextView) shadowOf(dialog).getCustomTitleView();
		ImageSpan picture = null;
		// The span's drawable has zero width until the picture is fetched off the main thread.
		// Idling delivers the result, which sets the drawable's bounds.
		for (int i = 0; i < 400 && (picture == null || picture.getDrawable().getBounds().width() == 0); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(25);
			picture = ((Spanned) quote.getText()).getSpans(0, quote.length(), ImageSpan.class)[0];
		}
		// These bounds are the fetched picture's own width and height.
		assertEquals(48, picture.getDrawable().getBounds().width());
		assertEquals(32, picture.getDrawable().getBounds().height());
		// The dialog's text ends in a space, and the shared and copied text must match it exactly.
		String plain = "The moon \uFFFC stays bright ";
		assertEquals(plain, quote.getText().toString());

		// The positive button shares the quote: a chooser wrapping an ACTION_SEND of plain text.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("text/plain", send.getType());
		assertEquals(plain, send.getStringExtra(Intent.EXTRA_TEXT));

		// Each button closes the dialog, so the row is tapped again before trying the next button.
		list.performItemClick(null, 1, 1);
		dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals(plain, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
		assertEquals("Copied", ShadowToast.getTextOfLatestToast());

		list.performItemClick(null, 1, 1);
		dialog = ShadowAlertDialog.getLatestAlertDialog();
		// The neutral button only dismisses the dialog.
		dialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(dialog.isShowing());
	}

	@Test
	public void theMenuButtonAndBackOpenTheMenuAndFinishTheScreen() throws Exception {
		MainActivity activity = pick(3);
		// menu_b restarts MainActivity and finishes the quote screen.
		activity.findViewById(R.id.menu_b).performClick();
		assertEquals(MainActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		assertTrue(activity.isFinishing());

		// A new pick is needed because the first activity is already finishing.
		activity = pick(3);
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(MainActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		assertTrue(activity.isFinishing());
	}
}
