package unnamed;

import static org.junit.Assert.*;

import org.junit.Test;

public class ShootTest extends Host {
	@Test
	public void aShotKillsTheHenchmanAndStartsTheCombo() throws Exception {
		start();
		toMainMenu();
		newGame();
		cheat("#7547");
		Thread.sleep(500);
		// scene 1: the hero walks towards the henchman on his left until it wakes, and fires
		waitUntil(() -> i("sceneIndex") == 1, 5000);
		int henchman = 3;
		// Guards the index: object 3 must be the type 19 character that the test shoots.
		assertEquals(19, ((byte[]) get("typeCode"))[henchman]);
		call("keyPressed", LEFT);
		waitUntil(() -> (Integer) call("getObjectState", henchman) != -1, 5000);
		call("keyReleased", LEFT);
		hold(FIRE, 150);
		// a killed character is no longer a target
		waitUntil(() -> (((byte[]) get("flags"))[henchman] & 16) == 0, 5000);
		assertTrue(i("comboTimer") > 0);
		// The kill leaves 10 points pending, with the combo timer running.
		assertEquals(10, i("pendingExtra"));
		assertTrue((Boolean) call("isFlagFired", 1));
	}
}
