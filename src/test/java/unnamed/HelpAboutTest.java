/*
 * Opens Help from the main menu and checks both of its pages. How to play must end with the key
 * name the game reports for pausing. About must show the name, version and vendor from the
 * properties that start() passes in.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class HelpAboutTest extends Host {
	@Test
	public void howToPlayNamesTheMenuKeyAndAboutShowsTheMidletProperties() throws Exception {
		// wanted.jad supplies the properties that the About page displays.
		start("--propertiesjad", "wanted.jad");
		toMainMenu();
		for (int k = 0; k < 3; k++) press(DOWN);
		press(FIRE);
		waitUntil(() -> i("screenId") == 12, 3000);
		assertEquals("[How to play, About]", rows().toString());
		press(FIRE);
		waitUntil(() -> i("screenId") == 14, 3000);
		String help = rows().get(0);
		// The pause key is read from getMenuTag, so the text check does not depend on which key
		// the device uses.
		assertTrue(help, help.startsWith("Arrows or 2 4 6 8 move") && help.endsWith(new String((char[]) call("getMenuTag")) + " pauses the game."));
		press(RSK);
		waitUntil(() -> i("screenId") == 12, 3000);
		press(DOWN);
		press(FIRE);
		waitUntil(() -> i("screenId") == 15, 3000);
		assertEquals("[Wanted 1.0.0 by Ixtatec]", rows().toString());
		press(RSK);
		waitUntil(() -> i("screenId") == 12, 3000);
		press(RSK);
		waitUntil(() -> i("screenId") == 5, 3000);
	}
}
