package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class NewGameTest extends Host {
	static String typed() throws Exception {
		return new String((char[]) get("inputBuffer"));
	}

	@Test
	public void nameEntryTypesDeletesAndStartsLevelOne() throws Exception {
		start("--rms", "memory");
		toMainMenu();
		press(FIRE); // "New game" is the first item without a saved game
		waitUntil(() -> i("screenId") == 20, 5000);
		press(RSK); // empty name: back to the main menu
		waitUntil(() -> i("screenId") == 5, 5000);
		waitUntil(() -> i("transitionType") == 6, 5000);
		press(FIRE);
		waitUntil(() -> i("screenId") == 20, 5000);
		// Multi-tap: three presses of 5 cycle J, K, L, so only L stays in the buffer.
		press('5'); press('5'); press('5'); // J, K, L
		assertEquals("L", typed());
		// Waits past the 1 s multi-tap timeout, so the next 2 starts a new letter instead of
		// cycling.
		Thread.sleep(1200);
		press('2'); press('2'); // A, B
		assertEquals("LB", typed());
		Thread.sleep(1200);
		// A different key takes the pending letter at once, so no pause is needed here.
		press('6');
		assertEquals("LBM", typed());
		press(RSK); // deletes the last letter
		assertEquals("LB", typed());
		assertEquals(20, i("screenId"));
		call("keyPressed", LSK); // the level loads in a few frames: watch for state 10 meanwhile
		waitUntil(() -> state() == 10, 3000);
		call("keyReleased", LSK);
		waitUntil(() -> state() == 9, 20000);
		assertEquals(0, call("getChapter"));
		assertEquals("LB", new String((char[]) get("pendingText")));
	}
}
