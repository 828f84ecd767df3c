/*
 * Checks how the chart views turn rows, ticks and today's quote into bars, with globals written
 * directly rather than received. Each test fills globals for product 2, lays a view out at
 * 720x1280 and draws it through ChartTest.draw. It then reads the bars built into globals.kdat and
 * globals.ktin, or the header text after simulated key taps. prepare must run first, since every
 * helper assumes its product, date and 13:40 clock.
 */
package com.evtelix;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.View.MeasureSpec;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The rules the charts rest on, on product 2 (1103, which has no trades of its own at the
 * stand-in) with rows, ticks and the clock set here as the stand-in gives them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-port-xhdpi")
public class ChartRulesTest {
	static final int ID = 2;

	/**
	 * The exact 720x1280 size gives draw a bitmap to paint on and fixes the geometry the taps rely
	 * on: press hits 80 px slots on the row at y 1260.
	 */
	static <V extends View> V laidOut(V v) {
		v.measure(MeasureSpec.makeMeasureSpec(720, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(1280, MeasureSpec.EXACTLY));
		v.layout(0, 0, 720, 1280);
		return v;
	}

	static void rows(int... dates) {
		globals.clrfdat();
		for (int i = 0; i < dates.length; i++)
			globals.fdat[i] = new int[] {0, 1700 + i, 1760, 1680, 1710, 100, dates[i]};
		globals.fkin = dates.length;
	}

	/** The bars DONOWKL builds when the kind's portrait chart is drawn: the last one, and their count. */
	static int[] last(int kind, int count) {
		ChartTest.draw(laidOut(new myViewo(RuntimeEnvironment.getApplication(), 30, kind)));
		assertEquals(count, globals.ktin);
		// Only the first seven fields are compared, so the copy stops there.
		return Arrays.copyOf(globals.kdat[count - 1], 7);
	}

	/** The product, the date and a clock after the close, as the stand-in gives them. */
	static void prepare() {
		globals.StockCodeS[ID] = "1103";
		globals.StockNameS[ID] = "嘉泥";
		globals.KDate = globals.TDate = 20250314;
		globals.Hour = 13;
		globals.Min = 40;
		globals.InTrade = '0';
		globals.fkid = globals.tkid = ID;
		globals.clrtick();
		globals.yes[ID] = 1720;
		globals.open[ID] = 1700;
		globals.high[ID] = 1750;
		globals.low[ID] = 1690;
		globals.deal[ID] = 1720;
		globals.vol[ID] = 900;
	}

	@Test
	public void todayJoinsTheDailyWeeklyAndMonthlyRows() {
		prepare();
		int[] today = {900, 1700, 1750, 1690, 1720, 900, 20250314};
		// Today merged into the last weekly or monthly row takes that row's open (1701), high
		// max(1760, 1750) = 1760, low min(1680, 1690) = 1680, today's close 1720 and volume 100 +
		// 900 = 1000.
		int[] joined = {900, 1701, 1760, 1680, 1720, 1000, 20250314};
		rows(20250312, 20250313);
		assertArrayEquals(today, last(7, 3));
		rows(20250303, 20250310); // weeks dated by their Monday
		assertArrayEquals(joined, last(8, 2));
		rows(20250303, 20250307); // a Friday: today, a Friday too, starts a new week
		assertArrayEquals(today, last(8, 3));
		rows(20250224);
		assertArrayEquals(today, last(8, 2));
		rows(20250303, 20250314); // a week dated by today joins today
		assertArrayEquals(joined, last(8, 2));
		rows(20250203, 20250303); // months dated by their first day
		assertArrayEquals(joined, last(9, 2));
		rows(20250102, 20250203);
		assertArrayEquals(today, last(9, 3));
	}

	@Test
	public void ticksMakeTodaysMinutesAndLongerBars() {
		prepare();
		globals.clrfdat();
		int[][] ticks = {{90039, 1700, 10}, {90050, 1710, 5}, {90210, 1690, 7}, {133000, 1720, 3}};
		for (int i = 0; i < ticks.length; i++)
			globals.tick[i] = new int[] {ticks[i][0], 0, 0, ticks[i][1], ticks[i][2]};
		globals.tkin = ticks.length;
		// one bar a minute from 09:00 to 13:30, each labelled with its end; quiet minutes stay flat
		assertArrayEquals(new int[] {1330, 1720, 1720, 1720, 1720, 3, 20250314}, last(0, 270));
		// Minute 0901 takes the 09:00:39 and 09:00:50 trades (1700 x 10 and 1710 x 5: high 1710,
		// volume 15). 0902 has no trade and stays flat at 1710, and 0903 takes the 09:02:10 trade,
		// 1690 x 7.
		int[][] minutes = {{901, 1700, 1710, 1700, 1710, 15}, {902, 1710, 1710, 1710, 1710, 0},
			{903, 1690, 1690, 1690, 1690, 7}, {904, 1690, 1690, 1690, 1690, 0}};
		for (int i = 0; i < minutes.length; i++)
			assertArrayEquals(minutes[i], Arrays.copyOf(globals.kdat[i], 6));
		// Five-minute kind 1 gives 270 / 5 = 54 bars. The last one opens at the previous close,
		// 1690, and the 13:30:00 trade lifts it to 1720; the first one, 0905, sums 10 + 5 + 7 =
		// 22.
		assertArrayEquals(new int[] {1330, 1690, 1720, 1690, 1720, 3, 20250314}, last(1, 54));
		assertArrayEquals(new int[] {905, 1700, 1710, 1690, 1690, 22}, Arrays.copyOf(globals.kdat[0], 6));
	}

	/**
	 * Taps the centre of slot key (x = key * 80 + 40) the given number of times, then returns the
	 * header date after a redraw.
	 */
	static String press(View chart, int key, int times) {
		for (int i = 0; i < times; i++)
			ChartTest.tap(chart, key * 80 + 40, 1260);
		return ChartTest.picked(chart);
	}

	@Test
	public void keysMoveAndZoomWithinTheirBounds() {
		prepare();
		globals.deal[ID] = 0; // no trade today: 100 bars, dated 20240000 + their index
		int[] dates = new int[100];
		for (int i = 0; i < 100; i++)
			dates[i] = 20240000 + i;
		rows(dates);
		// {key, presses, bar in the header}: keys 1 zoom in, 2 zoom out, 3 4 5 back 1 5 8 bars,
		// 6 cancel, 7 left (a window back, then a bar), 8 right. Lineo's bars (9 px) widen to 15 px
		// and then wrap to 5 px (47 bars shown, then all 100); Line's (21 px) stop at 27 and 5 px.
		int[][] portrait = {{3, 1, 99}, {4, 1, 94}, {5, 20, 0}, {6, 1, 99}, {7, 1, 20}, {7, 1, 19},
			{8, 1, 20}, {8, 100, 99}, {6, 1, 99}, {1, 3, 99}, {7, 1, 52}, {6, 1, 99}, {1, 1, 99},
			{7, 1, 0}, {6, 1, 99}, {2, 1, 99}, {7, 1, 52}, {6, 1, 99}};
		int[][] line = {{7, 1, 65}, {5, 20, 0}, {6, 1, 99}, {1, 10, 99}, {7, 1, 73}, {6, 1, 99}, {2, 20, 99}};
		// Lineo gets 50 and Line gets 0 as second argument, both on daily kind 7, and each starts
		// on the newest bar, 20240099.
		View lineo = laidOut(new myViewo(RuntimeEnvironment.getApplication(), 50, 7));
		View linev = laidOut(new myView(RuntimeEnvironment.getApplication(), 0, 7));
		for (View chart : new View[] {lineo, linev}) {
			assertEquals("20240099", ChartTest.picked(chart));
			for (int[] step : chart == lineo ? portrait : line)
				assertEquals(Arrays.toString(step), "" + (20240000 + step[2]), press(chart, step[0], step[1]));
		}
		// a touch on the chart picks the bar under it (15 px bars in Lineo, 5 px in Line)
		ChartTest.tap(lineo, 5, 500);
		assertEquals("20240053", ChartTest.picked(lineo));
		ChartTest.tap(linev, 100, 500);
		assertEquals("20240026", ChartTest.picked(linev));
	}

	@Test
	public void futuresCodesPickTheirSession() {
		prepare();
		globals.fkid = globals.tkid = 40; // a futures product of its own, after the close
		globals.StockCodeS[40] = "X127";
		globals.StockNameS[40] = "期";
		// Both the code bytes and the code string are set, so X127 is seen whichever one the chart
		// reads.
		System.arraycopy("X127".getBytes(), 0, globals.StockCode[40], 0, 4);
		globals.TblClass[40] = (byte) 0x80;
		globals.Hour = 14;
		globals.clrfdat();
		globals.tick[0] = new int[] {90039, 0, 0, 1700, 10};
		globals.tkin = 1;
		// "X12" with a fourth digit 6 to 9 trades 08:45 to 13:45: 300 minutes
		ChartTest.draw(laidOut(new myView(RuntimeEnvironment.getApplication(), 0, 0)));
		assertEquals(300, globals.ktin);
	}

	@Test
	public void volumeAveragesInMillionsShowInThousands() {
		prepare();
		int[] dates = new int[30];
		for (int i = 0; i < 30; i++)
			dates[i] = 20250101 + i;
		rows(dates);
		// Every volume is 2,000,000, so each average equals it too and shows as 2000000 / 1000 =
		// 2000K; today's value plus the panel's averages give four such texts.
		for (int i = 0; i < 30; i++)
			globals.fdat[i][5] = 2000000;
		globals.vol[ID] = 2000000;
		// today's volume and the panel's averages
		List<String> texts = ChartTest.draw(laidOut(new myViewo(RuntimeEnvironment.getApplication(), 30, 7)));
		assertEquals(texts.toString(), 4, Collections.frequency(texts, "2000K"));
	}
}
