/*
 * Keeps the launched app running against a live server so its connection can be watched by hand.
 */
package com.evtelix;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app in its host, Robolectric: builds the launcher, which connects to the quote server
 * at its saved address (the stand-in, started as the README says), and runs the main looper for
 * -Dseconds (default 600), printing the connection status and session clock every 5 seconds.
 * Kept out of the default test run.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
	@Test
	public void run() throws InterruptedException {
		Robolectric.buildActivity(Main.class).setup();
		// Each tick is 50 ms, so 20 ticks make a second. The seconds value comes from a system
		// property.
		for (long tick = 0; tick < Long.getLong("seconds", 600) * 20; tick++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
			// This is every 100th tick, that is every 5 seconds.
			if (tick % 100 == 99)
				System.out.printf("%s  %02d:%02d:%02d  products %d%n", globals.clientSkt.getMessage(),
						globals.Hour, globals.Min, globals.Sec, globals.StockNum);
		}
	}
}
