/*
 * Drives the chart screens Lineo and Line end to end against StandIn's quote server. Tests open
 * list screens, pick a row and chart kind, and start the chart from the recorded intent. They wait
 * on globals until the requested rows, ticks and book arrive, then draw the chart view to a bitmap
 * and check the drawn texts and bars. Opened screens are tracked so the @After hook can destroy
 * them, and draw, picked and tap are shared with ChartRulesTest.
 */
package com.evtelix;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

/** The charts as a user opens them from the lists, against the stand-in, in portrait 720x1280. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-port-xhdpi")
public class ChartTest {
	private final List<ActivityController<?>> screens = new ArrayList<ActivityController<?>>();

	/** Builds a screen as the host starts it; closed after the test so its list leaves the later tests alone. */
	<T extends Activity> T open(Class<T> screen, Intent in) {
		ActivityController<T> c = Robolectric.buildActivity(screen, in).setup();
		screens.add(c);
		return c.get();
	}

	@After
	public void close() {
		// Screens go through pause, stop and destroy in that order. A test that calls close itself
		// must clear screens, or the hook would destroy them a second time.
		for (ActivityController<?> c : screens)
			c.pause().stop().destroy();
	}

	/** Draws v as the host does and returns each text drawn. */
	static List<String> draw(View v) {
		List<String> texts = new ArrayList<String>();
		// The bitmap takes the view's laid-out size, so the view must already be measured and laid
		// out. The overriding Canvas records each text trimmed and still draws it, so drawing
		// behaves as it would on screen.
		v.draw(new Canvas(Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888)) {
			@Override
			public void drawText(String s, float x, float y, Paint p) {
				texts.add(s.trim());
				super.drawText(s, x, y, p);
			}
		});
		return texts;
	}

	/** The date (and time) in the header of the picked bar, after a redraw. */
	static String picked(View v) {
		// Relies on draw order: the third text drawn is the header's date and time.
		return draw(v).get(2);
	}

	static void tap(View v, float x, float y) {
		// Only an ACTION_UP at (x, y) with zero times is sent, with no DOWN before it, so the
		// tests rely on the views acting on the up event alone.
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
	}

	/** The list of a list screen once its rows are on screen and their quotes requested. */
	static ListView shown(Activity screen) throws InterruptedException {
		ListView list = (ListView) screen.findViewById(R.id.ListView01);
		StandIn.await(() -> list.getChildCount() > 0 && globals.sReq == 0);
		// list screens left open by other tests follow the lists too: their requests go out first
		long settled = System.currentTimeMillis() + 1500;
		StandIn.await(() -> System.currentTimeMillis() > settled && globals.sReq == 0);
		return list;
	}

	@Test
	public void lineoDrawsEachChartKindFromTheWatchlistMenu() throws Exception {
		StandIn.launch();
		globals.selList.clear();
		globals.selList.add(13); // 2330
		List1 list1 = open(List1.class, new Intent());
		ListView list = shown(list1);
		// rows is the row count the server sends per kind; kind 0 has none and is built from
		// ticks. bars is what the chart builds: 270 minute bars for kind 0, and for daily one more
		// than the 60 rows because today is appended.
		int[] rows = {0, 33, 24, 18, 14, 9, 5, 60, 13, 4};
		int[] bars = {270, 33, 24, 18, 14, 9, 5, 61, 13, 4}; // today joins the last week and month
		String[] kinds = {"走勢", "五分", "10分", "15分", "20分", "30分", "60分", "日線", "週線", "月線"};
		for (int k = 0; k < 10; k++) {
			// A click on row 0 opens the kinds dialog. Picking item k sends the request and starts
			// Lineo, whose intent is taken from the shadow.
			list.performItemClick(null, 0, 0);
			shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(k);
			assertEquals("rSK" + k + "14", globals.Req);
			Lineo chart = open(Lineo.class, shadowOf(list1).getNextStartedActivity());
			int n = rows[k];
			// n is copied into an effectively final local so the lambda can read it. The wait also
			// needs 40 ticks and a book entry at b5s5[9][0].
			StandIn.await(() -> globals.sReq == 0 && globals.fkin == n && globals.tkin == 40 && globals.b5s5[9][0] > 0);
			if (k == 1)
				assertArrayEquals(new int[] {905, 99300, 99300, 99300, 99300, 1332, 20250314}, globals.fdat[0]);
			if (k == 7)
				assertArrayEquals(new int[] {0, 100500, 100600, 99400, 99500, 24188, 20250313}, globals.fdat[59]);
			List<String> texts = draw(chart.mv);
			assertEquals(kinds[k], bars[k], globals.ktin);
			// Intraday kinds (k < 7) add the last bar's time, 1330, to the header date.
			assertEquals(k < 7 ? "20250314 1330" : "20250314", texts.get(2));
			int top = 0;
			for (int i = 0; i < globals.ktin; i++)
				top = Math.max(top, globals.kdat[i][5]);
			// close of the last bar, time axis label, top of the volume panel, book, last tick
			for (String s : new String[] {"收:1005.0", kinds[k], "" + top, "買五賣", "1025.0", "133000"})
				assertTrue(kinds[k] + " " + s, texts.contains(s));
		}
	}

	@Test
	public void lineDrawsTheDailyChartFromTheWatchlistAndFuturesFromTheirList() throws Exception {
		StandIn.launch();
		globals.selList.clear();
		globals.selList.add(13);
		Bundle extras = new Bundle();
		extras.putString("S1", "自選股");
		List3 list3 = open(List3.class, new Intent().putExtras(extras));
		shown(list3).performItemClick(null, 0, 0);
		assertEquals("rSK714", globals.Req);
		Line chart = open(Line.class, shadowOf(list3).getNextStartedActivity());
		StandIn.await(() -> globals.sReq == 0 && globals.fkin == 60 && globals.tkin == 40);
		List<String> texts = draw(chart.mv);
		assertEquals(61, globals.ktin);
		assertEquals("20250314", texts.get(2));
		for (String s : new String[] {"收:1005.0", "日線", "250128"})
			assertTrue(s, texts.contains(s));
		// A tap at x 300 picks an earlier daily bar, dated 20250224, which the redraw then shows
		// in the header.
		tap(chart.mv, 300, 500);
		assertEquals("20250224", picked(chart.mv));

		extras.putByte("B1", (byte) 0x81);
		List2s futures = open(List2s.class, new Intent().putExtras(extras));
		shown(futures).performItemClick(null, 0, 0);
		assertEquals("rSK032", globals.Req); // 小台近, intraday
		chart = open(Line.class, shadowOf(futures).getNextStartedActivity());
		StandIn.await(() -> globals.sReq == 0 && globals.tkin == 18);
		texts = draw(chart.mv);
		assertTrue(texts.toString(), texts.contains("走勢") && texts.contains("收: 21550"));
	}

	@Test
	public void newTradesReachTheOpenChart() throws Exception {
		StandIn.launch();
		globals.fkid = globals.tkid = 13;
		globals.clrtick();
		globals.clrb5s5();
		globals.clrfdat();
		globals.bSendReqK(0);
		Bundle extras = new Bundle();
		extras.putInt("I1", 30);
		extras.putInt("I2", 0);
		Lineo chart = open(Lineo.class, new Intent().putExtras(extras));
		// 2330 trades 98600 x 305 at 11:15:47, its 21st trade of the day
		StandIn.restart("20250314 11:15:35");
		try {
			StandIn.await(() -> globals.Hour == 11 && globals.sReq == 0 && globals.tkin == 20);
			List<String> texts = draw(chart.mv);
			assertTrue(texts.contains("20250314 1116") && texts.contains("收:996.00"));
			// Clearing the flag first means the next wait passes only on an invalidate caused by
			// the new trade.
			shadowOf(chart.mv).clearWasInvalidated();
			StandIn.await(() -> globals.tkin == 21 && shadowOf(chart.mv).wasInvalidated());
			texts = draw(chart.mv);
			assertTrue(texts.contains("20250314 1116") && texts.contains("收:986.00") && texts.contains("111547"));
			assertArrayEquals(new int[] {1116, 98600, 98600, 98600, 98600, 305, 20250314},
					Arrays.copyOf(globals.kdat[globals.ktin - 1], 7));
		} finally {
			// Restoring CLOCK and waiting for hour 13 with 40 ticks returns globals to the state
			// later tests expect.
			StandIn.restart(StandIn.CLOCK);
			StandIn.await(() -> globals.Hour == 13 && globals.sReq == 0 && globals.tkin == 40);
		}
	}

	@Test
	public void closedChartsRedrawNoMore() throws Exception {
		StandIn.launch();
		Bundle extras = new Bundle();
		extras.putInt("I1", 30);
		extras.putInt("I2", 7);
		View[] charts = {open(Lineo.class, new Intent().putExtras(extras)).mv, open(Line.class, new Intent().putExtras(extras)).mv};
		close();
		screens.clear();
		// Running the looper once flushes work posted before destroy. After the flags are cleared,
		// 1100 ms spans more than one redraw period with no invalidate allowed.
		QuoteListsTest.idleNow();
		for (View v : charts)
			shadowOf(v).clearWasInvalidated();
		QuoteListsTest.idle(1100);
		for (View v : charts)
			assertFalse(v.getClass().getName(), shadowOf(v).wasInvalidated());
	}
}
