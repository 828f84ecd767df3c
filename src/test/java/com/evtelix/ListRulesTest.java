/*
 * Unit checks of two quote-list rules. categoryFilter plants two extra products, creates List2 for
 * a given B1 type and S1 entry, and compares the codes it leaves in globals.stockList.
 * quoteColoursAndPercent feeds ShowText values for index 4090 and reads back the text and colours
 * it sets.
 */
package com.evtelix;

import static com.evtelix.QuoteListsTest.codes;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.widget.TextView;

import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The rules the quote lists rest on: List2's filter, and the colours and percent of ShowText. */
@RunWith(RobolectricTestRunner.class)
public class ListRulesTest {
	static String category(int b1, String s1) {
		// Only create runs, because the filter result is read from globals.stockList and nothing
		// has to be shown.
		Intent in = new Intent().putExtra("S1", s1).putExtra("B1", (byte) b1);
		Robolectric.buildActivity(List2.class, in).create();
		return codes(globals.stockList);
	}

	static void plant(int i, String code) {
		byte[] b = code.getBytes(StandardCharsets.US_ASCII);
		System.arraycopy(b, 0, globals.StockCode[i], 0, b.length);
		globals.StockCodeS[i] = code;
		globals.StockNameS[i] = "權證";
		globals.TblType[i] = 0x24;
	}

	@Test
	public void categoryFilter() throws Exception {
		StandIn.launch();
		plant(4000, "7001");  // codes starting with 7: only FF leaves them out
		plant(4001, "9101X"); // 9...X: never listed
		try {
			assertEquals("2303 2330 2454 3711 7001", category(0x24, ""));  // category digits
			assertEquals("0050 0056", category(0x0c, ""));                  // type from code 00[5-9]
			assertEquals("9105", category(0x0a, ""));                       // type from code 91
			assertEquals("MXFC5 TXFC5", category(0x82, ""));                // futures type
			assertEquals("1103 1303 2303 2603 3037", category(0xfe, "03")); // row 0: code
			assertEquals("2881 2882 2891 9105", category(0xfe, "金"));        // row 0: name
			// With an empty entry every listable product comes back: the 33 table rows plus 7001
			// make 34. FF drops codes starting with 7 and gives 33, and 9101X appears in neither.
			assertEquals(34, category(0xfe, "").split(" ").length);         // empty entry: all
			assertEquals(33, category(0xfd, "").split(" ").length);         // FF
		} finally {
			// Clears the first code byte of both planted indexes even when an assertion fails.
			globals.StockCode[4000][0] = globals.StockCode[4001][0] = 0;
		}
	}

	static TextView value(int v) {
		TextView t = new TextView(RuntimeEnvironment.getApplication());
		// Index 4090 lies far past the table's rows. Values are hundredths, so 1100 shows as 11.00
		// against yes 1000, up 1100 and dn 900.
		new ShowText().ShowTextStockValue(v, 4090, t);
		return t;
	}

	static String look(TextView t) {
		// Formats as text, text colour in hex, then background colour (0 when there is none), e.g.
		// 11.00 ffffffff/ffff0000.
		int bg = t.getBackground() == null ? 0 : ((ColorDrawable) t.getBackground()).getColor();
		return t.getText().toString().trim() + " " + Integer.toHexString(t.getCurrentTextColor()) + "/" + Integer.toHexString(bg);
	}

	static String percent(int deal, int yes) {
		globals.deal[4090] = deal;
		globals.yes[4090] = yes;
		TextView t = new TextView(RuntimeEnvironment.getApplication());
		new ShowText().ShowStockPercent(4090, t);
		return t.getText().toString().trim() + " " + Integer.toHexString(t.getCurrentTextColor());
	}

	@Test
	public void quoteColoursAndPercent() {
		globals.yes[4090] = 1000;
		globals.up[4090] = 1100;
		globals.dn[4090] = 900;
		assertEquals("11.00 ffffffff/ffff0000", look(value(1100))); // limit up: white on red
		assertEquals("9.00 ff000000/ff00ff00", look(value(900)));   // limit down: black on green
		assertEquals("10.50 ffff0000/0", look(value(1050)));        // up: red
		assertEquals("9.50 ff00ff00/0", look(value(950)));          // down: green
		assertEquals("10.00 ffffffff/0", look(value(1000)));        // unchanged: white
		TextView t = value(1100);
		new ShowText().ShowTextStockValue(0, 4090, t);               // no value: blank, fill dropped
		assertEquals(" ffffffff/0", look(t));
		globals.yes[4090] = 0;
		assertEquals("10.50 ffffffff/0", look(value(1050)));        // no reference: white

		// (1152 - 1100) / 1100 = 4.727% rounds to 4.73% in red, while 1045 is 5.00% below and
		// shows without a sign, in green.
		assertEquals("4.73% ffff0000", percent(1152, 1100));
		assertEquals("5.00% ff00ff00", percent(1045, 1100));
		assertEquals("0.00% ffffffff", percent(1100, 1100));
		assertTrue(percent(0, 1100).startsWith(" "));               // no deal: blank
	}
}
