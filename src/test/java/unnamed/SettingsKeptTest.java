/*
 * Chooses the second language, turns sound on at the sound question and starts a game under the
 * name BP. It then calls destroyApp and clears the three fields, so the game's own loaders must
 * restore them from storage.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class SettingsKeptTest extends Host {
	// the platform closes the app (destroyApp), then a restart runs the game's own loaders
	@Test
	public void nameLanguageAndSoundComeBackAfterARestart() throws Exception {
		start();
		waitUntil(() -> state() == 5 && i("screenId") == 0, 20000);
		press(DOWN);
		press(FIRE);
		waitUntil(() -> i("screenId") == 1, 5000);
		press(LSK);
		waitUntil(() -> i("screenId") == 4, 5000);
		press(FIRE);
		press(FIRE);
		waitUntil(() -> i("screenId") == 5 && i("transitionType") == 6, 5000);
		press(FIRE);
		assertEquals(20, i("screenId"));
		// Key 2 twice gives B. Key 7 then commits it and starts P, and row 1 shows the name with a
		// trailing cursor.
		press('2');
		press('2');
		press('7');
		waitUntil(() -> rows().get(1).equals("BP_"), 3000);
		press(LSK);
		waitUntil(() -> state() == 9, 15000);
		Thread.sleep(1000);
		Object midlet = MIDletBridge.getCurrentMIDlet();
		midlet.getClass().getMethod("destroyApp", boolean.class).invoke(midlet, true);
		set("pendingText", new char[0]);
		set("soundOn", false);
		set("languageIndex", -1);
		// The loaders run after the fields are overwritten, so the asserted values come from
		// storage rather than from the fields left in memory.
		call("loadSettings");
		call("loadProgress");
		assertEquals("BP", new String((char[]) get("pendingText")));
		assertEquals(1, i("languageIndex"));
		assertEquals(true, get("soundOn"));
	}
}
