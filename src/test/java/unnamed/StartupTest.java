/*
 * Follows a first run from state 14 through state 1 to the language menu and declines sound with
 * the right soft key. It then times the licensor splash, from screen 4 until screen 3, and the
 * title splash, from screen 3 until screen 5. Finally it checks the six main menu entries.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class StartupTest extends Host {
	static void assertItems(String... expected) throws Exception {
		List<String> want = Arrays.asList(expected);
		// Polls every 20 ms for up to 3 s, since the rows may change after the screen id does. The
		// assert after the loop then reports the last rows seen if time runs out.
		for (long end = System.currentTimeMillis() + 3000; !rows().equals(want) && System.currentTimeMillis() < end;) Thread.sleep(20);
		assertEquals(want, rows());
	}

	@Test
	public void firstRunShowsLogosLoadingQuestionsThenTimedSplashesToTheMainMenu() throws Exception {
		start();
		waitUntil(() -> state() == 14, 5000);
		waitUntil(() -> state() == 1, 5000);
		waitUntil(() -> state() == 5 && i("screenId") == 0, 20000);
		assertItems("English", "Francais");
		press(FIRE);
		waitUntil(() -> i("screenId") == 1, 5000);
		press(RSK);
		waitUntil(() -> i("screenId") == 4, 5000);
		long t0 = System.currentTimeMillis();
		waitUntil(() -> i("screenId") == 3, 5000);
		long licensor = System.currentTimeMillis() - t0;
		waitUntil(() -> i("screenId") == 5, 16000);
		long title = System.currentTimeMillis() - t0 - licensor;
		assertTrue("licensor " + licensor, licensor >= 1400 && licensor < 4000);
		assertTrue("title " + title, title >= 9000 && title < 14000);
		assertItems("New game", "Options", "High scores", "Help", "Awards", "Exit");
	}
}
