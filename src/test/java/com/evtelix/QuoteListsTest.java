/*
 * End-to-end checks of the quote-list screens against StandIn. Each test starts from the launcher
 * or Menu1 and opens the list screen through the intent the previous screen recorded. It waits,
 * with the looper running, until the rows read like the constants here. It then taps, long-presses
 * and picks dialog items to check requests, watchlist edits and chart intents. Rows are read cell
 * by cell into one space-joined line, so a mismatch shows the whole row.
 */
package com.evtelix;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.IntConsumer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The quote lists, each run from the launcher against the stand-in at its clock (after the close). */
@RunWith(RobolectricTestRunner.class)
public class QuoteListsTest {
	// A row's cells in reading order: code, name, buy, sell, deal, volume, change, percent, high, low.
	static final int[] CELLS = {R.id.TextView01, R.id.TextView06, R.id.TextView02, R.id.TextView07,
		R.id.TextView03, R.id.TextView08, R.id.TextView04, R.id.TextView09, R.id.TextView05, R.id.TextView10};
	// Rows as the data file gives them at 13:40 (last trade, book level 1, totals); "-" is blank.
	static final String Q1101 = "1101 台泥 31.05 31.10 31.05 17609 1.45 4.46% 32.45 31.05",
		Q1201 = "1201 味全 25.25 25.30 25.25 886 0.15 0.60% 25.25 25.10",
		Q1216 = "1216 統一 79.10 79.20 79.20 14685 0.90 1.15% 79.20 78.30",
		Q2330 = "2330 台積電 1000 1005 1005 34538 10 1.01% 1015 986.0",
		Q2609 = "2609 陽明 - 55.10 55.10 31665 6.10 9.97% 60.80 55.10",
		Q3037 = "3037 欣興 169.0 - 169.0 19891 15.0 9.74% 169.0 154.5";

	/**
	 * Launches, lets the screens that earlier tests left open redraw once (they share the global
	 * lists and subscribe what they show), then blanks the quotes of ids and the pending request.
	 */
	static Main start(int... ids) throws Exception {
		Main main = StandIn.launch();
		idle(1100);
		// Zeroing the listed ids' quotes means awaitRows can only succeed once fresh values for
		// them arrive.
		for (int i : ids)
			globals.yes[i] = globals.buy[i] = globals.sell[i] = globals.deal[i] = globals.high[i] = globals.low[i] = globals.vol[i] = 0;
		// Req is cleared so a later check sees only the request the opened screen sends.
		globals.Req = "";
		return main;
	}

	static void idle(long ms) throws InterruptedException {
		// Waits on the wall clock while StandIn.await keeps the looper running, so timers fire
		// during the wait.
		long end = System.currentTimeMillis() + ms;
		StandIn.await(() -> System.currentTimeMillis() >= end);
	}

	/** Taps launcher item n and builds the screen it starts. */
	static <T extends Activity> T open(Main main, int n, Class<T> cls) {
		((GridView) main.findViewById(R.id.gridview)).performItemClick(null, n, n);
		return open(main, cls);
	}

	static <T extends Activity> T open(Activity from, Class<T> cls) {
		Intent in = started(from, cls);
		return Robolectric.buildActivity(cls, in).setup().get();
	}

	static Intent started(Activity from, Class<?> cls) {
		// Takes the next intent the shadow recorded and asserts that it starts cls, so each call
		// consumes one started intent.
		Intent in = shadowOf(from).getNextStartedActivity();
		assertEquals(cls.getName(), in.getComponent().getClassName());
		return in;
	}

	static ListView list(Activity a) {
		return (ListView) a.findViewById(R.id.ListView01);
	}

	static String[] rows(ListView l, int n) {
		String[] out = new String[n];
		for (int k = 0; k < n; k++) {
			// A missing child, when fewer rows are laid out, reads as all dashes like empty cells,
			// so a short list mismatches instead of throwing.
			View v = l.getChildAt(k);
			StringBuilder s = new StringBuilder();
			for (int id : CELLS) {
				String t = v == null ? "" : ((TextView) v.findViewById(id)).getText().toString().trim();
				s.append(' ').append(t.isEmpty() ? "-" : t);
			}
			// substring(1) drops the space added before the first cell.
			out[k] = s.substring(1);
		}
		return out;
	}

	/** Runs the looper (the 1-second redraws) until the first rows read as wanted. */
	static void awaitRows(ListView l, String... want) throws InterruptedException {
		// The assertion in finally runs even when the wait gives up, so the failure shows the rows
		// actually seen.
		try {
			StandIn.await(() -> Arrays.equals(want, rows(l, want.length)));
		} finally {
			assertArrayEquals(want, rows(l, want.length));
		}
	}

	static String codes(List<Integer> ids) {
		StringBuilder s = new StringBuilder();
		for (int i : ids)
			s.append(' ').append(globals.StockCodeS[i].trim());
		// At least one id is needed, since the result drops its first character.
		return s.substring(1);
	}

