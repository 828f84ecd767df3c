package com.evtelix;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;

import stubs.QuoteServer;

/**
 * The stand-in quote server, started once for all tests on the app's port with its clock after the
 * close, and the launcher built against it as the app starts.
 */
final class StandIn {
	static final String CLOCK = "20250314 13:40:00";
	static QuoteServer server;

	static synchronized Main launch() throws Exception {
		// The server starts lazily on first use, so later tests reuse it and its clock keeps
		// running across them.
		if (server == null)
			server = QuoteServer.start(20002, CLOCK, "stubs/quotes.txt");
		Main main = Robolectric.buildActivity(Main.class).setup().get();
		// This waits until StockCodeS[32] is set and Hour is positive. Both arrive asynchronously
		// from the socket, so without the wait a test would read empty globals.
		await(() -> globals.StockCodeS[32] != null && globals.Hour > 0);
		return main;
	}

	/** Replaces the stand-in by one whose clock starts at clock; the client reconnects on its own. */
	static synchronized void restart(String clock) throws Exception {
		// Closing first frees port 20002, so the new server can bind the same port.
		server.close();
		server = QuoteServer.start(20002, clock, "stubs/quotes.txt");
	}

	/** Runs the main looper, as the host does, until the condition holds (at most 20 s). */
	static void await(BooleanSupplier condition) throws InterruptedException {
		long end = System.currentTimeMillis() + 20000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end)
				fail("timed out");
			Thread.sleep(50);
			// idle runs everything queued on the main looper, as the host's message loop would.
			// The 50 ms sleep gives the socket threads time to deliver.
			shadowOf(Looper.getMainLooper()).idle();
		}
	}
}
