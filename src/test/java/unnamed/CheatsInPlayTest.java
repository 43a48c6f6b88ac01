/*
 * Checks cheat codes in level 1. After one code, the energy-draining #0343 leaves the energy at
 * 100. Two codes switch on the debug view and the cheat flag, and #3245 ends the mission so the
 * level is loaded again.
 */
package unnamed;

import static org.junit.Assert.*;

import org.junit.Test;

public class CheatsInPlayTest extends Host {
	@Test
	public void godModeDebugViewsAndFailure() throws Exception {
		start();
		toMainMenu();
		newGame();
		cheat("#0463");
		cheat("#0343");
		// Gives the game loop time to apply the codes before the energy is read.
		Thread.sleep(300);
		assertEquals("god mode keeps the energy", 100, i("energy"));
		cheat("#7569");
		cheat("#0627");
		Thread.sleep(200);
		assertTrue((Boolean) get("showDebug"));
		assertTrue((Boolean) call("isCheatEnabled"));
		// #3245 fails the mission: the level loads again
		Object level = get("levelData");
		cheat("#3245");
		waitForReload(level);
	}
}
