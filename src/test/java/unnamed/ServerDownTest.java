/*
 * Launches the game against a free port with nothing listening. It expects lookup screen 29 with
 * the text Could not connect., the modified flag set, and a menu after enter() that has no
 * Community entry.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;

public class ServerDownTest extends Community {
	@Test
	public void withoutTheServerTheNicknameLookupFailsAndTheGameIsOffline() throws Exception {
		launch(freePort(), "down1"); // nothing listens there
		assertEquals(29, lookUp());
		assertEquals("", title());
		assertEquals(Arrays.asList("Could not connect."), rows());
		assertTrue((Boolean) get("modified"));
		enter();
		String menu = title() + " " + rows();
		assertFalse(menu, menu.contains("Community"));
	}
}
