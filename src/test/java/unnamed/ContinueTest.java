/*
 * Saves a checkpoint at scene 1 with a code, then quits to the main menu. It checks that the first
 * entry has become Continue and that choosing it resumes chapter 0 at scene 1.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ContinueTest extends Host {
	@Test
	public void continueResumesAtTheSavedScene() throws Exception {
		// A memory record store starts empty, so the only checkpoint is the one saved in this run.
		start("--rms", "memory");
		toMainMenu();
		assertEquals("New game", rows().get(0));
		newGame();
		cheat("#7547"); // cheat: next scene, saved as the checkpoint
		waitUntil(() -> i("sceneIndex") == 1, 3000);
		assertEquals(1, call("getCheckpoint"));
		press(LSK);
		waitUntil(() -> state() == 7 && i("screenId") == 40, 3000);
		for (int k = 0; k < 4; k++)
			press(DOWN); // Resume, Restart, Sound, Help, Quit
		press(FIRE);
		waitUntil(() -> i("screenId") == 41, 3000);
		press(LSK);
		waitUntil(() -> state() == 5 && i("screenId") == 5 && i("transitionType") == 6, 10000);
		// "Continue" replaces "New game" at the top only once a checkpoint exists.
		assertEquals("Continue", rows().get(0));
		press(FIRE);
		waitUntil(() -> state() == 9, 20000);
		assertEquals(1, i("sceneIndex"));
		assertEquals(0, call("getChapter"));
	}
}
