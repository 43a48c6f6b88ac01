package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ServerDownTest extends Community {
	@Test
	public void withoutTheServerTheNicknameLookupFailsAndTheGameIsOffline() throws Exception {
		launch(freePort(), "down1"); // nothing listens there
		assertEquals(29, lookUp());
		assertEquals("Could not connect. | ", text());
		assertTrue((Boolean) get("modified"));
		enter();
		assertFalse(text(), text().contains("Community"));
	}
}
