package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class StartupTest extends Host {
	static String items() throws Exception {
		Object page = get("state");
		StringBuilder s = new StringBuilder();
		for (char[][] item : (char[][][]) page.getClass().getMethod("getFrameTable").invoke(page)) s.append('|').append(item[0]);
		return s.toString();
	}

	static void assertItems(String expected) throws Exception {
		for (long end = System.currentTimeMillis() + 3000; !items().equals(expected) && System.currentTimeMillis() < end;) Thread.sleep(20);
		assertEquals(expected, items());
	}

	@Test
	public void firstRunShowsLogosLoadingQuestionsThenTimedSplashesToTheMainMenu() throws Exception {
		start();
		waitUntil(() -> state() == 14, 5000);
		waitUntil(() -> state() == 1, 5000);
		waitUntil(() -> state() == 5 && i("screenId") == 0, 20000);
		assertItems("|English|Francais");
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
		assertItems("|New game|Options|High scores|Help|Awards|Exit");
	}
}
