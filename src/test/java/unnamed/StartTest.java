/*
 * Waits for state 1, then expects the width and height fields to match a 240 by 320 display.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class StartTest extends Host {
	@Test
	public void theLoopRunsOnACanvasOfTheDisplaySize() throws Exception {
		start();
		waitUntil(() -> state() == 1, 10000);
		assertEquals(240, i("width"));
		assertEquals(320, i("height"));
	}
}
