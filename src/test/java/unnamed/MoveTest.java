package unnamed;

import static org.junit.Assert.*;

import org.junit.Test;

public class MoveTest extends Host {
	static final int T = 40960;

	static int feet() throws Exception {
		// segY[2] is the feet and segY[0] the top.
		return ((int[]) get("segY"))[2];
	}

	@Test
	public void theHeroWalksRunsClimbsCrouchesLeapsAndFalls() throws Exception {
		start();
		toMainMenu();
		newGame();
		// crouches to half his height and stands up again
		hold(DOWN, 300);
		// Crouched, the hero is 22528 high, half of the standing 45056.
		waitUntil(() -> feet() - ((int[]) get("segY"))[0] == 22528, 2000);
		hold(UP, 100);
		waitUntil(() -> feet() - ((int[]) get("segY"))[0] == 45056 && i("heroState") == 0, 3000);
		// runs right until the two-high wall at column 6 stops him; the camera follows
		int camera = (Integer) call("getCenterX");
		call("keyPressed", RIGHT);
		// Holding RIGHT reaches the running speed of 204800.
		waitUntil(() -> i("velX") == 204800, 2000);
		Thread.sleep(1500);
		call("keyReleased", RIGHT);
		Thread.sleep(600);
		// The right edge stops one unit short of column 6.
		assertEquals(6 * T - 1, ((int[]) get("segX"))[1]);
		assertTrue((Integer) call("getCenterX") > camera);
		// climbs it: hangs on its top, then stands on it
		press(UP);
		waitUntil(() -> i("heroState") == 5, 2000);
		press(UP);
		waitUntil(() -> i("heroState") == 0 && feet() == 6 * T - 1, 3000);
		// leaps off it, catches the ladder on the way down and climbs it to the ledge
		Thread.sleep(700);
		press(UP);
		// State 3 with the feet above the wall top is the leap. State 1 follows once the ladder is
		// caught.
		waitUntil(() -> i("heroState") == 3 && feet() < 6 * T - 1, 2000);
		waitUntil(() -> i("heroState") == 1, 3000);
		call("keyPressed", UP);
		// UP is held for the whole climb, up to the ledge at 3 * T - 1.
		waitUntil(() -> i("heroState") == 0 && feet() == 3 * T - 1, 5000);
		call("keyReleased", UP);
		// walks over the ledge's end: climbs down and hangs, then drops onto the wall below
		call("keyPressed", RIGHT);
		waitUntil(() -> i("heroState") == 5, 5000);
		call("keyReleased", RIGHT);
		press(DOWN);
		waitUntil(() -> i("heroState") == 2, 2000);
		waitUntil(() -> i("heroState") == 0 && feet() == 6 * T - 1, 3000);
	}
}
