/*
 * Answers the sound question with the left soft key, which turns sound on, then switches it off
 * from the Options menu. Each time soundOn is overwritten with the opposite value, and
 * loadSettings must bring back the stored one.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class SoundTest extends Host {
	@Test
	public void soundOnAtTheQuestionThenOffFromOptionsIsStored() throws Exception {
		start();
		waitUntil(() -> state() == 5 && i("screenId") == 0, 20000);
		press(FIRE);
		waitUntil(() -> i("screenId") == 1, 5000);
		assertFalse((Boolean) get("soundOn"));
		press(LSK);
		waitUntil(() -> i("screenId") == 4, 5000);
		assertTrue((Boolean) get("soundOn"));
		set("soundOn", false);
		call("loadSettings");
		assertTrue((Boolean) get("soundOn"));
		press(FIRE);
		press(FIRE);
		waitUntil(() -> i("screenId") == 5 && i("transitionType") == 6, 5000);
		press(DOWN);
		press(FIRE);
		// The second Options row is the sound toggle, and FIRE on it flips the setting.
		assertEquals("Sound: on", rows().get(1));
		press(DOWN);
		press(FIRE);
		assertEquals("Sound: off", rows().get(1));
		assertFalse((Boolean) get("soundOn"));
		set("soundOn", true);
		call("loadSettings");
		assertFalse((Boolean) get("soundOn"));
	}
}
