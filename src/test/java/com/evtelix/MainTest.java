package com.evtelix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainTest {
	@Test
	public void connectsAndReceivesTableAndClock() throws Exception {
		StandIn.launch();
		assertEquals("2330", globals.StockCodeS[13].trim());
		assertEquals("台積電", globals.StockNameS[13].trim());
		assertEquals(33, globals.StockNum);
		assertEquals(20250314, globals.TDate);
		int minute = globals.Hour * 60 + globals.Min;
		assertTrue(minute >= 13 * 60 + 40 && minute <= 13 * 60 + 42);
	}

	@Test
	public void reconnectsWhenTheLinkDropsAndShowsOnlyTheNewStatusText() throws Exception {
		StandIn.launch();
		globals.Hour = 0;
		StandIn.restart(StandIn.CLOCK);
		StandIn.await(() -> globals.Hour > 0);
		assertEquals("連線成功 ID:" + globals.IdPws.substring(1, 4), globals.clientSkt.getMessage());
	}

	@Test
	public void eachGridItemOpensItsScreen() throws Exception {
		Main main = StandIn.launch();
		GridView grid = (GridView) main.findViewById(R.id.gridview);
		Class<?>[] screens = {List1.class, List3.class, Menu1.class, Lists.class, List2s.class,
			webviewc.class, webview1.class, webview1.class, webview1.class, Setup1.class};
		assertEquals(screens.length, grid.getAdapter().getCount());
		for (int i = 0; i < screens.length; i++) {
			grid.performItemClick(null, i, i);
			Intent in = shadowOf(main).getNextStartedActivity();
			assertEquals(screens[i].getName(), in.getComponent().getClassName());
			Robolectric.buildActivity(screens[i].asSubclass(android.app.Activity.class), in).setup();
		}
	}

	@Test
	public void setupShowsStatusAndSavesIdUpperCased() throws Exception {
		StandIn.launch();
		Setup1 setup = Robolectric.buildActivity(Setup1.class).setup().get();
		StandIn.await(() -> ((TextView) setup.findViewById(R.id.TextView05)).getText().toString().contains(":"));
		assertTrue(((TextView) setup.findViewById(R.id.TextView04)).getText().toString().startsWith("連線成功"));
		((EditText) setup.findViewById(R.id.EditText02)).setText(" ab1234 ");
		((Button) setup.findViewById(R.id.Button01)).performClick();
		assertEquals("AB1234", setup.getSharedPreferences("info", 0).getString("PASSWORD", null));
		assertTrue(setup.isFinishing());
	}
}
