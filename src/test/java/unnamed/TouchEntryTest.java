/*
 * Types a name by tapping the on-screen keypad on the name entry screen, and starts the game by
 * tapping the bottom-left corner as the left soft key. It then checks that the typed name reaches
 * pendingText.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class TouchEntryTest extends Host {
	static void tap(int x, int y) throws Exception {
		call("pointerPressed", x, y);
		Thread.sleep(120);
		call("pointerReleased", x, y);
		Thread.sleep(120);
	}

	static String typed() throws Exception {
		return new String((char[]) get("inputBuffer"));
	}

	@Test
	public void onScreenKeypadTypesTheNameAndBottomLeftStartsTheGame() throws Exception {
		start("--rms", "memory");
		toMainMenu();
		press(FIRE);
		waitUntil(() -> i("screenId") == 20, 5000);
		for (int k = 0; k < 4; k++)
			tap(120, 110); // key 2: A, B, C, then the digit 2
		assertEquals("2", typed());
		// Waiting past the letter timeout commits the 2, so the next tap starts a new letter.
		Thread.sleep(1200);
		tap(190, 170); // key 9: W
		assertEquals("2W", typed());
		tap(10, 310); // bottom-left corner = left soft key (OK)
		waitUntil(() -> state() == 9, 20000);
		assertEquals("2W", new String((char[]) get("pendingText")));
	}
}
