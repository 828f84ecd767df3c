/*
 * Checks the connection and the launcher against StandIn. It covers the table and clock arriving,
 * reconnection after a drop or after silence, and trade decoding from a hand-built frame on a
 * socket the test serves itself. It also covers each grid item's screen, and Setup1 saving its
 * fields and stopping its updates once closed.
 */
package com.evtelix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import stubs.QuoteServer;

@RunWith(RobolectricTestRunner.class)
public class MainTest {
	@Test
	public void connectsAndReceivesTableAndClock() throws Exception {
		StandIn.launch();
		assertEquals("2330", globals.StockCodeS[13].trim());
		assertEquals("台積電", globals.StockNameS[13].trim());
		assertEquals(33, globals.StockNum);
		assertEquals(20250314, globals.TDate);
		// The clock keeps running, so the session time is accepted anywhere from 13:40 to 13:42.
		int minute = globals.Hour * 60 + globals.Min;
		assertTrue(minute >= 13 * 60 + 40 && minute <= 13 * 60 + 42);
	}

	@Test
	public void reconnectsWhenTheLinkDropsAndShowsOnlyTheNewStatusText() throws Exception {
		StandIn.launch();
		// Hour is cleared so that only a clock frame received over the new connection can make it
		// positive again.
		globals.Hour = 0;
		StandIn.restart(StandIn.CLOCK);
		StandIn.await(() -> globals.Hour > 0);
		assertEquals("連線成功 ID:" + globals.IdPws.substring(1, 4), globals.clientSkt.getMessage());
	}

	/** A frame as the server sends it: 0x01, then [id][0x02][len][payload][chk][0x04]. */
	static byte[] frame(int id, int... payload) {
		// Six framing bytes surround the payload, and the length byte counts the payload plus two.
		// The checksum makes length, payload and checksum sum to 0 mod 256, with the id left out:
		// payload {5} gives length 3, sum 8, checksum (byte) -8.
		byte[] f = new byte[payload.length + 6];
		f[0] = 1;
		f[1] = (byte) id;
		f[2] = 2;
		f[3] = (byte) (payload.length + 2);
		int sum = f[3];
		for (int i = 0; i < payload.length; i++) {
			f[4 + i] = (byte) payload[i];
			sum += payload[i];
		}
		f[f.length - 2] = (byte) -sum;
		f[f.length - 1] = 4;
		return f;
	}

	@Test
	public void decodesEachTradesTimeAndReconnectsAfterSilenceOrABadAddress() throws Exception {
		StandIn.launch();
		globals.tkid = 2;
		globals.clrtick();
		// In the stand-in's place: a server that answers the handshake, sends one 0x42 frame with
		// trades 21 and 22 of product 3 (09:00:39 17.20 x 10, 09:02:10 17.15 x 7), then falls silent.
		StandIn.server.close();
		Socket link;
		// Listens on loopback at the StandIn port with a backlog of 1, and accept waits up to 20 s
		// for the client's reconnect after the server closes.
		try (ServerSocket ss = new ServerSocket(20002, 1, InetAddress.getLoopbackAddress())) {
			ss.setSoTimeout(20000);
			link = ss.accept();
		} finally {
			// The StandIn server is restarted on the same port as soon as the link is taken, so
			// the later reconnect finds it.
			StandIn.server = QuoteServer.start(20002, StandIn.CLOCK, "stubs/quotes.txt");
		}
		try {
			// The test plays the server's side of the handshake: it sends S07, reads the client's
			// reply, then answers OK.
			link.getOutputStream().write("S07".getBytes());
			link.getInputStream().read(new byte[64]);
			link.getOutputStream().write("OK".getBytes());
			Thread.sleep(500); // the status text travels alone
			link.getOutputStream().write(frame(0x53, 0, 3, 0x42, 0, 0, 21,
					72, 19, 128, 0x40, 0, 17, 20, 10, 5, 5, 72, 69, 0, 0x00, 0x85, 7, 0xFF, 0xFF));
			StandIn.await(() -> globals.tkin == 22);
			assertEquals(Arrays.toString(new int[] {90039, 1715, 1725, 1720, 10}), Arrays.toString(globals.tick[20]));
			assertEquals(Arrays.toString(new int[] {90210, 0, 0, 1715, 7}), Arrays.toString(globals.tick[21]));

			// a server address that cannot be resolved is reported, not thrown
			ClientSocket bad = new ClientSocket("127.0.0.1:20002", 20002);
			bad.connect();
			assertEquals(1, globals.noserver);
			assertTrue(bad.getMessage().startsWith("java.net.UnknownHostException"));

			// silent since its frame, the link is dropped and the stand-in reached again
			globals.Hour = 0;
			StandIn.await(() -> globals.Hour > 0);
		} finally {
			link.close();
		}
	}

	@Test
	public void eachGridItemOpensItsScreen() throws Exception {
		Main main = StandIn.launch();
		GridView grid = (GridView) main.findViewById(R.id.gridview);
		Class<?>[] screens = {List1.class, List3.class, Menu1.class, Lists.class, List2s.class,
			webviewc.class, webview1.class, webview1.class, webview1.class, Setup1.class};
		assertEquals(screens.length, grid.getAdapter().getCount());
		for (int i = 0; i < screens.length; i++) {
			// Each started intent must name the screen at that position, and building it with
			// setup also checks that the screen starts from that intent.
			grid.performItemClick(null, i, i);
			Intent in = shadowOf(main).getNextStartedActivity();
			assertEquals(screens[i].getName(), in.getComponent().getClassName());
			Robolectric.buildActivity(screens[i].asSubclass(android.app.Activity.class), in).setup();
		}
	}

	@Test
	public void setupShowsStatusAndSavesIdUpperCased() throws Exception {
		StandIn.launch();
		ActivityController<Setup1> c = Robolectric.buildActivity(Setup1.class).setup();
		Setup1 setup = c.get();
		TextView clock = (TextView) setup.findViewById(R.id.TextView05);
		StandIn.await(() -> clock.getText().toString().contains(":"));
		assertTrue(((TextView) setup.findViewById(R.id.TextView04)).getText().toString().startsWith("連線成功"));
		((EditText) setup.findViewById(R.id.EditText01)).setText(" localhost ");
		((EditText) setup.findViewById(R.id.EditText02)).setText(" ab1234 ");
		try {
			((Button) setup.findViewById(R.id.Button01)).performClick();
			// Spaces are trimmed from both fields and the id is upper-cased.
			assertEquals("AB1234", setup.getSharedPreferences("info", Context.MODE_PRIVATE).getString("PASSWORD", null));
			assertEquals("localhost", setup.getSharedPreferences("info", Context.MODE_PRIVATE).getString("IPNAME", null));
		} finally {
			globals.Ips = "127.0.0.1";
		}
		assertTrue(setup.isFinishing());
		// closed, the screen redraws no more
		c.pause().stop().destroy();
		// After destroy and a flush of posted work, the clock is blanked and 1100 ms of looper
		// time passes. It staying blank shows that the screen's updates have stopped.
		QuoteListsTest.idleNow();
		clock.setText("");
		QuoteListsTest.idle(1100);
		assertEquals("", clock.getText().toString());
	}
}
