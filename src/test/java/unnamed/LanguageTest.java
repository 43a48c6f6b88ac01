/*
 * Chooses French on the first-run language screen and answers the sound question with no. It
 * checks the French main menu, then switches to English under Options, Language and checks the
 * menus again. Each page is compared as a single string holding the title, entries and soft keys.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class LanguageTest extends Host {
	/**
	 * For example "Options|Language|Sound: off [Yes/No]"; a missing soft key leaves its side of
	 * the slash empty.
	 */
	static String page() throws Exception { // title|entry|entry... [left/right soft key]
		StringBuilder s = new StringBuilder(title());
		for (String row : rows()) s.append('|').append(row);
		Object left = get("leftSoftKey"), right = get("rightSoftKey");
		return s.append(" [").append(left == null ? "" : new String((char[]) left)).append('/').append(right == null ? "" : new String((char[]) right)).append(']').toString();
	}

	static void assertPage(String expected) throws Exception {
		// Polls for up to 3000 ms, then asserts so that a mismatch reports the page actually
		// shown.
		for (long end = System.currentTimeMillis() + 3000; !page().equals(expected) && System.currentTimeMillis() < end;) Thread.sleep(20);
		assertEquals(expected, page());
	}

	@Test
	public void frenchChosenAtFirstRunThenEnglishFromOptions() throws Exception {
		start();
		waitUntil(() -> state() == 5 && i("screenId") == 0, 20000);
		// DOWN moves from English to Francais.
		press(DOWN);
		press(FIRE);
		// The number after the question may be any digits, so only its presence is checked.
		waitUntil(() -> page().matches("\\|Activer le son \\? \\d+ \\[Oui/Non\\]"), 5000);
		press(RSK);
		waitUntil(() -> i("screenId") == 4, 5000);
		press(FIRE);
		press(FIRE);
		waitUntil(() -> i("screenId") == 5 && i("transitionType") == 6, 5000);
		assertPage("Menu principal|Nouvelle partie|Options|Meilleurs scores|Aide|Trophees|Quitter [Oui/Fin]");
		press(DOWN);
		press(FIRE);
		// The second FIRE opens Language, the first entry of Options.
		press(FIRE);
		assertPage("Langue|English|Francais|Retour [Oui/Non]");
		// FIRE on English, at the top, switches the language and goes back to Options.
		press(FIRE);
		assertPage("Options|Language|Sound: off [Yes/No]");
		press(RSK);
		assertPage("Main menu|New game|Options|High scores|Help|Awards|Exit [Yes/Exit]");
	}
}
