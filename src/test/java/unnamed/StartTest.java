package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class StartTest extends Host {
	@Test
	public void theLoopRunsOnACanvasOfTheDisplaySize() throws Exception {
		start();
		waitUntil(() -> game.getState() == 1, 10000);
		assertEquals(240, game.width);
		assertEquals(320, game.height);
	}
}
