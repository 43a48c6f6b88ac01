package unnamed;

import static org.junit.Assert.*;

import org.junit.Test;

/** Level 1's script: a key prompt, a target shown with its digit, bullet time, the door down to scene 1, an inset view. */
public class ScriptTest extends Host {
	// climbs the two-high wall ahead, and down its other side to the floor
	static void over() throws Exception {
		Thread.sleep(600);
		press(UP);
		waitUntil(() -> i("heroState") == 5, 3000);
		press(UP);
		waitUntil(() -> i("heroState") == 0, 3000);
		// RIGHT is held only until heroState is 5 again. DOWN then brings the hero down the far
		// side.
		call("keyPressed", RIGHT);
		waitUntil(() -> i("heroState") == 5, 3000);
		call("keyReleased", RIGHT);
		press(DOWN);
		waitUntil(() -> i("heroState") == 0 && ((int[]) get("segY"))[2] == 8 * 40960 - 1, 3000);
	}

	@Test
	public void promptTargetBulletTimeAndDoor() throws Exception {
		start();
		toMainMenu();
		newGame();
		waitUntil(() -> i("keyHint") == 6, 2000);
		call("keyPressed", RIGHT);
		waitUntil(() -> ((Integer) call("getTileAt", 2, 7) & 1) == 0, 2000);
		waitUntil(() -> ((int[]) get("segX"))[1] == 6 * 40960 - 1, 5000);
		call("keyReleased", RIGHT);
		over();
		// the henchman becomes target 6 and is shown; then bullet time: holding 6 (or right) charges a curved shot
		call("keyPressed", RIGHT);
		waitUntil(() -> i("curOp") == 48, 5000);
		// The henchman fills target slot 0 as object 0, bound to key 6.
		assertEquals(0, (int) (Integer) call("getTargetId", 0));
		assertEquals(6, (int) (Integer) call("getTargetKey", 0));
		waitUntil(() -> (Boolean) call("isBulletTime"), 3000);
		// Holding RIGHT a little longer charges the curved shot before the release.
		Thread.sleep(300);
		call("keyReleased", RIGHT);
		waitUntil(() -> !(Boolean) call("isBulletTime"), 5000);
		// Bit 16 of an object's flags marks a target. Its clearing on object 0 shows the shot
		// killed the henchman.
		assertEquals(0, (((byte[]) get("flags"))[0] & 16));
		// over the second wall to the door: fire opens it and the lift takes the hero down
		call("keyPressed", RIGHT);
		waitUntil(() -> ((int[]) get("segX"))[1] == 15 * 40960 - 1, 5000);
		call("keyReleased", RIGHT);
		over();
		press(FIRE);
		waitUntil(() -> i("sceneIndex") == 1, 15000);
		// Reaching scene 1 by the lift also sets checkpoint 1.
		assertEquals(1, (int) (Integer) call("getCheckpoint"));
		// in scene 1 an inset view shows the exit door for a while
		waitUntil(() -> i("curOp") == -1, 8000);
		call("keyPressed", LEFT);
		waitUntil(() -> (Boolean) call("isInsetView"), 5000);
		call("keyReleased", LEFT);
		waitUntil(() -> !(Boolean) call("isInsetView"), 8000);
	}
}