	static void idleNow() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Picks item which of the latest list dialog. */
	static void choose(int which) {
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(which);
		idleNow();
	}

	static AlertDialog confirm() {
		AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idleNow();
		return d;
	}

	static void tap(ListView l, int k) {
		l.performItemClick(l.getChildAt(k), k, k);
	}

	static void press(ListView l, int k) {
		// Calls the long-click listener directly with the row's child view and its position.
		AdapterView.OnItemLongClickListener c = l.getOnItemLongClickListener();
		c.onItemLongClick(l, l.getChildAt(k), k, k);
	}

	@Test
	public void categoryListsItsStocksSearchesAndAdds() throws Exception {
		globals.selList.clear();
		Main main = start(3, 4);
		Menu1 menu = open(main, 2, Menu1.class);
		list(menu).performItemClick(null, 2, 2); // " 02.食品工業"
		ListView l = list(open(menu, List2.class));
		assertEquals("rSD0200040003", globals.Req);
		awaitRows(l, Q1201, Q1216);

		list(menu).performItemClick(null, 0, 0);
		((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.EditTextI1)).setText(" 台 ");
		// The entry is typed with spaces round it, and the expected ten codes show the match still
		// happens.
		confirm();
		open(menu, List2.class);
		assertEquals("0050 1101 1301 2308 2330 MXFC5 MXFD5 TXF TXFC5 TXFD5", codes(globals.stockList));

		list(menu).performItemClick(null, 42, 42); // " FF.全部股票"
		l = list(open(menu, List2.class));
		assertEquals(globals.StockNum, l.getAdapter().getCount());
		tap(l, 1);
		// Tapping row 1 asks to add product 24, showing its code and name. Confirming adds it
		// once, and a second confirm leaves the list unchanged and only toasts.
		assertEquals(globals.StockCodeS[24] + globals.StockNameS[24], shadowOf(confirm()).getMessage());
		assertEquals(Arrays.asList(24), globals.selList);
		tap(l, 1);
		confirm();
		assertEquals(Arrays.asList(24), globals.selList);
		assertTrue(ShadowToast.getTextOfLatestToast().endsWith("自選股已有設定"));
	}

	/** Opens launcher item n on the watchlist [3037 2330 2609 1101] and waits for its live rows. */
	static <T extends Activity> T watchlist(int n, Class<T> cls) throws Exception {
		globals.selList.clear();
		globals.selList.addAll(Arrays.asList(22, 13, 9, 0));
		T a = open(start(22, 13, 9, 0), n, cls);
		// The request holds the count, 04, then each watchlist id in four digits: 0022, 0013,
		// 0009, 0000.
		assertEquals("rSD040022001300090000", globals.Req);
		awaitRows(list(a), Q3037, Q2330, Q2609, Q1101);
		return a;
	}

	@Test
	public void watchlistQuotesMenu() throws Exception {
		List1 a = watchlist(0, List1.class);
		ListView l = list(a);
		int[] deal = {Color.WHITE, Color.RED, Color.BLACK, Color.GREEN}; // limit up, up, limit down, down
		for (int k = 0; k < 4; k++)
			assertEquals(deal[k], ((TextView) l.getChildAt(k).findViewById(R.id.TextView03)).getCurrentTextColor());

		for (int k = 0; k < 10; k++) {
			tap(l, 1);
			choose(k);
			Intent in = started(a, Lineo.class);
			// Intraday kinds 0 to 6 open Lineo with I1 30 and kinds 7 to 9 with 50, and I2 carries
			// the kind itself.
			assertEquals(k < 7 ? 30 : 50, in.getIntExtra("I1", -1));
			assertEquals(k, in.getIntExtra("I2", -1));
			assertEquals("rSK" + k + "14", globals.Req);
		}
		tap(l, 1);
		// Item 10 of the row menu opens Menu1; in this menu, items 11, 12 and 13 are move, delete
		// and sort.
		choose(10);
		started(a, Menu1.class);
		editWatchlist(l, k -> tap(l, k), 11, 12, 13);
		awaitRows(l, Q2330, Q3037);
	}

	/** Picks item which of the latest list dialog; by the next frame the rows show the edit. */
	static void edit(ListView l, int which) {
		choose(which);
		// 100 ms of looper time lets the list redraw, after which its child count must match the
		// edited watchlist.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		assertEquals(globals.selList.size(), l.getChildCount());
	}

	/** On [3037 2330 2609 1101]: move (two taps), delete twice, sort; menu opens a row's menu. */
	static void editWatchlist(ListView l, IntConsumer menu, int move, int delete, int sort) {
		// Move takes two steps: the first, on row 3, lifts id 0 out, and the second, on row 0,
		// puts it back in front, giving [0, 22, 13, 9]. Deleting rows 0 and 2 then leaves [22,
		// 13], and sort orders them by id to [13, 22].
		menu.accept(3);
		edit(l, move);
		assertEquals(Arrays.asList(22, 13, 9), globals.selList);
		menu.accept(0);
		edit(l, move);
		assertEquals(Arrays.asList(0, 22, 13, 9), globals.selList);
		menu.accept(0);
		edit(l, delete);
		menu.accept(2);
		edit(l, delete);
		assertEquals(Arrays.asList(22, 13), globals.selList);
		menu.accept(1);
		edit(l, sort);
		assertEquals(Arrays.asList(13, 22), globals.selList);
	}

