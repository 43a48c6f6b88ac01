/*
 * Ends level 1 with a code and checks the tally: the score, the flags, one level unlocked. A
 * system pause during the tally must not count the level twice. The test then plays on to level 2
 * and ends it without a scratch.
 */
package unnamed;

import static org.junit.Assert.*;

import org.junit.Test;

public class LevelEndTest extends Host {
	@Test
	public void theTallyKeepsTheBestScoreAndLeadsToTheNextLevel() throws Exception {
		start();
		toMainMenu();
		newGame();
		set("pendingExtra", 40);
		// Health below 90 is not taken off by the code, so level 1 ends with a scratch and flag 2
		// stays unfired.
		call("setHealth", 90); // a scratch
		cheat("#9464");
		waitUntil(() -> state() == 8, 5000);
		// The tally's first value is the 40 extra points set above.
		assertEquals(40, ((int[]) get("slotValues"))[0]);
		assertFalse("not the last level", (Boolean) call("isFlagFired", 0));
		assertFalse("not without a scratch", (Boolean) call("isFlagFired", 2));
		assertEquals(1, (int) (Integer) call("getUnlocked"));
		// a system pause on the tally does not count the level twice
		call("hideNotify");
		// State 13 is entered while the game is hidden; show() brings it back to the tally.
		waitUntil(() -> state() == 13, 3000);
		show();
		press(FIRE);
		waitUntil(() -> state() == 8, 3000);
		assertNotNull("the tally's left soft key is back", get("leftSoftKey"));
		// Chapter is already 1 and must stay so; a second count after the pause would move it
		// further.
		assertEquals(1, (int) (Integer) call("getChapter"));
		while (state() == 8) {
			press(FIRE);
		}
		waitUntil(() -> state() == 9, 15000);
		assertEquals(1, (int) (Integer) call("getChapter"));
		// Level 2 starts at its first scene.
		assertEquals(0, i("sceneIndex"));
		// level 2 ends without a scratch
		cheat("#9464");
		waitUntil(() -> state() == 8, 5000);
		assertTrue((Boolean) call("isFlagFired", 2));
	}
}
