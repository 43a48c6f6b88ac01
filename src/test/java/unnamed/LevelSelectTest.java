/*
 * Reaches the level list with one level unlocked and checks that a locked entry cannot be chosen.
 * It then unlocks all levels with #6736 and starts level 5. getChapter then reports 4, since
 * chapters count from zero.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class LevelSelectTest extends Host {
	/**
	 * Waits for the menu transition to finish; once a game exists Continue is first, so two DOWN
	 * presses reach Select level.
	 */
	static void openLevelList() throws Exception {
		waitUntil(() -> state() == 5 && i("screenId") == 5 && i("transitionType") == 6, 10000);
		press(DOWN);
		press(DOWN); // Continue, New game, Select level
		press(FIRE);
		waitUntil(() -> i("screenId") == 6, 3000);
	}

	@Test
	public void onlyUnlockedLevelsArePlayableUntilTheCheatUnlocksAll() throws Exception {
		start("--rms", "memory");
		toMainMenu();
		newGame();
		press(LSK); // in-game menu, then Quit and yes
		waitUntil(() -> state() == 7 && i("screenId") == 40, 3000);
		for (int k = 0; k < 4; k++)
			press(DOWN);
		press(FIRE);
		waitUntil(() -> i("screenId") == 41, 3000);
		press(LSK);
		openLevelList();
		// All nine levels are listed, but only the first is open.
		assertEquals(9, rows().size());
		assertEquals("Level 1", rows().get(0));
		assertEquals("Locked", rows().get(1));
		press(DOWN);
		press(FIRE); // locked: nothing happens
		// FIRE on the locked second entry leaves the list on screen 6.
		assertEquals(6, i("screenId"));
		cheat("#6736");
		assertEquals(8, call("getUnlocked"));
		press(RSK);
		openLevelList();
		assertEquals("Level 9", rows().get(8));
		// Four UP presses from level 9 land on level 5.
		for (int k = 0; k < 4; k++)
			press(UP); // the cursor starts on level 9
		press(FIRE);
		waitUntil(() -> i("screenId") == 19, 3000);
		assertEquals("Play level 5?", rows().get(0));
		press(LSK);
		waitUntil(() -> state() == 9, 20000);
		assertEquals(4, call("getChapter"));
	}
}