	@Test
	public void watchlistOpensDailyChartAndEdits() throws Exception {
		List3 a = watchlist(1, List3.class);
		ListView l = list(a);
		tap(l, 1);
		Intent in = started(a, Line.class);
		assertEquals(7, in.getIntExtra("I2", -1));
		assertEquals("rSK714", globals.Req);
		// In List3 a tap opens the daily chart while the row menu comes from a long press, and its
		// items 1, 2 and 3 edit.
		press(l, 1);
		choose(0);
		started(a, Menu1.class);
		editWatchlist(l, k -> press(l, k), 1, 2, 3);
	}

	@Test
	public void screeningResultsListedOpenChartAndAdd() throws Exception {
		globals.selList.clear();
		globals.selList.add(4);
		Main main = start(3, 4, 8, 10, 13, 14, 15, 16, 17, 18, 22, 24, 25, 26);
		Lists a = open(main, 3, Lists.class);
		assertEquals("rSSF0", globals.Req);
		ListView l = list(a);
		awaitRows(l, Q1216, Q1201);
		// rule 0 (deal > yesterday's close), in table order
		assertEquals("1216 1201 2603 2881 2330 2303 2454 3711 2382 2357 3037 0050 0056 9105", codes(globals.serchList));
		tap(l, 1);
		assertEquals(7, started(a, Line.class).getIntExtra("I2", -1));
		assertEquals("rSK75", globals.Req);
		press(l, 1);
		choose(0);
		// Row 1 is 1201, id 4, already in the watchlist, so adding it again only toasts its code;
		// row 0, 1216, id 3, is appended.
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith(globals.StockCodeS[4]));
		press(l, 0);
		choose(0);
		assertEquals(Arrays.asList(4, 3), globals.selList);
	}

	@Test
	public void futuresListedOpenChartOfListType() throws Exception {
		Main main = start(28, 29, 30, 31, 32);
		List2s a = open(main, 4, List2s.class);
		ListView l = list(a);
		assertEquals("rSD0500310032002800290030", globals.Req);
		awaitRows(l, "MXFC5 小台近 21550 21551 21550 46087 90 0.42% 21570 21400",
			"MXFD5 小台遠 21504 21505 21505 1213 90 0.42% 21505 21441",
			"TXF 台股期 21550 21551 21550 94605 90 0.42% 21550 21440",
			"TXFC5 台股近 21549 21550 21550 155217 90 0.42% 21580 21457",
			"TXFD5 台股遠 21505 21506 21505 3930 90 0.42% 21505 21413");
		// Only the five futures whose names hold 台股 or 小台 are listed, so the adapter holds exactly
		// these rows.
		assertEquals(5, l.getAdapter().getCount());
		tap(l, 2);
		Intent in = started(a, Line.class);
		assertEquals(0, in.getIntExtra("I2", -1)); // list type 0 (I0 from the launcher): intraday
		assertEquals("rSK029", globals.Req);
	}

	@Test
	public void closedListsRedrawNoMore() throws Exception {
		Main main = start();
		Menu1 menu = open(main, 2, Menu1.class);
		list(menu).performItemClick(null, 2, 2);
		List<ActivityController<? extends Activity>> screens = new ArrayList<>();
		// One List2 opened from Menu1 plus the four list screens from the launcher, each built
		// from its recorded intent.
		screens.add(Robolectric.buildActivity(List2.class, started(menu, List2.class)).setup());
		int[] items = {0, 1, 3, 4};
		Class<?>[] lists = {List1.class, List3.class, Lists.class, List2s.class};
		for (int k = 0; k < items.length; k++) {
			((GridView) main.findViewById(R.id.gridview)).performItemClick(null, items[k], items[k]);
			screens.add(Robolectric.buildActivity(lists[k].asSubclass(Activity.class), started(main, lists[k])).setup());
		}
		for (ActivityController<? extends Activity> c : screens)
			c.pause().stop().destroy();
		// Flushing the looper after destroy runs any work already posted. Each screen's TextView03
		// is then blanked and must still be blank 1100 ms later, so no timer redraws a closed
		// list.
		idleNow();
		for (ActivityController<? extends Activity> c : screens)
			((TextView) c.get().findViewById(R.id.TextView03)).setText("");
		idle(1100);
		for (ActivityController<? extends Activity> c : screens)
			assertEquals(c.get().getLocalClassName(), "", ((TextView) c.get().findViewById(R.id.TextView03)).getText().toString());
	}
}
