/*
 * Checks that a fresh connection delivers the text messages and alerts due by the session clock
 * into globals. It also checks that each of the four raw-resource sounds is started on a media
 * player.
 */
package com.evtelix;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.media.AudioManager;
import android.net.Uri;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class MessagesTest {
	/**
	 * A sound counts as played when some created player has that URI as its data source and is in
	 * STARTED state.
	 */
	private static boolean played(List<ShadowMediaPlayer> players, String uri) {
		DataSource sound = DataSource.toDataSource(globals.mContext, Uri.parse(uri));
		for (ShadowMediaPlayer player : players)
			if (sound.equals(player.getDataSource()) && player.getState() == ShadowMediaPlayer.State.STARTED)
				return true;
		return false;
	}

	@Test
	public void textMessagesAndAlertsArriveWithTheirSounds() throws Exception {
		StandIn.launch();
		((AudioManager) globals.mContext.getSystemService(Context.AUDIO_SERVICE))
				.setStreamVolume(AudioManager.STREAM_SYSTEM, 5, 0);
		// Copy-on-write, because players are added from the create listener while played may be
		// iterating the list inside the wait.
		List<ShadowMediaPlayer> players = new CopyOnWriteArrayList<ShadowMediaPlayer>();
		// Every source reports a 100 ms duration and no preparation delay, so players can be
		// prepared and started; each new player's shadow is collected through the create listener.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(100, 0));
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
		globals.s1c = 0;
		globals.kbsii[1] = 0;
		// A new connection gets the messages and alerts that the session clock has passed.
		StandIn.restart(StandIn.CLOCK);
		StandIn.await(() -> globals.s1c > 0 && globals.kbsii[1] > 0 && played(players, globals.urid));

		// Messages are BIG5 bytes, and s1c and s2c give how many of them are filled.
		assertEquals("【盤後】加權指數收盤小漲，欣興漲停、陽明跌停", new String(globals.s1byte, 0, globals.s1c, "BIG5"));
		assertEquals("加權指數收二一五七四點，成交量約三千五百億元。欣興漲停鎖住，委買逾四千張；陽明跌停，委賣逾三千張。",
				new String(globals.s2byte, 0, globals.s2c, "BIG5"));
		assertEquals(2, globals.kbsii[1]);
		assertArrayEquals(new int[] {0, 154, 0, 20250311}, globals.kbsvv[1][0]);
		assertArrayEquals(new int[] {900, 170, 0, 20250314}, globals.kbsvv[1][1]);
		assertEquals(2, globals.kbsii[3]);
		assertArrayEquals(new int[] {0, -21600, 0, 20250228}, globals.kbsvv[3][1]);
		for (String sound : new String[] {globals.uria, globals.urib, globals.uric})
			assertEquals(sound, true, played(players, sound));
	}
}
