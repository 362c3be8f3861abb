/*
 * Checks two Const helpers under Robolectric: loadStringManager reads an entry file into a map,
 * and sleep blocks for at least the given milliseconds.
 */
package com.jalrorel.abilling;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.jalrorel.hcsdk.Game;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ConstTest {
	@Test
	public void loadStringManagerSplitsEachEntry() {
		Robolectric.buildActivity(Game.class).setup();
		// Each entry is split at ':' into key and value, giving exactly two pairs.
		assertEquals(Map.of("title", "Game", "ok", "OK"), Const.loadStringManager("strings.dat", ':'));
	}

	@Test
	public void sleepWaitsTheGivenTime() {
		long start = System.nanoTime();
		Const.sleep(200);
		// 200 ms is 200,000,000 ns. Only a lower bound is asserted, since sleeping may overrun.
		assertTrue(System.nanoTime() - start >= 200_000_000L);
	}
}
