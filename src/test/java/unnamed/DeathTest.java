package unnamed;

import static org.junit.Assert.*;

import org.junit.Test;

public class DeathTest extends Host {
	@Test
	public void aDeadHeroTriesAgainFromTheCheckpoint() throws Exception {
		start();
		toMainMenu();
		newGame();
		cheat("#7547");
		// Scene 1 is now the checkpoint that a death returns to.
		waitUntil(() -> i("sceneIndex") == 1, 5000);
		set("pendingExtra", 30);
		// #0343 takes the hero's energy: he dies and the chapter loads again at scene 1
		Object level = get("levelData");
		cheat("#0343");
		waitUntil(() -> i("energy") == 0, 3000);
		waitForReload(level);
		assertEquals(1, i("sceneIndex"));
		// The reload restores full energy.
		assertEquals(100, i("energy"));
		assertEquals("the unbanked points are lost", 0, i("pendingExtra"));
	}
}
