package unnamed;

import static org.junit.Assert.*;

import org.junit.Test;

public class GameEndTest extends Host {
	@Test
	public void theLastLevelEndsInTheHighScoreTable() throws Exception {
		start();
		toMainMenu();
		newGame();
		// back to the menu, then level 9 from the level list with all levels open (#6736)
		press(LSK);
		// UP wraps to Quit in the in-game menu. FIRE picks it and LSK confirms.
		press(UP);
		press(FIRE);
		press(LSK);
		waitUntil(() -> state() == 5 && i("screenId") == 5, 10000);
		press(DOWN);
		press(DOWN);
		press(FIRE);
		waitUntil(() -> i("screenId") == 6, 3000);
		cheat("#6736");
		press(UP);
		press(FIRE);
		waitUntil(() -> i("screenId") == 19, 3000);
		press(LSK);
		waitUntil(() -> state() == 9 && (Integer) call("getChapter") == 8, 15000);
		set("pendingExtra", 8000);
		// With 8000 points, the total ranks above the default table's top score of 7000.
		cheat("#9464");
		waitUntil(() -> state() == 8, 3000);
		assertTrue("the game is complete", (Boolean) call("isFlagFired", 0));
		// FIRE is pressed until the tally screens end, however many there are.
		while (state() == 8) {
			press(FIRE);
		}
		// the player's total enters the table, which leads back to the main menu
		waitUntil(() -> state() == 6 && i("screenId") == 11, 10000);
		assertEquals("1. A pts 8000", rows().get(0));
		press(FIRE);
		waitUntil(() -> state() == 5 && i("screenId") == 5, 10000);
		// The entered name is cleared once the table closes.
		assertEquals(0, ((char[]) get("pendingText")).length);
	}
}
