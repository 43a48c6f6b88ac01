package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ContinueTest extends Host {
	static String item(int n) throws Exception { // text of the menu item n as shown
		Object menu = get("state");
		char[][] lines = ((char[][][]) menu.getClass().getMethod("getSlot", int.class).invoke(menu, 1))[n];
		return new String(lines[0]);
	}

	@Test
	public void continueResumesAtTheSavedScene() throws Exception {
		start("--rms", "memory");
		toMainMenu();
		assertEquals("New game", item(0));
		newGame();
		cheat("#7547"); // cheat: next scene, saved as the checkpoint
		waitUntil(() -> i("levelIndex") == 1, 3000);
		assertEquals(1, call("getScreenHeight"));
		press(LSK);
		waitUntil(() -> state() == 7 && i("screenId") == 40, 3000);
		for (int k = 0; k < 4; k++)
			press(DOWN); // Resume, Restart, Sound, Help, Quit
		press(FIRE);
		waitUntil(() -> i("screenId") == 41, 3000);
		press(LSK);
		waitUntil(() -> state() == 5 && i("screenId") == 5 && i("transitionType") == 6, 10000);
		assertEquals("Continue", item(0));
		press(FIRE);
		waitUntil(() -> state() == 9, 20000);
		assertEquals(1, i("levelIndex"));
		assertEquals(0, call("getScreenWidth"));
	}
}
