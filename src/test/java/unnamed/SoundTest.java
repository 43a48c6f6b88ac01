package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class SoundTest extends Host {
	static String soundItem() throws Exception {
		Object page = get("state");
		return new String(((char[][][]) page.getClass().getMethod("getFrameTable").invoke(page))[1][0]);
	}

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
		call("loadSlotB");
		assertTrue((Boolean) get("soundOn"));
		press(FIRE);
		press(FIRE);
		waitUntil(() -> i("screenId") == 5 && i("transitionType") == 6, 5000);
		press(DOWN);
		press(FIRE);
		assertEquals("Sound: on", soundItem());
		press(DOWN);
		press(FIRE);
		assertEquals("Sound: off", soundItem());
		assertFalse((Boolean) get("soundOn"));
		set("soundOn", true);
		call("loadSlotB");
		assertFalse((Boolean) get("soundOn"));
	}
}
