/*
 * Checks that hiding the app on the Options menu switches to state 13, a splash titled Paused with
 * the single entry Press 5, and that FIRE after showing again returns to the same Options page in
 * state 5.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class PauseTest extends Host {
	/**
	 * Joins the title and each row with '|', so a page with no rows gives the title alone.
	 */
	static String page() throws Exception { // title|entry|entry...
		StringBuilder s = new StringBuilder(title());
		for (String row : rows()) s.append('|').append(row);
		return s.toString();
	}

	@Test
	public void hiddenOnAMenuShowsThePauseSplashAndFireReturnsToThatMenu() throws Exception {
		start();
		toMainMenu();
		press(DOWN);
		press(FIRE);
		waitUntil(() -> i("screenId") == 7 && page().startsWith("Options"), 3000);
		String options = page();
		call("hideNotify");
		assertEquals(13, state());
		assertEquals("Paused|Press 5", page());
		Thread.sleep(300);
		call("showNotify");
		press(FIRE);
		waitUntil(() -> state() == 5 && i("screenId") == 7 && page().equals(options), 3000);
	}
}
