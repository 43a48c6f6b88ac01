/*
 * Checks the quit question: RSK answers no and returns to the main menu, and LSK answers yes and
 * stops the MIDlet.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ExitTest extends Host {
	@Test
	public void theQuitQuestionReturnsOnNoAndEndsTheMidletOnYes() throws Exception {
		start();
		toMainMenu();
		press(RSK);
		waitUntil(() -> i("screenId") == 16, 3000);
		assertEquals("[Quit the game?]", rows().toString());
		press(RSK);
		waitUntil(() -> i("screenId") == 5, 3000);
		// UP wraps from the first item to the last one, "Exit"
		press(UP);
		press(FIRE);
		waitUntil(() -> i("screenId") == 16, 3000);
		assertTrue((Boolean) get("running"));
		press(LSK);
		// Both must hold: running is false and the game thread has ended.
		waitUntil(() -> !(Boolean) get("running") && !((Thread) get("thread")).isAlive(), 3000);
	}
}
