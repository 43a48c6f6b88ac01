/*
 * Types debug codes on the quit question screen and checks the effect of each one. It toggles the
 * overlay lines, unlocks all levels and clears the nickname. It then reads record "a" to confirm
 * that the save holds the unlocked level and an empty name.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

import org.junit.Test;

public class CheatTest extends Host {
	static void type(String code) throws Exception {
		for (char c : code.toCharArray()) press(c);
	}

	/**
	 * debugLines holds one char array per overlay line; a line is null while its overlay is off.
	 */
	static char[] overlay(int line) throws Exception {
		return ((char[][]) get("debugLines"))[line];
	}

	@Test
	public void debugCodesToggleOverlaysUnlockLevelsAndClearTheNickname() throws Exception {
		start();
		toMainMenu();
		// on the quit question the codes' 2/8 only scroll and their 5 (FIRE) does nothing
		press(RSK);
		waitUntil(() -> i("screenId") == 16, 3000);
		type("#2005");
		waitUntil(() -> overlay(0) != null && new String(overlay(0)).matches("[1-9][0-9]*"), 3000);
		type("#2005");
		waitUntil(() -> overlay(0) == null, 1000);
		type("#2006");
		waitUntil(() -> overlay(2) != null && new String(overlay(2)).matches("[0-9]+"), 1000);
		assertTrue(Long.parseLong(new String(overlay(1))) <= Long.parseLong(new String(overlay(2))));
		type("#2006");
		waitUntil(() -> overlay(1) == null && overlay(2) == null, 1000);
		// A fresh start has 0 unlocked; #6736 raises it to 8.
		assertEquals(0, call("getUnlocked"));
		type("#6736");
		waitUntil(() -> (Integer) call("getUnlocked") == 8, 1000);
		set("nickname", "NICK".toCharArray());
		type("#3000");
		waitUntil(() -> ((char[]) get("nickname")).length == 0, 1000);
		assertEquals(16, i("screenId"));
		// the save writes the unlocked level (byte 118) and an empty nickname before the request id
		byte[] a = (byte[]) call("readRecord", "a");
		// Reads from offset 118 of the record. A length past the array's end is cut down to the
		// bytes that remain.
		DataInputStream in = new DataInputStream(new ByteArrayInputStream(a, 118, a.length));
		assertEquals(8, in.readInt());
		in = new DataInputStream(new ByteArrayInputStream(a, a.length - 6, 6));
		assertEquals("", in.readUTF());
	}
}
