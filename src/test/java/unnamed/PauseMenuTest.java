package unnamed;

import static org.junit.Assert.*;

import org.junit.Test;

public class PauseMenuTest extends Host {
	@Test
	public void resumeRestartAndQuit() throws Exception {
		start();
		toMainMenu();
		// a new game hidden while its level loads: the menu opens once it is ready
		press(FIRE);
		waitUntil(() -> i("screenId") == 20, 5000);
		press('2');
		Thread.sleep(1100);
		call("keyPressed", LSK);
		Object loop = get("frameLock");
		boolean hidden = false;
		// The timeout is asserted after each pass. Holding frameLock keeps state 10 from ending
		// between its check and hideNotify.
		for (long end = System.currentTimeMillis() + 10000; !hidden; assertTrue(System.currentTimeMillis() < end)) {
			synchronized (loop) { // between two frames
				if (hidden = state() == 10) {
					call("hideNotify");
					call("showNotify");
				}
			}
		}
		call("keyReleased", LSK);
		waitUntil(() -> state() == 7 && i("screenId") == 40, 15000);
		// Resume gives play with the hero, and the FIRE that chose it fires nothing
		press(FIRE);
		waitUntil(() -> state() == 9, 3000);
		waitUntil(() -> (Integer) call("getViewHeight") == 320, 3000);
		// duration[0] stays 0 only if the FIRE that chose Resume fired nothing.
		assertEquals("no bullet was fired", 0, ((int[]) get("duration"))[0]);
		// hiding the game pauses it too; Restart asks, then loads the level again
		call("hideNotify");
		waitUntil(() -> state() == 7, 3000);
		show();
		press(DOWN);
		press(FIRE);
		waitUntil(() -> i("screenId") == 2, 3000);
		// The current level is kept so waitForReload can tell that the level was loaded again.
		Object level = get("levelData");
		press(LSK);
		waitForReload(level);
		// Quit (the last item) asks, then goes back to the main menu
		press(LSK);
		waitUntil(() -> state() == 7, 3000);
		press(UP);
		press(FIRE);
		waitUntil(() -> i("screenId") == 41, 3000);
		press(LSK);
		waitUntil(() -> state() == 5 && i("screenId") == 5, 10000);
	}
}
