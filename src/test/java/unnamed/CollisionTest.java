package unnamed;

import static org.junit.Assert.*;

import org.junit.BeforeClass;
import org.junit.Test;

/** The level's collision rules, through GameScreen.sweepMove and LevelMap.probe on level 1 while the game is paused. */
public class CollisionTest extends Host {
	/**
	 * One tile in position units, so column c starts at c * T and row r at r * T.
	 */
	static final int T = 40960;

	@BeforeClass
	public static void level() throws Exception {
		start();
		toMainMenu();
		newGame();
		call("hideNotify");
		Thread.sleep(300);
	}

	// moves the hero's box with its top-left corner at (x, y) by (dx, dy); returns the six corners after the move
	static int[][] move(int x, int y, int dx, int dy) throws Exception {
		int[] xs = new int[6], ys = new int[6];
		// The box is 24576 wide and 45056 high. A top of 8 * T - 45057 puts the feet, corner 2, at
		// 8 * T - 1, the last unit above row 8.
		call("setQuadVertices", xs, ys, x, y, 24576, 45056);
		call("setMoveMode", 0);
		set("contacts", new boolean[18]);
		// Contacts are reset before each move, so a test reads only what this move touched.
		call("sweepMove", dx, dy, xs, ys, true);
		return new int[][] { xs, ys };
	}

	@Test
	public void wallsStopAMoveAndTheFloorStopsAFall() throws Exception {
		// the wall at column 6 (rows 6-7) stops a walk from column 5
		assertEquals(6 * T - 1, move(5 * T, 8 * T - 45057, 30000, 0)[0][1]);
		// the floor (row 8) stops a fall from the air, the feet on its top
		assertEquals(8 * T - 1, move(2 * T, 4 * T, 0, 3 * T)[1][2]);
	}

	@Test
	public void aLadderTopCarriesAWalkerAndLetsAClimberThrough() throws Exception {
		set("heroState", 0);
		// A walker dropping onto the ladder top stands on it at 3 * T - 1.
		assertEquals(3 * T - 1, move(10 * T, 2 * T - 20000, 0, 30000)[1][2]);
		set("heroState", 1);
		// A climber passes the same top, and the feet end 10000 lower.
		assertEquals(3 * T - 1 + 10000, move(10 * T, 3 * T - 45057, 0, 10000)[1][2]);
	}

	@Test
	public void theHeroTouchesLedgesLaddersAndEdges() throws Exception {
		set("heroState", 0);
		boolean[] c;
		move(5 * T + 16383, 8 * T - 45057, 0, 0);
		c = (boolean[]) get("contacts");
		assertTrue("a two-high wall to climb on the right", c[3]);
		move(10 * T + 8192, 8 * T - 45057, 0, 0);
		assertTrue("a ladder", ((boolean[]) get("contacts"))[6]);
		move(6 * T + 8000, 6 * T - 45057, 0, 0);
		c = (boolean[]) get("contacts");
		assertTrue("the wall top ends on both sides", c[0] && c[1]);
		move(3 * T, 8 * T - 45057, 0, 0);
		assertFalse("no edge in the middle of the floor", ((boolean[]) get("contacts"))[1]);
	}

	@Test
	public void aProbeGoesOnPastTheRatAndEnds() throws Exception {
		byte[] flags = (byte[]) get("flags");
		int rat = flags.length - 1;
		byte before = flags[rat];
		call("placeStatic", 0, 3 * T, 8 * T - 1);
		int x = (Integer) call("getSpriteX", rat), y = (Integer) call("getSpriteY", rat);
		// Searching from index 0 finds the rat as the last sprite. Searching from past it ends
		// with -1.
		assertEquals(rat, call("probe", 64, x, y, T, T, -1, 0));
		assertEquals(-1, call("probe", 64, x, y, T, T, -1, rat + 1));
		// The level is shared by the whole class, so the rat's flag byte is put back.
		flags[rat] = before;
	}
}
